/*
 * Holds a City in a public field set by the constructor.
 */
package com.e2g2.E2G2.events;

import com.e2g2.E2G2.model.City;

public class CityChangedEvent {

    public City city;

    public CityChangedEvent(City city) {
        this.city = city;
    }
}
