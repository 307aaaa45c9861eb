/*
 * A parcelable advertisement holding a title, subtitle, Image and licensee Listing; writeToParcel
 * flattens it and CREATOR rebuilds it through the Parcel constructor, which must read in the same
 * order.
 */
package com.e2g2.E2G2.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An advertisement shown above listing results. Tapping it opens its licensee, so licensee must
 * come with the advertisement.
 */
public class Advertisement implements Parcelable {
    private String title;
    private String subtitle;
    private Image image;
    private Listing licensee;

    /**
     * Leaves every field null; within this class only the Parcel constructor assigns them.
     */
    public Advertisement() {
        //Is empty
    }

    /**
     * Reads must stay in writeToParcel's order: title, subtitle, image, licensee.
     */
    protected Advertisement(Parcel in) {
        this.title = in.readString();
        this.subtitle = in.readString();
        // readValue returns null when writeValue stored a null, so a missing image or licensee
        // survives the round trip as null.
        this.image = (Image) in.readValue(Image.class.getClassLoader());
        this.licensee = (Listing) in.readValue(Listing.class.getClassLoader());
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public Image getImage() {
        return image;
    }

    public Listing getLicensee() {
        return licensee;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.subtitle);
        // writeValue stores a type tag before each object, which readValue uses to pick the class.
        dest.writeValue(this.image);
        dest.writeValue(this.licensee);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Advertisement> CREATOR = new Parcelable.Creator<Advertisement>() {
        @Override
        public Advertisement createFromParcel(Parcel in) {
            return new Advertisement(in);
        }

        @Override
        public Advertisement[] newArray(int size) {
            return new Advertisement[size];
        }
    };
}
