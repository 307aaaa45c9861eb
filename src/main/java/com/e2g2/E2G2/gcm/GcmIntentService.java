/*
 * Handles incoming GCM messages and turns some of them into a system notification that opens
 * HomeActivity. onHandleIntent runs on the IntentService worker thread. It ignores empty extras
 * and any message type other than a regular message. A notification is posted only when an "alert"
 * is present, the city_id matches the app's current city and the server is not "staging". Each
 * intent's wake lock is released through GcmBroadcastReceiver at the end, whether or not anything
 * was shown.
 */
package com.e2g2.E2G2.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.activities.HomeActivity;
import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmIntentService extends IntentService {

    /**
     * Every notification is posted under this one fixed id, so a new one replaces the previous one
     * instead of stacking.
     */
    public static final int NOTIFICATION_ID = 12345;
    /**
     * The channel is registered under this id on Android 8 and later, and the builder posts to it.
     */
    private static final String CHANNEL_ID = "city_notifications";
    private NotificationManager mNotificationManager;
    NotificationCompat.Builder builder;

    public static final String TAG = "GCM Demo";

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            /*
             * Filter messages based on message type. Send errors, deleted
             * messages and any other message types are ignored; only regular
             * GCM messages are handled.
             */
            if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                // The checks are joined with short-circuit &&, so checkCity runs only when "alert"
                // exists, and checkServer runs only when the city matches.
                if (extras.containsKey("alert") && checkCity(extras) && checkServer(extras)) {
                    sendNotification(extras);
                }

                // Every regular message is logged, including ones that produced no notification.
                Log.i(TAG, "Received: " + extras.toString());
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    // Put the message into a notification and post it.
    private void sendNotification(Bundle bundle) {
        // The manager is fetched again on every notification and kept in the field.
        mNotificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);

        // From Android 8 a notification is shown only in a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not add a second one, so repeating
            // this on each message is harmless.
            mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }

        // The action is set to the current time in milliseconds, so each intent differs from
        // earlier ones. Without that, a matching pending intent could be reused and the old extras
        // delivered. FLAG_ONE_SHOT lets it fire only once.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, HomeActivity.class).setAction(Long.toString(System.currentTimeMillis())).putExtra("extras", bundle), PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_default_notification)
                        .setContentTitle(getString(R.string.app_name))
                        .setDefaults(Notification.DEFAULT_ALL);

        // A missing "action" key becomes an empty string, which matches no special case.
        String action = bundle.containsKey("action") ? bundle.getString("action") : "";

        // Upload notices for avatars are dropped after the channel has been set up, but before
        // anything is posted.
        if("avatar_for_user_uploaded".equals(action)){
            return;
        }

        mBuilder.setAutoCancel(true);

        if (bundle.containsKey("alert")) {
            String message = bundle.getString("alert");
            mBuilder.setStyle(new NotificationCompat.BigTextStyle()
                    .bigText(message))
                    .setContentText(message);
        }

        mBuilder.setContentIntent(contentIntent);
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }

    /**
     * city_id arrives as a string and is compared as an int. A missing key gives false, and a
     * non-numeric value makes parseInt throw.
     */
    private boolean checkCity(Bundle bundle) {
        return bundle.containsKey("city_id") &&
                Integer.parseInt(bundle.getString("city_id")) == E2G2Application.getInstance().getCityId();
    }

    /**
     * The server name is matched case-insensitively, so "Staging" also counts. A missing "server"
     * key is not treated as staging.
     */
    private boolean isStagingServer(Bundle bundle) {
        return bundle.containsKey("server") && "staging".equalsIgnoreCase(bundle.getString("server"));
    }

    private boolean checkServer(Bundle bundle) {
        return !isStagingServer(bundle);
    }

}
