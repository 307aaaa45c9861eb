// Stand-in for Twitter Kit's TwitterAuthClient: sign-in can't be had here; every authorize()
// ends in callback.failure(TwitterException("not signed in")).
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
    public TwitterAuthClient() {
    }

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        callback.failure(new TwitterException("not signed in"));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
