// Stand-in for the YouTube player API's YouTubeInitializationResult: the YouTube player service
// isn't on this machine, so the only result is SERVICE_MISSING, which the user can't fix here.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    SERVICE_MISSING;

    public boolean isUserRecoverableError() {
        return false;
    }

    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("The YouTube service is missing.")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
