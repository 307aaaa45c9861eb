/*
 * User token stored under "user_token" and obtained through the password grant, either from a user
 * name and password or from a map of user fields. The no-argument requestNewToken does nothing, so
 * the inherited constructor leaves token null when nothing is stored, until one of these overloads
 * succeeds.
 */
package com.e2g2.E2G2.tokens;

import com.e2g2.oauth2.Client;

import java.util.HashMap;

public class UserToken extends Token {

	public UserToken(Client client) {
		super(client);
	}

	public boolean requestNewToken(String userName, String password) {
		try {
			token = getClient().password().getToken(userName, password);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		if (token == null) {
			return false;
		}
		save();
		return true;
	}

	public boolean requestNewToken(HashMap<String, String> userData) {
		try {
            // Only the map's keys are printed, not its values.
            System.out.println("requestNewToken :: " + (userData != null ? userData.keySet() : null));
			token = getClient().password().getToken(userData);
            System.out.println("requestNewToken token :: " + (token != null ? "received" : null));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		if(token == null)
		{
			return false;
			
		}
		
		save();
		return true;
	}

    @Override
	protected boolean canRetry()
	{
		return true;
	}

    @Override
	public boolean requestNewToken()
	{
		return true;
	}

	@Override
	public String getPreferenceKey() {
		return "user_token";
	}

}
