/*
 * Builds the authorize URL for the implicit flow, adding response_type=token and the client id to
 * the caller's map; this class makes no token request, and getToken always throws
 * UnsupportedOperationException.
 */
package com.e2g2.oauth2.strategy;

import com.e2g2.oauth2.AccessToken;
import com.e2g2.oauth2.Client;

import java.util.HashMap;

public class Implicit extends Base {
    
    public Implicit(final Client client) {
        super(client);
    }
    
    /**
     * Adds response_type=token and the client id; the caller's map is modified and returned.
     */
    public HashMap<String, String> getAuthorizeParams(final HashMap<String, String> params) {
        params.put("response_type", "token");
        params.put("client_id", this.client.id);
        return params;
    }
    
    public String getAuthorizationUrl(final HashMap<String, String> params) {
        return this.client.getAuthorizeUrl(this.getAuthorizeParams(params));
    }
    
    public AccessToken getToken(final HashMap<String, String> params) {
        throw new UnsupportedOperationException("The token is accessed differently in this strategy");
    }
}
