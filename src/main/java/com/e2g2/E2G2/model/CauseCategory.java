/*
 * Models a cause category read from the API, plus an isSelected flag that is local UI state and
 * never comes from JSON. Categories are built from JSON objects, singly or through fromJSONArray.
 * findAll fetches the whole list from /cause_categories on the calling thread, while find hands
 * that job to a task. Parcelling writes a JSON string and then a selection byte, which CREATOR
 * reads back in that order.
 */
package com.e2g2.E2G2.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.tasks.ApiTask;
import com.e2g2.E2G2.tasks.GetCauseCategoriesTask;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.oauth2.Response;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CauseCategory extends APIModel implements Parcelable {

    private int id;
    private String name;
    private JSONObject jsonAttributes;
    /**
     * Not part of the JSON; set only by the two-argument constructor or setSelected, and carried
     * through parcels as a separate byte.
     */
    private boolean isSelected;

    public CauseCategory(JSONObject jsonAttributes, boolean isSelected) {
        this(jsonAttributes);
        this.isSelected = isSelected;
    }

    public CauseCategory(JSONObject jsonAttributes) {
        this.jsonAttributes = jsonAttributes;
        this.setAttributesFromJSON(jsonAttributes);
    }

    /**
     * A null array gives an empty list. A non-object element gives a category with id 0 and a null
     * name, because the constructor returns early on null.
     */
    public static ArrayList<CauseCategory> fromJSONArray(JSONArray jsonArray) {
        if (jsonArray == null) {
            return new ArrayList<CauseCategory>();
        }
        ArrayList<CauseCategory> arrayList = new ArrayList<CauseCategory>(jsonArray.length());
        for (int i = 0; i < jsonArray.length(); i++) {
            arrayList.add(new CauseCategory(jsonArray.optJSONObject(i)));
        }
        return arrayList;
    }

    public static ApiTask find(TaskListener taskListener) {
        return (ApiTask) new GetCauseCategoriesTask(taskListener).execute();
    }

    /**
     * Passes whatever getJSONArrayFromResponse extracts to fromJSONArray, so a null array here
     * becomes an empty list.
     */
    public static ArrayList<CauseCategory> findAll() throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {

        String endpoint = "/cause_categories";

        Response response = get(endpoint, null, false, false);

        return fromJSONArray(getJSONArrayFromResponse(response));
    }

    public void setAttributesFromJSON(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        filterNullJSONValues(jsonObject);

        // optInt and optString fall back to 0 and the empty string, so a missing key clears any
        // earlier value.
        this.id = jsonObject.optInt("id");
        this.name = jsonObject.optString("name");

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public static final Parcelable.Creator<CauseCategory> CREATOR =
            new Creator<CauseCategory>() {
                @Override
                public CauseCategory createFromParcel(Parcel source) {
                    CauseCategory result;
                    try {
                        JSONObject json = new JSONObject(source.readString());
                        // A byte of 1 means selected, and any other value reads as false.
                        boolean isSelected = source.readByte() == 1;
                        result = new CauseCategory(json, isSelected);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        result = null;
                    }
                    return result;
                }

                @Override
                public CauseCategory[] newArray(int size) {
                    return null;
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match createFromParcel: the JSON string first, then the byte.
        // A category built by Gson has no source JSON, so its fields are written instead.
        HashMap<String, Object> fields = new HashMap<String, Object>();
        fields.put("id", id);
        fields.put("name", name);
        dest.writeString(jsonAttributes == null ? new JSONObject(fields).toString() : jsonAttributes.toString());
        dest.writeByte((byte)(isSelected ? 1 : 0));
    }
}
