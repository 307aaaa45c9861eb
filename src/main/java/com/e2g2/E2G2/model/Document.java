package com.e2g2.E2G2.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An attached document: its display name and the URL of the PDF. Parceled as two strings, name
 * first, then url.
 */
public class Document implements Parcelable {
    private String name;
    private String url;

    public Document() {
        //Is empty
    }

    /**
     * Parcelable Constructor
     * @param in
     */
    protected Document(Parcel in) {
        this.name = in.readString();
        this.url = in.readString();
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.url);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Document> CREATOR = new Parcelable.Creator<Document>() {
        @Override
        public Document createFromParcel(Parcel in) {
            return new Document(in);
        }

        @Override
        public Document[] newArray(int size) {
            return new Document[size];
        }
    };
}
