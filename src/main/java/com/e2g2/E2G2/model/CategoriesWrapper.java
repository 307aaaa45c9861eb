/*
 * Parcelable holder for two Category lists plus a total_offers count, mapped from JSON by Gson.
 * Parcelling writes a flag byte and then the list for results and for popular, and writes
 * totalOffers last. The Parcel constructor reads these in that same order. Unlike
 * CategoriesModelWrapper, its getters return null as stored, and only the no-argument constructor
 * starts both lists empty.
 */
package com.e2g2.E2G2.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CategoriesWrapper implements Parcelable {

    public static final Creator<CategoriesWrapper> CREATOR = new Creator<CategoriesWrapper>() {
        @Override
        public CategoriesWrapper createFromParcel(Parcel in) {
            return new CategoriesWrapper(in);
        }

        @Override
        public CategoriesWrapper[] newArray(int size) {
            return new CategoriesWrapper[size];
        }
    };
    private List<Category> results;
    private List<Category> popular;
    @SerializedName("total_offers")
    private int totalOffers;

    /**
     * totalOffers stays 0 until Gson or unparcelling sets it, and there is no setter.
     */
    public CategoriesWrapper() {
        results = new ArrayList<>();
        popular = new ArrayList<>();
    }

    /**
     * Order is results flag and list, popular flag and list, then the int. Reading the int earlier
     * would consume list data.
     */
    protected CategoriesWrapper(Parcel in) {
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
        totalOffers = in.readInt();
    }

    public List<Category> getResults() {
        // May return null, either after a setter call with null or when the list was null when
        // parcelled.
        return results;
    }

    public void setResults(List<Category> results) {
        this.results = results;
    }

    public List<Category> getPopular() {
        return popular;
    }

    public void setPopular(List<Category> popular) {
        this.popular = popular;
    }

    public int getTotalOffers() {
        return totalOffers;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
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

        // Written after both lists so it lines up with the final readInt in the Parcel
        // constructor.
        dest.writeInt(totalOffers);
    }
}
