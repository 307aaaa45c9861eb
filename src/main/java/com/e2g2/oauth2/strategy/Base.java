/*
 * Holds the client shared by the strategy subclasses and builds a fresh two-entry map of the
 * client's id and secret on each getClientParams call, which subclasses merge into token requests.
 */
package com.e2g2.oauth2.strategy;

import com.e2g2.oauth2.Client;

import java.util.HashMap;

public class Base {
    protected Client client;
    
    public Base(final Client client) {
        this.client = client;
    }
    
    public HashMap<String, String> getClientParams() {
        HashMap<String, String> params = new HashMap<String, String>(2);
        
        params.put("client_id", this.client.id);
        params.put("client_secret", this.client.secret);
        
        return params;
    }
}
