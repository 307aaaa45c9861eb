/*
 * Holder for the extra content that comes with a listing: promotional highlights, one banner,
 * filters and advertisements. The no-argument constructor starts all three lists empty. The
 * two-argument one sets only promotionals and banner, leaving filters and advertisements null.
 * getPromotions and getFilters hide null by returning a new empty list. getAdvertisements returns
 * whatever is stored, null included.
 */
package com.e2g2.E2G2.model;

import java.util.ArrayList;
import java.util.List;

public class AdditionalWrapper {

    private List<Highlights> promotionals;
    private Highlights banner;
    private List<Filter> filters;
    private List<Advertisement> advertisements;

    public AdditionalWrapper(List<Highlights> promotionals, Highlights banner) {
        this.promotionals = promotionals;
        this.banner = banner;
    }

    public AdditionalWrapper() {
        promotionals = new ArrayList<>();
        filters = new ArrayList<>();
        advertisements = new ArrayList<>();
    }

    /**
     * A null field yields a new list each call that is not stored, so items added to it are lost.
     */
    public List<Highlights> getPromotions() {
        return promotionals == null ? new ArrayList<Highlights>() : promotionals;
    }

    public void setPromotionals(List<Highlights> promotionals) {
        this.promotionals = promotionals;
    }

    public Highlights getBanner() {
        return banner;
    }

    public void setBanner(Highlights banner) {
        this.banner = banner;
    }

    public List<Filter> getFilters() {
        return filters == null ? new ArrayList<Filter>() : filters;
    }

    public void setFilters(List<Filter> filters) {
        this.filters = filters;
    }

    public List<Advertisement> getAdvertisements() {
        // Unlike the other list getters, this may return null when the two-argument constructor
        // was used.
        return advertisements;
    }

    public void setAdvertisements(List<Advertisement> advertisements) {
        this.advertisements = advertisements;
    }
}
