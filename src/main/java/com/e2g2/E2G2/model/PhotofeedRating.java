/*
 * Pairs a rating type name with its counter for a photo post. It parcels them as a string followed
 * by an int, the order the Parcel constructor reads back. The only constructor shown is the
 * protected one that takes a Parcel.
 */
package com.e2g2.E2G2.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PhotofeedRating implements Parcelable {
	private String type;
	private int counter;

	protected PhotofeedRating(Parcel in) {
		type = in.readString();
		counter = in.readInt();
	}

	@Override
    public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(type);
        dest.writeInt(counter);
    }

    @Override
    public int describeContents() {
        return 0;
    }

	public static final Creator<PhotofeedRating> CREATOR = new Creator<PhotofeedRating>() {
		@Override
		public PhotofeedRating createFromParcel(Parcel in) {
			return new PhotofeedRating(in);
		}

		@Override
		public PhotofeedRating[] newArray(int size) {
			return new PhotofeedRating[size];
		}
	};

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getCounter() {
		return counter;
	}

	public void setCounter(int counter) {
		this.counter = counter;
	}
}
