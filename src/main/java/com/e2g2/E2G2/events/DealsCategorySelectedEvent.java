/*
 * Wraps a Bundle of arguments in a public field set by the constructor.
 */
package com.e2g2.E2G2.events;

import android.os.Bundle;

public class DealsCategorySelectedEvent {

    public Bundle args;

    public DealsCategorySelectedEvent(Bundle args) {
        this.args = args;
    }
}
