package com.e2g2.E2G2.model;

import android.os.Parcelable;

/**
 * Declares no methods; implementing it also brings the Parcelable contract.
 */
public interface IItem extends Parcelable {
}
