package com.e2g2.views;

import java.util.Calendar;

/**
 * Receives the date picked in a DatePickerFragment.
 */
public interface PickerFragmentListener {

    /**
     * @param calendar the picked day, at the current time of day
     */
    void pickerFragmentPickData(Calendar calendar);
}
