package com.e2g2.E2G2.enums;

/**
 * The home screen's tabs. HomeActivity.setIndicator gives each one its text and icon; REPORT has an
 * indicator but no tab is added for it.
 */
public enum EHomeTabs {
    DISCOVER, FAVORITE, REPORT, DIRECTORY
}
