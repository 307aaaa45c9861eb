// Stand-in for cwac-cam2's CameraActivity: a camera device can't be had here, so the activity
// finishes at once with RESULT_CANCELED. Its IntentBuilder makes the intent that starts it.
package com.commonsware.cwac.cam2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

public class CameraActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }

    public static class IntentBuilder {
        private final Intent intent;

        public IntentBuilder(Context context) {
            intent = new Intent(context, CameraActivity.class);
        }

        public IntentBuilder skipConfirm() {
            intent.putExtra("cwac_cam2_confirm", false);
            return this;
        }

        public IntentBuilder facing(Facing facing) {
            intent.putExtra("cwac_cam2_facing", facing);
            return this;
        }

        public IntentBuilder to(File file) {
            intent.putExtra("output", Uri.fromFile(file));
            return this;
        }

        public IntentBuilder updateMediaStore() {
            intent.putExtra("cwac_cam2_update_media_store", true);
            return this;
        }

        public Intent build() {
            return intent;
        }
    }
}
