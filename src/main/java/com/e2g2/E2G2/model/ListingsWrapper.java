package com.e2g2.E2G2.model;

import java.util.List;

/**
 * Paged listing results with their extras (promotionals, banner, filters, advertisements) under
 * "additional".
 */
public class ListingsWrapper {
    private List<Listing> results;

    private AdditionalWrapper additional;

    public ListingsWrapper() {
    }

    public List<Listing> getResults() {
        return results;
    }

    public void setResults(List<Listing> results) {
        this.results = results;
    }

    public AdditionalWrapper getAdditional() {
        // Never returns null. When no value is set, a new empty AdditionalWrapper is returned, but
        // it is not stored, so changes to it are lost.
        return this.additional == null ? new AdditionalWrapper() : this.additional;
    }
}
