/*
 * Describes one navigation entry (title, type, id, images, optional listing, subtitle, references
 * and hint) that can come from three sources: the Listing constructor, which marks it as a
 * featured listing, JSON merged in through setAttributesFromJSON, or a Parcel. getType turns the
 * stored string into a LandingItemType, and getImgUrl and getFeaturedListingLocation derive
 * display values from the images and the listing. writeToParcel and the Parcel constructor must
 * keep the same field order, because a Parcel is read back strictly in the order it was written.
 */
package com.e2g2.E2G2.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NavigationScreen extends APIModel implements Parcelable, IItem {
    private String type;
    private String title;
    /**
     * When Gson parses this object, the JSON key "navigation_screen_id" fills id;
     * setAttributesFromJSON reads the key "id" instead.
     */
    @SerializedName("navigation_screen_id")
    private int id;
    private List<Image> images;
    /**
     * Only the Listing constructor or a Parcel sets this to true, and getFeaturedListingLocation
     * returns "" while it is false.
     */
    private boolean isFeaturedListing;
    private Listing listing;
    private String subtitle;
    private List<Highlights> references;
    @SerializedName("reference_title")
    private String referenceTitle;
    private String hint;

    public NavigationScreen(String type, String title) {
        this.type = type;
        this.title = title;
    }

    public NavigationScreen() {

    }

    /**
     * The listing must not be null, since its id, title and images are read at once; the type is
     * fixed to "listings".
     */
    public NavigationScreen(Listing listing) {
        this.listing = listing;
        this.isFeaturedListing = true;
        this.id = listing.getId();
        this.type = "listings";

        setTitle(listing.getTitle());
        setImages(listing.getImages());
    }

    /**
     * Merges JSON into the current values: each optString/optInt falls back to the value already
     * held, so a missing key leaves that field unchanged, and images are replaced only when the
     * key is present.
     */
    public void setAttributesFromJSON(JSONObject json) {
        if (json == null) {
            return;
        }
        APIModel.filterNullJSONValues(json);

        setTitle(json.optString("title", title));
        setType(json.optString("type", type));
        setId(json.optInt("id", id));

        if (json.has("images")) {
            setImages(Image.fromJSONArray(json.optJSONArray("images")));
        }
    }

    public List<Image> getImages() {
        return images;
    }

    public void setImages(List<Image> images) {
        this.images = images;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public LandingItemType getType() {
        if (type == null) {
            return null;
        }
        // The stored string is upper-cased to match the constant name, so "listings" maps to
        // LISTINGS; a string with no matching constant makes valueOf throw
        // IllegalArgumentException.
        return LandingItemType.valueOf(type.toUpperCase());
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImgUrl() {
        // Uses the medium size of the first image only; with no images, or an empty list, there is
        // no URL.
        if (images != null && images.size() > 0) {
            return images.get(0).getMedium();
        }

        return null;
    }

    public String getAuthor() {
        return null;
    }

    public String getDate() {
        return null;
    }

    public String getFormattedDate() {
        return null;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public Listing getListing() {
        return listing;
    }

    public void setListing(Listing listing) {
        this.listing = listing;
    }

    public String getReferenceTitle() {
        return referenceTitle;
    }

    public void setReferenceTitle(String referenceTitle) {
        this.referenceTitle = referenceTitle;
    }

    public List<Highlights> getReferences() {
        return references;
    }

    public String getFeaturedListingLocation() {
        if (!isFeaturedListing) {
            return "";
        }

        // listing is not checked for null here; a featured entry is expected to carry one.
        Address address = listing.getAddress();
        if (address == null) {
            return "";
        }

        return address.getCity();
    }

    public String getHint() {
        return hint;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A flag byte of 0x00 or 0x01 comes before each list so that a null list can be told apart
        // from an empty one on reading.
        if (images == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(images);
        }
        dest.writeString(type);
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeByte((byte) (isFeaturedListing ? 0x01 : 0x00));
        dest.writeValue(listing);
        dest.writeString(subtitle);
        dest.writeString(referenceTitle);
        dest.writeString(hint);
        if (references == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(references);
        }
    }

    protected NavigationScreen(Parcel in) {
        // Reads the fields back in exactly the order writeToParcel wrote them; moving any read
        // breaks every field after it.
        if (in.readByte() == 0x01) {
            images = new ArrayList<Image>();
            in.readList(images, Image.class.getClassLoader());
        } else {
            images = null;
        }
        type = in.readString();
        id = in.readInt();
        title = in.readString();
        isFeaturedListing = in.readByte() != 0x00;
        listing = (Listing) in.readValue(Listing.class.getClassLoader());
        subtitle = in.readString();
        referenceTitle = in.readString();
        hint = in.readString();
        if (in.readByte() == 0x01) {
            references = new ArrayList<Highlights>();
            in.readList(references, Highlights.class.getClassLoader());
        } else {
            references = null;
        }
    }

    public static final Parcelable.Creator<NavigationScreen> CREATOR = new Parcelable.Creator<NavigationScreen>() {
        @Override
        public NavigationScreen createFromParcel(Parcel in) {
            return new NavigationScreen(in);
        }

        @Override
        public NavigationScreen[] newArray(int size) {
            return new NavigationScreen[size];
        }
    };
}
