package com.e2g2.E2G2.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One picture in its server-made sizes. Gson and the org.json path read the same keys: id, small,
 * square, big_square, medium, xlarge and full, each size an image URL.
 */
public class Image implements Parcelable {
    private int id;
    private String small;
    private String square;
    @SerializedName("big_square")
    private String bigSquare;
    private String medium;
    private String xlarge;
    private String full;

    public Image() {
        //Is empty
    }

    /**
     * Used to wrap a single URL, such as a listing logo, as an Image. big_square is not among the
     * sizes given here and stays null.
     */
    public Image(int id, String small, String square, String medium, String xlarge, String full) {
        this.id = id;
        this.small = small;
        this.square = square;
        this.medium = medium;
        this.xlarge = xlarge;
        this.full = full;
    }

    /**
     * Keys missing from data stay null (or 0 for the id), because optString is called with a null
     * fallback.
     */
    private Image(JSONObject data) {
        if (data == null) {
            return;
        }
        APIModel.filterNullJSONValues(data);
        this.id = data.optInt("id");
        this.small = data.optString("small", null);
        this.square = data.optString("square", null);
        this.bigSquare = data.optString("big_square", null);
        this.medium = data.optString("medium", null);
        this.xlarge = data.optString("xlarge", null);
        this.full = data.optString("full", null);
    }

    /**
     * Parcelable Constructor
     * @param in
     */
    protected Image(Parcel in) {
        this.id = in.readInt();
        this.small = in.readString();
        this.square = in.readString();
        this.bigSquare = in.readString();
        this.medium = in.readString();
        this.xlarge = in.readString();
        this.full = in.readString();
    }

    /**
     * A null array yields an empty list; otherwise there is one entry per element, in array order.
     */
    public static ArrayList<Image> fromJSONArray(JSONArray data) {
        if (data == null)
            return new ArrayList<Image>();
        ArrayList<Image> result = new ArrayList<Image>(data.length());
        for (int i = 0; i < data.length(); i++) {
            result.add(new Image(data.optJSONObject(i)));
        }
        return result;
    }

    public int getId() {
        return id;
    }

    public String getSmall() {
        return small;
    }

    public String getSquare() {
        return square;
    }

    public String getBigSquare() {
        return bigSquare;
    }

    public String getMedium() {
        return medium;
    }

    public String getXlarge() {
        return xlarge;
    }

    public String getFull() {
        return full;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the order the Parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.small);
        dest.writeString(this.square);
        dest.writeString(this.bigSquare);
        dest.writeString(this.medium);
        dest.writeString(this.xlarge);
        dest.writeString(this.full);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Image> CREATOR = new Parcelable.Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
