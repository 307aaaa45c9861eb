package com.e2g2.E2G2.model;

import android.os.Parcelable;

import java.util.List;

/**
 * An item a list screen can show: its pictures, the URL of the one to show first, and a display
 * date (any of them may be null). Implementing it also brings the Parcelable contract.
 */
public interface IItem extends Parcelable {

    List<Image> getImages();

    String getImgUrl();

    String getFormattedDate();
}
