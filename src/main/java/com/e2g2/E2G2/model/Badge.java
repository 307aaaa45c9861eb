/*
 * Parcelable title and color pair for a badge. The only constructor reads from a Parcel, so new
 * instances come from CREATOR or unparcelling and are filled through the setters. writeToParcel
 * writes title then color, and the Parcel constructor must read them back in that same order.
 * getColor falls back to a fixed orange hex value when no color is set.
 */
package com.e2g2.E2G2.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Badge implements Parcelable {

    protected Badge(Parcel in) {
        title = in.readString();
        color = in.readString();
    }

    public static final Creator<Badge> CREATOR = new Creator<Badge>() {
        @Override
        public Badge createFromParcel(Parcel in) {
            return new Badge(in);
        }

        @Override
        public Badge[] newArray(int size) {
            return new Badge[size];
        }
    };

    private String title;
    private String color;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getColor() {
        // Both null and "" fall back to the default, so callers always get a color string.
        if (color == null || color.isEmpty()) {
            return "#ff6d00";
        } else {
            return color;
        }
    }

    public void setColor(String color) {
        this.color = color;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(color);
    }
}
