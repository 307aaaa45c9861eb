/*
 * Wraps a list of request categories, such as the one findFeedbackCategories parses, so it can
 * travel in a Parcel. Writing sends a presence byte and then the list when there is one, and
 * reading mirrors that. A null list therefore comes back as null and an empty list comes back
 * empty.
 */
package com.e2g2.E2G2.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class RequestCategoriesWrapper implements Parcelable {
    private List<RequestCategory> results;

    /**
     * Starts with an empty list, so a fresh instance, or one Gson fills from JSON without a
     * results key, does not hold a null list.
     */
    public RequestCategoriesWrapper() {
        this.results = new ArrayList<RequestCategory>();
    }

    public List<RequestCategory> getResults() {
    	return results;
    }

    protected RequestCategoriesWrapper(Parcel in) {
        if (in.readByte() == 0x01) {
            results = new ArrayList<RequestCategory>();
            in.readList(results, Category.class.getClassLoader());
        } else {
            results = null;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (results == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(results);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RequestCategoriesWrapper> CREATOR = new Creator<RequestCategoriesWrapper>() {
        @Override
        public RequestCategoriesWrapper createFromParcel(Parcel in) {
            return new RequestCategoriesWrapper(in);
        }

        @Override
        public RequestCategoriesWrapper[] newArray(int size) {
            return new RequestCategoriesWrapper[size];
        }
    };
}
