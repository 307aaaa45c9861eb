/*
 * Describes a department by its color and its licensee listing, loaded from the API and made
 * Parcelable. The static find builds the query, GETs a city's departments and maps the JSON array
 * into Department objects with Gson, falling back to an empty list. A second find overload runs
 * the lookup in the background through GetDepartmentsTask.
 */
package com.e2g2.E2G2.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.tasks.ApiTask;
import com.e2g2.E2G2.tasks.GetDepartmentsTask;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.oauth2.Response;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class Department extends APIModel implements Parcelable, IItem
{
    @Override
    public int describeContents() {
        return 0;
    }

    private String color;
    private Listing licensee;

    /**
     * Reads color, then the licensee, mirroring the write order in writeToParcel; the licensee is
     * rebuilt through Listing's class loader and may be null.
     */
    protected Department(Parcel in) {
        color = in.readString();
        licensee = (Listing) in.readValue(Listing.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(color);
        // writeValue records the licensee's type along with its data, which readValue needs to
        // rebuild it.
        dest.writeValue(licensee);
    }

    public static final Parcelable.Creator<Department> CREATOR = new Parcelable.Creator<Department>() {
        @Override
        public Department createFromParcel(Parcel in) {
            return new Department(in);
        }

        @Override
        public Department[] newArray(int size) {
            return new Department[size];
        }
    };

    /**
     * The IItem date, image URL and image-list accessors all return null for departments.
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


    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public Listing getLicensee() {
        return licensee;
    }

    public void setLicensee(Listing licensee) {
        this.licensee = licensee;
    }

    public static List<Department> find(int cityId, int distance, int perPage, int pageNumber, HashMap<String, String> params, boolean forceLocation)
            throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException
    {
        HashMap<String,String> queryParams = null;
        // A map passed by the caller gets the paging and distance entries added to it directly.
        if(params != null) queryParams = params;
        else queryParams = new HashMap<String, String>();

        // The distance filter is sent only when forceLocation is true; per_page and page are
        // always sent as decimal strings.
        if(forceLocation) queryParams.put("distance", Integer.toString(distance));
        queryParams.put("per_page", Integer.toString(perPage));
        queryParams.put("page", Integer.toString(pageNumber));

        Response response = get("/cities/" + cityId + "/department", queryParams, false, forceLocation);

        List<Department> body = null;
        // A TypeToken keeps the generic element type so Gson builds Department objects from the
        // array.
        Type collectionType = new TypeToken<Collection<Department>>(){}.getType();

        try {
            body = response.fromJSONArray(collectionType);
        } catch (JSONException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Exceptions from parsing leave body null, and the caller then gets an immutable empty
        // list.
        if (body == null)
            return Collections.emptyList();

        return body;
    }

    public static ApiTask find(int page, HashMap<String, String> params, TaskListener listener)
    {
        // Starts a GetDepartmentsTask with a fixed 20, the page, the optional parameters and the
        // listener, and returns the running task.
        return (ApiTask) new GetDepartmentsTask(20, page, params, listener).execute();
    }
}
