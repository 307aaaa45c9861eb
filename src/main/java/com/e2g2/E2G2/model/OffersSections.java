/*
 * Groups offers into three lists (redeemed, stored and expired) and carries them between Android
 * components as a Parcelable. The no-argument constructor starts all three lists empty, but the
 * parcel path can restore any of them as null. writeToParcel and the Parcel constructor must agree
 * field by field. Each list is written as a presence byte, followed by the list itself when that
 * byte is 0x01, in the order redeemed, stored, expired.
 */
package com.e2g2.E2G2.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class OffersSections extends APIModel implements Parcelable {
	/**
	 * Any of the three lists may be null after a setter call or after unparcelling, and the
	 * getters return the stored list itself.
	 */
	private List<Offer> redeemed;
    private List<Offer> stored;
    private List<Offer> expired;

    public OffersSections() {
        redeemed = new ArrayList<Offer>();
        stored = new ArrayList<Offer>();
        expired = new ArrayList<Offer>();
    }

    /**
     * Reads back exactly what writeToParcel wrote, so reordering either side would put lists into
     * the wrong fields. A 0x00 byte means the list was null and no list data follows it.
     */
    protected OffersSections(Parcel in) {
        if (in.readByte() == 0x01) {
            redeemed = new ArrayList<Offer>();
            in.readList(redeemed, Offer.class.getClassLoader());
        } else {
            redeemed = null;
        }
        if (in.readByte() == 0x01) {
            stored = new ArrayList<Offer>();
            in.readList(stored, Offer.class.getClassLoader());
        } else {
            stored = null;
        }
        if (in.readByte() == 0x01) {
            expired = new ArrayList<Offer>();
            in.readList(expired, Offer.class.getClassLoader());
        } else {
            expired = null;
        }
    }

    public List<Offer> getRedeemed() {
		return redeemed;
	}

	public void setRedeemed(List<Offer> redeemed) {
		this.redeemed = redeemed;
	}

	public List<Offer> getStored() {
		return stored;
	}

	public void setStored(List<Offer> stored) {
		this.stored = stored;
	}

	public List<Offer> getExpired() {
		return expired;
	}

	public void setExpired(List<Offer> expired) {
		this.expired = expired;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		if (redeemed == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(redeemed);
        }
        if (stored == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(stored);
        }
        if (expired == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(expired);
        }
	}

	@Override
	public int describeContents() {
		return 0;
	}

    /**
     * Parcelable requires this creator so the platform can rebuild instances through the protected
     * Parcel constructor.
     */
    public static final Creator<OffersSections> CREATOR = new Creator<OffersSections>() {
        @Override
        public OffersSections createFromParcel(Parcel in) {
            return new OffersSections(in);
        }

        @Override
        public OffersSections[] newArray(int size) {
            return new OffersSections[size];
        }
    };
}
