/*
 * Token stored under the "client_token" preference key that gets a fresh access token through the
 * client credentials grant and saves it straight away.
 */
package com.e2g2.E2G2.tokens;

import com.e2g2.oauth2.Client;

public class ClientToken extends Token {

	public ClientToken(Client client) {
		super(client);
		
	}

	@Override
	public boolean requestNewToken()
	{
        // Try to obtain the Client Token
        try
        {
            token = getClient().clientCredentials()
            .getToken();
            save();
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
	}

	protected boolean canRetry()
	{
		return true;
	}

	@Override
	public String getPreferenceKey() {
		return "client_token";
	}

}
