/*
 * Carries a list of NavigationScreenNew items across a Parcel. A marker byte is written before the
 * list so that a null list survives the round trip. The constructor reads in the same order that
 * writeToParcel writes, and CREATOR is what Android uses to rebuild instances from a Parcel.
 */
package com.e2g2.E2G2.tasks;

import android.os.Parcel;
import android.os.Parcelable;

import com.e2g2.E2G2.model.NavigationScreenNew;

import java.util.ArrayList;
import java.util.List;

public class NavigationScreenWrapper implements Parcelable {

    public List<NavigationScreenNew> results;

    protected NavigationScreenWrapper(Parcel in) {
        // 0x01 means a list follows; any other byte, such as the 0x00 that writeToParcel writes
        // for null, restores null.
        if (in.readByte() == 0x01) {
            results = new ArrayList();
            in.readList(results, NavigationScreenNew.class.getClassLoader());
        } else {
            results = null;
        }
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
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<NavigationScreenWrapper> CREATOR = new Parcelable.Creator<NavigationScreenWrapper>() {
        @Override
        public NavigationScreenWrapper createFromParcel(Parcel in) {
            return new NavigationScreenWrapper(in);
        }

        @Override
        public NavigationScreenWrapper[] newArray(int size) {
            return new NavigationScreenWrapper[size];
        }
    };
}
