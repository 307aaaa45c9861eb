/*
 * Holds one page of offer results together with the server's total count and extra data. Gson
 * binds resultsCount to the "results_count" key.
 */
package com.e2g2.E2G2.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OffersWrapper {
    private List<Offer> results;

    @SerializedName("results_count")
    private long resultsCount;

    private AdditionalWrapper additional;

    public OffersWrapper() {
    }

    public OffersWrapper(List<Offer> results, AdditionalWrapper additional) {
        this.results = results;
        this.additional = additional;
    }

    public List<Offer> getResults() {
        return results;
    }

    public void setResults(List<Offer> results) {
        this.results = results;
    }

    public AdditionalWrapper getAdditional() {
    	// Never returns null. When no value was set it returns a fresh empty AdditionalWrapper
    	// that is not stored, so changes made to that object are lost on the next call.
    	return this.additional == null ? new AdditionalWrapper() : this.additional;
    }

    public void setAdditional(AdditionalWrapper additional) {
        this.additional = additional;
    }

	public long getResultsCount() {
		return resultsCount;
	}

	public void setResultsCount(long resultsCount) {
		this.resultsCount = resultsCount;
	}
}
