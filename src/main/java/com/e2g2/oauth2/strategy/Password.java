/*
 * Requests tokens with the resource-owner password grant, sending the grant type, the client's id
 * and secret, and either a username and password or caller-supplied entries; neither request
 * passes headers or options to the client.
 */
package com.e2g2.oauth2.strategy;

import com.e2g2.oauth2.AccessToken;
import com.e2g2.oauth2.Client;

import java.util.HashMap;

/**
 * The oauth2 strategy to get access tokens using the user's
 * username and password.
 */
public class Password extends Base {
    
    public Password(final Client client) {
        super(client);
    }
    
    public String getAuthorizationUrl(final HashMap<String, String> params) {
        throw new UnsupportedOperationException("The authorization endpoint is not used in this strategy");
    }
    
    public AccessToken getToken(final String username, final String password) throws Exception {
        HashMap<String, String> params = new HashMap<String, String>(5);
        
        params.put("grant_type", "password");
        params.put("username", username);
        params.put("password", password);
        params.putAll(this.getClientParams());
        
        return this.client.getToken(params, null, null);
    }
    
    public AccessToken getToken(final HashMap<String, String> _params) throws Exception {
        HashMap<String, String> params = new HashMap<String, String>(5);
        
        params.put("grant_type", "password");
        params.putAll(this.getClientParams());
        
        // Caller entries are merged last, so they override grant_type, client_id or client_secret
        // if present; a null map sends only the grant type and client credentials.
        if (_params != null)
            params.putAll(_params);
        
        return this.client.getToken(params, null, null);
    }
}
