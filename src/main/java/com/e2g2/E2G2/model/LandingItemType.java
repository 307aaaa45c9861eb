package com.e2g2.E2G2.model;

/**
 * The kinds of navigation screen on the city landing page. A screen's "type" string is upper-cased
 * and looked up here by name, so "listings" gives LISTINGS; the name is also what analytics logs.
 */
public enum LandingItemType {
    LISTINGS, OFFERS, EVENTS, NEWS
}
