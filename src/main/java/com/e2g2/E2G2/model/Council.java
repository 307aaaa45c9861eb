/*
 * Holds a city council contact (title, name, phone, email and an image), loaded from the API and
 * passed between components as a Parcelable. The static find builds the query, GETs a city's
 * council list and lets Gson map the JSON array into Council objects, falling back to an empty
 * list. findCouncils runs the same kind of lookup in the background through GetCouncilsTask.
 */
package com.e2g2.E2G2.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.tasks.ApiTask;
import com.e2g2.E2G2.tasks.GetCouncilsTask;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.oauth2.Response;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class Council extends APIModel implements Parcelable, IItem
{
    @Override
    public int describeContents() {
        return 0;
    }

    private String title;
    private String name;
    private String phone;
    private String email;
    private Image image;

    /**
     * Fields must be read in the same order writeToParcel writes them: title, name, phone, email,
     * then image.
     */
    protected Council(Parcel in) {
        title = in.readString();
        name = in.readString();
        phone = in.readString();
        email = in.readString();
        // readValue needs Image's class loader to rebuild the image written by writeValue; a null
        // image round-trips as null.
        image = (Image) in.readValue(Image.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(email);
        dest.writeValue(image);
    }

    public static final Parcelable.Creator<Council> CREATOR = new Parcelable.Creator<Council>() {
        @Override
        public Council createFromParcel(Parcel in) {
            return new Council(in);
        }

        @Override
        public Council[] newArray(int size) {
            return new Council[size];
        }
    };

    /**
     * The IItem date, image URL and image-list accessors all return null for councils; the single
     * image is available through getImage.
     */
    public String getFormattedDate() {
        return null;
    }

    public String getImgUrl() {
        return null;
    }

    public List<Image> getImages() {
        return null;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public static List<Council> find(int cityId, int distance, int perPage, int pageNumber, HashMap<String, String> params, boolean forceLocation)
            throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException
    {
        HashMap<String,String> queryParams = null;
        // A map passed by the caller is filled in place, so it keeps the paging and distance keys
        // after the call.
        if(params != null) queryParams = params;
        else queryParams = new HashMap<String, String>();

        // The distance key is sent only when forceLocation is true, and the same flag is passed on
        // to get.
        if(forceLocation) queryParams.put("distance", Integer.toString(distance));
        queryParams.put("per_page", Integer.toString(perPage));
        queryParams.put("page", Integer.toString(pageNumber));

        Response response = get("/cities/" + cityId + "/council", queryParams, false, forceLocation);

        List<Council> body = null;
        // The anonymous TypeToken subclass keeps the generic element type so Gson can build
        // Council instances instead of untyped maps.
        Type collectionType = new TypeToken<Collection<Council>>(){}.getType();

        try {
            body = response.fromJSONArray(collectionType);
        } catch (JSONException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Both parse failures and a null result end here as an immutable empty list, so callers
        // must not add to the returned list.
        if (body == null)
            return Collections.emptyList();

        return body;
    }

    public static ApiTask findCouncils(TaskListener listener)
    {
        // Starts a GetCouncilsTask with a fixed 20 and the listener, and returns the running task.
        return (ApiTask) new GetCouncilsTask(20, listener).execute();
    }
}
