/*
 * Requests a token with the client-credentials grant, sending the client's id and secret either as
 * form parameters or as an HTTP Basic Authorization header; there is no authorize step.
 */
package com.e2g2.oauth2.strategy;

import android.util.Base64;

import com.e2g2.oauth2.AccessToken;
import com.e2g2.oauth2.Client;

import java.util.HashMap;

public class ClientCredentials extends Base {
    
    public ClientCredentials(final Client client) {
        super(client);
    }
    
    public String getAuthorizationUrl(final HashMap<String, String> params) {
        throw new UnsupportedOperationException("The authorization endpoint is not used in this strategy");
    }
    
    public AccessToken getToken() throws Exception {
        return this.getToken(null);
    }
    
    public AccessToken getToken(final String authMethod) throws Exception {
        HashMap<String, String> params = new HashMap<String, String>(3);
        HashMap<String, String> headers = new HashMap<String, String>(1);
        HashMap<String, String> opts = new HashMap<String, String>(1);
        String auth;
        
        params.put("grant_type", "client_credentials");
        opts.put("refreshToken", null);
        // Only the exact string "request_body" puts the credentials in the parameters; null or any
        // other value uses the Basic header, and calling equals on the literal keeps a null
        // argument from throwing.
        if ("request_body".equals(authMethod)) {
            params.putAll(this.getClientParams());
        } else {
            // Base64.DEFAULT adds line breaks to its output, so they are stripped to keep the
            // header value on one line.
            auth = Base64.encodeToString((this.client.id + ":" + this.client.secret).getBytes(), Base64.DEFAULT).replace("\n", "");
            headers.put("Authorization", "Basic " + auth);
        }
        
        return this.client.getToken(params, headers, opts);
    }
}
