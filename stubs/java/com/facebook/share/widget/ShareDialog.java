// Stand-in for the Facebook SDK's ShareDialog: sharing to Facebook needs a signed-in user and the
// Facebook app, neither of which can be had here, so show() starts nothing.
package com.facebook.share.widget;

import androidx.fragment.app.Fragment;

import com.facebook.share.model.ShareContent;

public final class ShareDialog {
    public ShareDialog(Fragment fragment) {
    }

    public void show(ShareContent content, Mode mode) {
    }

    public enum Mode {
        AUTOMATIC
    }
}
