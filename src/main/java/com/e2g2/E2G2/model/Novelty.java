/*
 * Models a novelty item from the city API, with its image, licensee ids, licensee and offers, and
 * makes it Parcelable. Three static finders share one flow: fill the paging parameters, add
 * "distance" only when location is sent, call the inherited get() with sendLocation, and parse the
 * body into a NoveltyListWrapper holding banners, results and subtypes. Unlike NewsArticle, the
 * city id comes from the caller and not from preferences. The IItem image and date methods return
 * null here.
 */
package com.e2g2.E2G2.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.oauth2.Response;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fields are filled by Gson from the JSON; none of the finders return a bare Novelty, only the
 * wrapper's results list.
 */
public class Novelty extends APIModel implements Parcelable, IItem {

    @SerializedName("reference_title")
    private String referenceTitle;
    private String title;
    private String subtitle;
    private Image image;
    @SerializedName("licensee_ids")
    private List<Integer> licenseeIds;
    private Listing licensee;
    private List<Offer> offers;

    /**
     * Reads title, subtitle, image, licensee ids, licensee, offers, then referenceTitle, matching
     * writeToParcel; reordering either side corrupts the result.
     */
    protected Novelty(Parcel in) {
        title = in.readString();
        subtitle = in.readString();
        image = (Image) in.readValue(Image.class.getClassLoader());
        if (in.readByte() == 0x01) {
            licenseeIds = new ArrayList<Integer>();
            in.readList(licenseeIds, Integer.class.getClassLoader());
        } else {
            licenseeIds = null;
        }
        licensee = (Listing) in.readValue(Listing.class.getClassLoader());
        if (in.readByte() == 0x01) {
            offers = new ArrayList<Offer>();
            in.readList(offers, Offer.class.getClassLoader());
        } else {
            offers = null;
        }
        referenceTitle = in.readString();
    }

    /**
     * Blocking request for the "/novelty" path; errors from get() propagate, and any parse error
     * is printed and yields null.
     */
    public static NoveltyListWrapper find(int cityId, int radius, int perPage, int page, HashMap<String, String> nameValuePairs, boolean sendLocation) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        // A null map is allowed here, unlike the NewsArticle finders; a map the caller passes in
        // is changed in place.
        if (nameValuePairs == null) nameValuePairs = new HashMap<String, String>();
        // Without location, the radius is ignored entirely and no "distance" key is sent.
        if (sendLocation) {
            nameValuePairs.put("distance", Integer.toString(radius));
        }
        nameValuePairs.put("per_page", Integer.toString(perPage));
        nameValuePairs.put("page", Integer.toString(page));
        String path = "/cities/" + cityId + "/novelty";
        Response response = get(path, nameValuePairs, false, sendLocation);
        NoveltyListWrapper novelty = null;
        try {
            novelty = (NoveltyListWrapper) response.fromJSONObject(NoveltyListWrapper.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return novelty;
    }

    /**
     * Identical to find except for the "/food_navigations/healthy" path.
     */
    public static NoveltyListWrapper findHealthy(int cityId, int radius, int perPage, int page, HashMap<String, String> nameValuePairs, boolean sendLocation) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        if (nameValuePairs == null) nameValuePairs = new HashMap<String, String>();
        if (sendLocation) {
            nameValuePairs.put("distance", Integer.toString(radius));
        }
        nameValuePairs.put("per_page", Integer.toString(perPage));
        nameValuePairs.put("page", Integer.toString(page));
        String path = "/cities/" + cityId + "/food_navigations/healthy";
        Response response = get(path, nameValuePairs, false, sendLocation);
        NoveltyListWrapper novelty = null;
        try {
            novelty = (NoveltyListWrapper) response.fromJSONObject(NoveltyListWrapper.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return novelty;
    }


    /**
     * Identical to find except for the "/food_navigations/novelty" path.
     */
    public static NoveltyListWrapper findNoveltyFood(int cityId, int radius, int perPage, int page, HashMap<String, String> nameValuePairs, boolean sendLocation) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        if (nameValuePairs == null) nameValuePairs = new HashMap<String, String>();
        if (sendLocation) {
            nameValuePairs.put("distance", Integer.toString(radius));
        }
        nameValuePairs.put("per_page", Integer.toString(perPage));
        nameValuePairs.put("page", Integer.toString(page));
        String path = "/cities/" + cityId + "/food_navigations/novelty";
        Response response = get(path, nameValuePairs, false, sendLocation);
        NoveltyListWrapper novelty = null;
        try {
            novelty = (NoveltyListWrapper) response.fromJSONObject(NoveltyListWrapper.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return novelty;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The licenseeIds and offers lists are each preceded by a 0x00 or 0x01 byte so the reader
     * knows whether the list was null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeValue(image);
        if (licenseeIds == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(licenseeIds);
        }
        dest.writeValue(licensee);
        if (offers == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(offers);
        }
        // Written last because the constructor reads it last.
        dest.writeString(referenceTitle);

    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * Returns the list of ids, not Listing objects; see getLicensee for the full licensee.
     */
    public List<Integer> getLicensees() {
        return licenseeIds;
    }

    public void setLicensees(List<Integer> licenseeIds) {
        this.licenseeIds = licenseeIds;
    }

    public Listing getLicensee() {
        return licensee;
    }

    public void setLicensee(Listing licensee) {
        this.licensee = licensee;
    }

    public List<Offer> getOffers() {
        return offers;
    }

    public void setOffers(List<Offer> offers) {
        this.offers = offers;
    }


    public String getReferenceTitle() {
        return referenceTitle;
    }

    /**
     * Lists every field except referenceTitle.
     */
    @Override
    public String toString() {
        return "Novelty{" +
                "title='" + title + '\'' +
                ", subtitle='" + subtitle + '\'' +
                ", image=" + image +
                ", licenseeIds=" + licenseeIds +
                ", licensee=" + licensee +
                ", offers=" + offers +
                '}';
    }

    /**
     * A novelty exposes no image list, URL or date through these methods, so callers going through
     * them must handle null.
     */
    public List<Image> getImages() {
        return null;
    }

    public String getImgUrl() {
        return null;
    }

    public String getFormattedDate() {
        return null;
    }

    /**
     * Shape of each finder's JSON response; Gson fills the public fields from the keys "banners",
     * "results" and "subtypes".
     */
    public static class NoveltyListWrapper {

        public List<Highlights> banners;
        public List<Novelty> results;
        public List<WTESubcategory> subtypes;

    }

    /**
     * Android finds this field by name to rebuild novelties from a Parcel.
     */
    public static final Parcelable.Creator<Novelty> CREATOR = new Parcelable.Creator<Novelty>() {
        @Override
        public Novelty createFromParcel(Parcel in) {
            return new Novelty(in);
        }

        @Override
        public Novelty[] newArray(int size) {
            return new Novelty[size];
        }
    };
}
