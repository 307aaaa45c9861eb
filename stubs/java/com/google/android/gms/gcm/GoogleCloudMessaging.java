// Stand-in for Google Cloud Messaging: the push service can't be had here, so register() always
// fails with SERVICE_NOT_AVAILABLE, as the real client does without a connection.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;

public class GoogleCloudMessaging {
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

    private static GoogleCloudMessaging instance;

    private GoogleCloudMessaging() {
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }

    public String register(String... senderIds) throws IOException {
        throw new IOException("SERVICE_NOT_AVAILABLE");
    }

    /** The intent's "message_type" extra, else MESSAGE_TYPE_MESSAGE when it has extras, else null. */
    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        if (type != null) {
            return type;
        }
        return intent.getExtras() != null ? MESSAGE_TYPE_MESSAGE : null;
    }
}
