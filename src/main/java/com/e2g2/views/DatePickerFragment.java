/*
 * Shows a date picker dialog that opens on today's date and, when the user sets a date, passes a
 * Calendar holding that date to the public listener field, if one is set.
 */
package com.e2g2.views;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    public PickerFragmentListener listener;
    
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Calendar c = Calendar.getInstance();
        final int year = c.get(Calendar.YEAR);
        final int month = c.get(Calendar.MONTH);
        final int day = c.get(Calendar.DAY_OF_MONTH);
        
        // The fragment itself receives the onDateSet callback; months are zero-based in both
        // Calendar and the dialog, so the value passes through unchanged.
        return new DatePickerDialog(this.getActivity(), this, year, month, day);
    }
    
    @Override
    public void onDateSet(final DatePicker view, final int year, final int month, final int day) {
        if (this.listener == null) {
            return;
        }
        
        final Calendar calendar = Calendar.getInstance();
        
        // Only year, month and day are replaced, so the time of day stays that of the moment the
        // date was set.
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        
        this.listener.pickerFragmentPickData(calendar);
    }
}
