package com.e2g2.E2G2.model;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.oauth2.Response;

import java.util.HashMap;

/**
 * A feedback message with the name of the category it is about. Anyone may send one: it goes with
 * the user's token when signed in, else with the client token.
 */
public class Feedback extends APIModel {

    private String message;
    private String category;

    public Feedback(String message, String category) {
        this.message = message;
        this.category = category;
    }

    /**
     * Returns the raw response without checking its status, so callers must inspect it.
     */
    public Response send() throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("message", this.message);
        data.put("category", this.category);

        return post("/feedbacks", data, false, false);
    }
}
