package com.e2g2.E2G2.enums;

/**
 * How a highlight is shown, from its "featured_type": a group of items, a single item, or unknown,
 * which callers leave alone.
 */
public enum EHighlightType {
    GROUP, INDIVIDUAL, UNKNOWN
}
