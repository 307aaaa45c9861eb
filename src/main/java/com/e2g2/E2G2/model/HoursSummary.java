/*
 * Holds one day's opening-hours text as a pair of day and hour strings, built from a JSON object
 * or restored from a Parcel. fromJSONArray maps each array element through the JSON constructor in
 * order, and writeToParcel writes day then hour, the same order the Parcel constructor reads them
 * back.
 */
package com.e2g2.E2G2.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HoursSummary implements Parcelable {
    private String day;
    private String hour;

    public HoursSummary() {
        //Is empty
    }

    @Deprecated
    public HoursSummary(JSONObject data){
        APIModel.filterNullJSONValues(data);
        this.day = data.optString("day");
        this.hour = data.optString("hour");
    }

    /**
     * Parcelable Constructor
     * @param in
     */
    protected HoursSummary (Parcel in) {
        this.day = in.readString();
        this.hour = in.readString();
    }

    @Deprecated
    public static ArrayList<HoursSummary> fromJSONArray (JSONArray data) {
        if (data == null)
            return new ArrayList<HoursSummary>();
        ArrayList<HoursSummary> result = new ArrayList<HoursSummary>(data.length());
        for (int i=0; i<data.length(); i++){
            result.add(new HoursSummary(data.optJSONObject(i)));
        }
        return result;
    }
    public String getDay() {
        return day;
    }
    public String getHour() {
        return hour;
    }
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.day);
        dest.writeString(this.hour);
    }
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<HoursSummary> CREATOR = new Parcelable.Creator<HoursSummary>() {
        @Override
        public HoursSummary createFromParcel(Parcel in) {
            return new HoursSummary(in);
        }
        @Override
        public HoursSummary[] newArray(int size) {
            return new HoursSummary[size];
        }
    };
}
