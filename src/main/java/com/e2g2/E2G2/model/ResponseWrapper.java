/*
 * A generic page of parsed results of Parcelable type K, with promotional highlights, the total
 * from "results_count" and optional extra data. The no-argument constructor starts both lists
 * empty. The two-argument constructor stores the given lists unchanged and leaves resultsCount at
 * 0 and additional null.
 */
package com.e2g2.E2G2.model;

import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ResponseWrapper<K extends Parcelable> {
    private List<K> results;
    private List<Highlights> promotionals;
    
    @SerializedName("results_count")
    private long resultsCount;

    private AdditionalWrapper additional;

    public ResponseWrapper() {
    	results = new ArrayList<K>();	
    	promotionals = new ArrayList<Highlights>();
    }

    public ResponseWrapper(List<K> results,List<Highlights> promotionals) {
        this.results = results;
        this.promotionals = promotionals;
    }

    public List<K> getResults() {
        return results;
    }

    public void setResults(List<K> results) {
        this.results = results;
    }
    public List<Highlights> getPromotionals() {
        return promotionals;
    }

    public void setPromotionals(List<Highlights> promotionals) {
        this.promotionals = promotionals;
    }

	public long getResultsCount() {
		return resultsCount;
	}

	public void setResultsCount(long resultsCount) {
		this.resultsCount = resultsCount;
	}

    public AdditionalWrapper getAdditional() {
        // A missing additional is replaced on each call by a fresh empty AdditionalWrapper that is
        // never stored.
        return additional == null ? new AdditionalWrapper() : additional;
    }

    public void setAdditional(AdditionalWrapper additional) {
        this.additional = additional;
    }

}
