/*
 * Holds redeem totals (a count, an attendance figure and a cash total) and parcels them as int,
 * int, double. The Parcel constructor must read in the same order because a Parcel carries no
 * field names. If count and attendance were swapped on only one side, their values would be
 * exchanged without any error. The public no-argument constructor leaves all three at zero.
 */
package com.e2g2.E2G2.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RedeemsCounter extends APIModel implements Parcelable {
    private int count;
    private int attendance;
    /**
     * Because this is stored as a double, cash amounts are subject to binary floating-point
     * rounding.
     */
    private double cash_total;

    public RedeemsCounter() {
    }

    protected RedeemsCounter(Parcel in) {
        count = in.readInt();
        attendance = in.readInt();
        cash_total = in.readDouble();
    }

    public int getCount() {
    	return this.count;
    }

    public void setCount(int count) {
    	this.count = count;
    }

    public int getAttendance() {
    	return this.attendance;
    }

    public void setAttendance(int attendance) {
    	this.attendance = attendance;
    }

    public double getCash_total() {
    	return this.cash_total;
    }

    public void setCash_total(double cash_total) {
    	this.cash_total = cash_total;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.count);
        dest.writeInt(this.attendance);
        dest.writeDouble(this.cash_total);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RedeemsCounter> CREATOR = new Creator<RedeemsCounter>() {
        @Override
        public RedeemsCounter createFromParcel(Parcel in) {
            return new RedeemsCounter(in);
        }

        @Override
        public RedeemsCounter[] newArray(int size) {
            return new RedeemsCounter[size];
        }
    };
}
