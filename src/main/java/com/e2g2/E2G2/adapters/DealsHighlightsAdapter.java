package com.e2g2.E2G2.adapters;

import android.content.Context;
import android.view.View;

import com.e2g2.E2G2.model.Highlights;

import java.util.List;

/**
 * Promotional highlights in the header pager of the deals, listings, events and news lists: one
 * page per highlight, tagged with it for the click listener, as ListingHighlightsAdapter shows them.
 */
public class DealsHighlightsAdapter extends ListingHighlightsAdapter {

	public DealsHighlightsAdapter(Context context, View.OnClickListener onClickListener, List<Highlights> highlightsList) {
		super(context, onClickListener, highlightsList);
	}
}
