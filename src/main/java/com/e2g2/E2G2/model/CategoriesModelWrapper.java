/*
 * Parcelable holder for two Category lists, results and popular. Each list is written as a flag
 * byte, 1 for present and 0 for null, followed by the list only when present. The Parcel
 * constructor reads them back in the same order, so a null list survives the round trip as null.
 * The getters hide null by returning a new empty list.
 */
package com.e2g2.E2G2.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CategoriesModelWrapper implements Parcelable {

    public static final Creator<CategoriesModelWrapper> CREATOR = new Creator<CategoriesModelWrapper>() {
        @Override
        public CategoriesModelWrapper createFromParcel(Parcel in) {
            return new CategoriesModelWrapper(in);
        }

        @Override
        public CategoriesModelWrapper[] newArray(int size) {
            return new CategoriesModelWrapper[size];
        }
    };
    private List<Category> results;
    private List<Category> popular;

    /**
     * Both lists start null here, though the getters still return empty lists.
     */
    public CategoriesModelWrapper() {
    }

    protected CategoriesModelWrapper(Parcel in) {
        // A flag of 1 means a list follows. Any other byte leaves the field null, and nothing more
        // is read for it.
        if (in.readByte() == 0x01) {
            results = new ArrayList<Category>();
            in.readList(results, Category.class.getClassLoader());
        } else {
            results = null;
        }
        if (in.readByte() == 0x01) {
            popular = new ArrayList<Category>();
            in.readList(popular, Category.class.getClassLoader());
        } else {
            popular = null;
        }
    }

    public List<Category> getResults() {
        // A new empty list is returned each time for null and is not stored, so additions to it
        // are lost.
        return results == null ? new ArrayList<Category>() : results;
    }

    public void setResults(List<Category> results) {
        this.results = results;
    }

    public List<Category> getPopular() {
        return popular == null ? new ArrayList<Category>() : popular;
    }

    public void setPopular(List<Category> popular) {
        this.popular = popular;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order results then popular must match the constructor's reads, or the lists would be
        // swapped or misread.
        if (results == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(results);
        }
        if (popular == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(popular);
        }
    }
}
