package com.e2g2.E2G2.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.tasks.ApiTask;
import com.e2g2.E2G2.tasks.GetCitiesTask;
import com.e2g2.E2G2.tasks.GetCityTask;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.oauth2.Response;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A city the app serves. The city endpoint also carries its landing page: the navigation screens
 * of the pager and the highlight tiles.
 */
public class City extends APIModel implements Parcelable {
    private int id;
    private String name;
    private String common_name;
    private String seal_url;
    private String image_url;
    @SerializedName("short_url")
    private String shortUrl;
    private boolean favorite;
    private List<NavigationScreen> navigation_screens;
    private List<Highlights> highlights;

    public City() {
        //Is empty
    }

    /**
     * Reads in writeToParcel's order. The two lists come after a presence byte, so a null list
     * stays null; the landing pager hides itself on null navigation screens.
     */
    protected City(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.common_name = in.readString();
        this.seal_url = in.readString();
        this.image_url = in.readString();
        this.shortUrl = in.readString();
        this.favorite = in.readByte() != 0;
        if (in.readByte() == 0x01) {
            this.navigation_screens = new ArrayList<NavigationScreen>();
            in.readList(this.navigation_screens, NavigationScreen.class.getClassLoader());
        } else {
            this.navigation_screens = null;
        }
        if (in.readByte() == 0x01) {
            this.highlights = new ArrayList<Highlights>();
            in.readList(this.highlights, Highlights.class.getClassLoader());
        } else {
            this.highlights = null;
        }
    }

    /**
     * Starts the task at once and returns it; the listener gets the ArrayList of cities, null, or
     * a LocationUnavailableException.
     */
    public static ApiTask find(Context context, int perPage, TaskListener listener) {
        return (ApiTask) new GetCitiesTask(context, perPage, listener).execute();
    }

    /**
     * First page of all cities, without the device location.
     */
    public static ArrayList<City> find(Context context, int distance, int perPage)
            throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        return find(context, distance, perPage, 1, new HashMap<String, String>(), false);
    }

    /**
     * Writes per_page, page and, only when sendLocation is set, distance into the caller's map; the
     * same flag sends the device location. Returns null when the reply is not a JSON array of
     * cities, so callers can tell a failure from an empty list.
     */
    public static ArrayList<City> find(Context context, int distance, int perPage, int page, HashMap<String, String> params, boolean sendLocation)
            throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        if (params == null) params = new HashMap<String, String>();
        if (sendLocation) {
            params.put("distance", Integer.toString(distance));
        }
        params.put("per_page", Integer.toString(perPage));
        params.put("page", Integer.toString(page));
        Response response = get("/cities", params, false, sendLocation);
        // Gson builds an ArrayList for the declared ArrayList type, which the callers test for.
        Type type = new TypeToken<ArrayList<City>>(){}.getType();
        ArrayList<City> cities = null;
        try {
            cities = (ArrayList<City>) response.fromJSONArray(type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cities;
    }

    public static ApiTask findById(Context context, int id, TaskListener listener) {
        return (ApiTask) new GetCityTask(context, id, listener).execute();
    }

    /**
     * One city with its landing page. Returns null for an unknown city or a body that cannot be
     * parsed.
     */
    public static City findById(int id, Context context)
            throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        Response response = get("/cities/" + Integer.toString(id), null, false, false);
        City city = null;
        try {
            if (response.getHttpStatusCode() == 200)
                city = (City) response.fromJSONObject(City.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return city;
    }

    /**
     * The signed-in user's favourite cities. Any failure to parse gives an empty list.
     */
    public static List<City> findMyCities(Context context)
            throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        Response response = get("/me/favorite_cities", null, true, false);
        Type type = new TypeToken<ArrayList<City>>(){}.getType();
        List<City> cities = null;
        try {
            cities = (List<City>) response.fromJSONArray(type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cities == null) {
            cities = new ArrayList<City>();
        }
        return cities;
    }

    /**
     * Same pattern as Listing.updateFavorite: id 7 posts to "/cities/7/favorite". The local
     * favorite field is left unchanged; PostCityFavorite sets it afterwards.
     */
    public Response favorite() throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        return post("/cities/" + Integer.toString(this.id) + "/favorite", new HashMap<String, String>(), true, false);
    }

    public Response unfavorite() throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        return post("/cities/" + Integer.toString(this.id) + "/unfavorite", new HashMap<String, String>(), true, false);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCommon_name() {
        return common_name;
    }

    /**
     * URL of the city seal, also used as the app's logo for the city.
     */
    public String getSeal_url() {
        return seal_url;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getShortUrl() {
        return shortUrl;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public List<NavigationScreen> getNavigation_screens() {
        return navigation_screens;
    }

    public List<Highlights> getHighlights() {
        return highlights;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(common_name);
        dest.writeString(seal_url);
        dest.writeString(image_url);
        dest.writeString(shortUrl);
        dest.writeByte((byte) (favorite ? 0x01 : 0x00));
        if (navigation_screens == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(navigation_screens);
        }
        if (highlights == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(highlights);
        }
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<City> CREATOR = new Parcelable.Creator<City>() {
        @Override
        public City createFromParcel(Parcel in) {
            return new City(in);
        }

        @Override
        public City[] newArray(int size) {
            return new City[size];
        }
    };
}
