package com.e2g2.E2G2.core;

/**
 * What a highlight or a push notification points at. BaseFragment.highlightsTypeFromString maps the
 * server's "type" strings to these; anything it doesn't know is UNKNOWN.
 */
public enum CityHighlightsType {
    UNKNOWN,
    LISTINGS,
    LISTING_ITEM,
    OFFERS,
    OFFER_ITEM,
    NEWS,
    EVENTS,
    EVENTS_ITEM,
    VOLUNTEER_OPPORTUNITIES,
    JOBS,
    WHAT_TO_EAT,
    CITY_RESOURCES,
    ALERTS_ITEM
}
