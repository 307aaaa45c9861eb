/*
 * A TabWidget that adds no behaviour of its own: every constructor and focus change is passed
 * straight to the platform class.
 */
package com.e2g2.E2G2.fragments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabWidget;

public class LandingTabWidget extends TabWidget {

    public LandingTabWidget(Context context) {
        super(context);
    }

    public LandingTabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LandingTabWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

/**
 * Only the super call runs, so focus changes act exactly as in TabWidget.
 */
@Override
public void onFocusChange(View v, boolean hasFocus) {
    super.onFocusChange(v, hasFocus);
}
}
