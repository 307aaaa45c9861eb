package com.e2g2.E2G2.model;

import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.tasks.NavigationScreenWrapper;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.oauth2.Response;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds a navigation screen whose subject is kept as raw JSON, together with its type string and
 * highlight references. findNavigationScreen loads a screen for the city saved in preferences. The
 * getSubjectAs methods re-parse the same JSON as an Offer, Listing, Event or NewsArticle on each
 * call, and nothing here checks that type matches the chosen class. A Parcel carries the subject
 * as a JSON string.
 */
public class NavigationScreenNew extends APIModel implements IItem, Parcelable {

    public String type;

    private JsonObject subject;


    private List<Highlights> references;

    protected NavigationScreenNew(Parcel in) {
        type = in.readString();
        // The subject is rebuilt from the string that writeToParcel produced with String.valueOf.
        subject = GSON.fromJson(in.readString(), JsonObject.class);
        if (in.readByte() == 0x01) {
            references = new ArrayList<Highlights>();
            in.readList(references, Highlights.class.getClassLoader());
        } else {
            references = null;
        }
    }

    public static final Creator<NavigationScreenNew> CREATOR = new Creator<NavigationScreenNew>() {
        @Override
        public NavigationScreenNew createFromParcel(Parcel in) {
            return new NavigationScreenNew(in);
        }

        @Override
        public NavigationScreenNew[] newArray(int size) {
            return new NavigationScreenNew[size];
        }
    };

    /**
     * Builds the path from the saved city_id, which is 0 when none is stored; for example city 3
     * and id 12 give "/cities/3/navigation_screen/12". If reading the response throws IOException,
     * the trace is printed and null is returned.
     */
    public static NavigationScreenWrapper findNavigationScreen(int id) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        SharedPreferences sharedPref = E2G2Application.getInstance().getPreferences();
        int city_id = sharedPref.getInt("city_id", 0);

        String url = "/cities/" + city_id + "/navigation_screen/" + id;

        Response response = APIModel.get(url, null, false, false);
        NavigationScreenWrapper wrapper = null;
        try {
            wrapper = (NavigationScreenWrapper) response.fromJSONObject(NavigationScreenWrapper.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return wrapper;
    }

    /**
     * Each call parses the subject into a new object, so changes made to the result are not kept
     * in subject.
     */
    public Offer getSubjectAsOffer() {
        return GSON.fromJson(subject, Offer.class);
    }
    public Listing getSubjectAsListing() {
        return GSON.fromJson(subject, Listing.class);

    }

    public Event getSubjectAsEvent() {
        return GSON.fromJson(subject, Event.class);
    }

    public NewsArticle getSubjectAsNewsArticle() {
        return GSON.fromJson(subject, NewsArticle.class);
    }

    public List<Highlights> getReferences() {
        return references;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(String.valueOf(subject));
        // The flag byte tells the reader whether a references list follows, so that null survives
        // the round trip.
        if (references == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(references);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public List<Image> getImages() {
        return null;
    }

    @Override
    public String getImgUrl() {
        return null;
    }

    @Override
    public String getFormattedDate() {
        return null;
    }
}
