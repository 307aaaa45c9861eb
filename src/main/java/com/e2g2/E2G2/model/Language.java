package com.e2g2.E2G2.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A language spoken at a listing. Only its name is kept, which is also the whole parcel.
 */
public class Language implements Parcelable {
    private String name;

    public Language() {
        //Is empty
    }

    /**
     * Parcelable Constructor
     * @param in
     */
    protected Language(Parcel in) {
        this.name = in.readString();
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Language> CREATOR = new Parcelable.Creator<Language>() {
        @Override
        public Language createFromParcel(Parcel in) {
            return new Language(in);
        }

        @Override
        public Language[] newArray(int size) {
            return new Language[size];
        }
    };
}
