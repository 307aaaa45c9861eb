package com.e2g2.views.datetimepicker.date;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

/**
 * A date picker shown as a DialogFragment: it opens on the given date and hands the picked one to
 * its OnDateSetListener. Months are zero-based both ways, as in Calendar.MONTH.
 */
public class DatePickerDialog extends DialogFragment implements android.app.DatePickerDialog.OnDateSetListener {

    private static final String KEY_YEAR = "year";
    private static final String KEY_MONTH = "month";
    private static final String KEY_DAY = "day";

    /**
     * Receives the picked date; month is zero-based.
     */
    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth);
    }

    private OnDateSetListener mListener;

    public DatePickerDialog() {
    }

    /**
     * @param monthOfYear zero-based, as in Calendar.MONTH
     */
    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.mListener = listener;
        Bundle args = new Bundle();
        args.putInt(KEY_YEAR, year);
        args.putInt(KEY_MONTH, monthOfYear);
        args.putInt(KEY_DAY, dayOfMonth);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        return new android.app.DatePickerDialog(getActivity(), this,
                args.getInt(KEY_YEAR), args.getInt(KEY_MONTH), args.getInt(KEY_DAY));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The listener is not saved with the fragment, so after a re-creation the pick is dropped.
        if (mListener != null) {
            mListener.onDateSet(this, year, monthOfYear, dayOfMonth);
        }
    }
}
