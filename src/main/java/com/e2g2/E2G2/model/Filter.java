package com.e2g2.E2G2.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One dynamic filter offered with a result list. name is the query key the chosen value is sent
 * under, label is the text shown, and options are the steps of a RANGE filter.
 */
public class Filter implements Parcelable {

    /**
     * The JSON value may be lower or upper case, e.g. "checkbox" or "CHECKBOX". Gson leaves the type
     * null for any other value, and the filters screen switches on it, so the server must send one
     * of these.
     */
    public enum FilterType {
        @SerializedName(value = "checkbox", alternate = {"CHECKBOX"})
        CHECKBOX,
        @SerializedName(value = "range", alternate = {"RANGE"})
        RANGE
    }

    private FilterType type;
    private String name;
    private String label;
    private List<String> options;

    public Filter() {
        //Is empty
    }

    /**
     * Reads in writeToParcel's order: type (by constant name, null kept), name, label, options. The
     * options list has a presence byte first, so a null list stays null.
     */
    protected Filter(Parcel in) {
        String typeName = in.readString();
        this.type = typeName == null ? null : FilterType.valueOf(typeName);
        this.name = in.readString();
        this.label = in.readString();
        if (in.readByte() == 0x01) {
            this.options = new ArrayList<String>();
            in.readStringList(this.options);
        } else {
            this.options = null;
        }
    }

    public FilterType getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public List<String> getOptions() {
        return options;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type == null ? null : type.name());
        dest.writeString(this.name);
        dest.writeString(this.label);
        if (options == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeStringList(options);
        }
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Filter> CREATOR = new Parcelable.Creator<Filter>() {
        @Override
        public Filter createFromParcel(Parcel in) {
            return new Filter(in);
        }

        @Override
        public Filter[] newArray(int size) {
            return new Filter[size];
        }
    };
}
