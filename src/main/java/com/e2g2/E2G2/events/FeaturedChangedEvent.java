package com.e2g2.E2G2.events;

/**
 * Tells subscribers that featured items changed, so they reload; it carries no data.
 */
public class FeaturedChangedEvent {
}
