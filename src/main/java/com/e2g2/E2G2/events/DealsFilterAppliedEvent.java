/*
 * Carries one Bundle, kept as given, to whoever receives this event.
 */
package com.e2g2.E2G2.events;

import android.os.Bundle;

public class DealsFilterAppliedEvent {

    public Bundle args;

    public DealsFilterAppliedEvent(Bundle args) {
        this.args = args;
    }
}
