// Stand-in for the Facebook SDK's AccessTokenTracker: the current token never changes here (there
// is none), so the tracker is never called.
package com.facebook;

public abstract class AccessTokenTracker {
    public AccessTokenTracker() {
    }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public void stopTracking() {
    }
}
