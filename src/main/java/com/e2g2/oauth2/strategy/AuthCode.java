/*
 * Builds requests for the authorization-code flow: the authorize URL carries response_type=code
 * and the client id, and the token call sends the returned code plus the client's id and secret.
 */
package com.e2g2.oauth2.strategy;

import com.e2g2.oauth2.AccessToken;
import com.e2g2.oauth2.Client;

import java.util.HashMap;

public class AuthCode extends Base {
    
    public AuthCode(final Client client) {
        super(client);
    }
    
    /**
     * Writes into and returns the caller's map, so existing entries with these keys are
     * overwritten; the map must not be null.
     */
    public HashMap<String, String> getAuthorizeParams(final HashMap<String, String> params) {
        params.put("response_type", "code");
        params.put("client_id", this.client.id);
        
        return params;
    }
    
    public String getAuthorizationUrl(final HashMap<String, String> params) {
        return this.client.getAuthorizeUrl(this.getAuthorizeParams(params));
    }
    
    public AccessToken getToken(final String code, final HashMap<String, String> params, final HashMap<String, String> headers) throws Exception {
        params.put("grant_type", "authorization_code");
        params.put("code", code);
        // Merged after the code, so any client_id or client_secret already in the caller's map is
        // replaced.
        params.putAll(this.getClientParams());
        
        return this.client.getToken(params, headers, null);
    }
}
