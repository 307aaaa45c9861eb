// Stand-in for the Facebook SDK's GraphRequest: the Graph API can't be reached without a signed-in
// user, so executeAsync() does nothing and the callback is never called.
package com.facebook;

import android.os.Bundle;

import org.json.JSONObject;

public class GraphRequest {
    private Bundle parameters = new Bundle();

    private GraphRequest() {
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest();
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
