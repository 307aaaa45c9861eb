package com.e2g2.E2G2;

/**
 * Constants shared by the activities and the models.
 */
public interface Const {

    /** The OAuth2 client the backend knows this app by. */
    String CLIENT_ID = "e2g2-android";
    String CLIENT_SECRET = "e2g2-secret";

    enum NoveltyType {
        CITY_NOVELTY, FOOD_NOVELTY, HEALTHY
    }
}
