package com.e2g2.E2G2.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A payment method a listing accepts, shown by its picture. image is the picture's URL, not an
 * Image object.
 */
public class PaymentMethod implements Parcelable {
    private String image;

    public PaymentMethod() {
        //Is empty
    }

    /**
     * Parcelable Constructor
     * @param in
     */
    protected PaymentMethod(Parcel in) {
        this.image = in.readString();
    }

    public String getImage() {
        return image;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.image);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<PaymentMethod> CREATOR = new Parcelable.Creator<PaymentMethod>() {
        @Override
        public PaymentMethod createFromParcel(Parcel in) {
            return new PaymentMethod(in);
        }

        @Override
        public PaymentMethod[] newArray(int size) {
            return new PaymentMethod[size];
        }
    };
}
