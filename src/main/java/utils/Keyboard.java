package utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class Keyboard {

    /**
     * Hide the software keyboard, if any, for the window of the given view.
     *
     * @param view view whose window token is used
     * @return the given view
     */
    public static View hideSoftInput(View view) {
        // getSystemService may return null; then nothing is hidden.
        InputMethodManager imm = (InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flag 0 also hides a keyboard the user opened explicitly.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        return view;
    }
}
