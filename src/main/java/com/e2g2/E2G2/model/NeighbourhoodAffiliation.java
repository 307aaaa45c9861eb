/*
 * Holds a neighbourhood affiliation's id, directory name and logo, filled by Gson from the JSON
 * keys "id", "directory_name" and "logo" and passed between components as a Parcelable.
 */
package com.e2g2.E2G2.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NeighbourhoodAffiliation implements Parcelable {
    @Expose
    @SerializedName("logo")
    private String logo;

    @Expose
    @SerializedName("directory_name")
    private String directoryName;

    @Expose
    @SerializedName("id")
    private long id;

    /**
     * Reads id, directoryName and logo in the same order writeToParcel writes them; changing one
     * order without the other scrambles the fields.
     */
    protected NeighbourhoodAffiliation(Parcel in) {
        id = in.readLong();
        directoryName = in.readString();
        logo = in.readString();
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getDirectoryName() {
        return directoryName;
    }

    public void setDirectoryName(String directoryName) {
        this.directoryName = directoryName;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The long id goes first, and then the two strings, matching the reading constructor.
        dest.writeLong(id);
        dest.writeString(directoryName);
        dest.writeString(logo);
    }

    public static final Parcelable.Creator<NeighbourhoodAffiliation> CREATOR = new Parcelable.Creator<NeighbourhoodAffiliation>() {
        @Override
        public NeighbourhoodAffiliation createFromParcel(Parcel in) {
            return new NeighbourhoodAffiliation(in);
        }

        @Override
        public NeighbourhoodAffiliation[] newArray(int size) {
            return new NeighbourhoodAffiliation[size];
        }
    };
}
