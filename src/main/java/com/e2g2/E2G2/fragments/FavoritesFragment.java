/*
 * Shows the signed-in user's favourite listings as one unpaged list, reusing the listings screen
 * and adding the filters menu. getPage ignores the page number and fetches every favourite at
 * once. An unauthorized result shows the sign-in view instead of the list.
 */
package com.e2g2.E2G2.fragments;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import com.e2g2.E2G2.R;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.model.Listing;
import com.e2g2.E2G2.tasks.ApiTask;
import com.e2g2.oauth2.RequestUnauthorizedException;

import java.util.List;

public class FavoritesFragment extends ListingsListFragment {

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.fragment_filters, menu);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHasOptionsMenu(true);
	}

	public static FavoritesFragment newInstance(int position) {
		FavoritesFragment f = new FavoritesFragment();

		// Supply index input as an argument.
		Bundle args = new Bundle();
		args.putInt("position", position);
		f.setArguments(args);

		return f;
	}

	@Override
	protected ApiTask getPage(int page, final TaskListener listener) {
		showProgressBar(true);
		// The page number is not used, so each call fetches the whole favourites set.
		return Listing.findFavouriteListings(new TaskListener() {

			@Override
			public void taskCompleted(Object results) {
				// Results that arrive after the fragment is detached or hidden are dropped, and
				// the spinners are left as they were.
				if (getActivity() == null)
					return;
				if (!isVisible())
					return;
				// An unauthorized request shows the sign-in view and stops both progress
				// indicators.
				if (results instanceof RequestUnauthorizedException) {
					if (signInView != null) {
						signInView.setVisibility(View.VISIBLE);
					}
					showProgressBar(false);
					mSwipeRefreshLayout.setRefreshing(false);
				} else {
					if (signInView != null) {
						signInView.setVisibility(View.GONE);
					}
					showProgressBar(false);
					mSwipeRefreshLayout.setRefreshing(false);

					if(results != null) {
						@SuppressWarnings("unchecked")
						List<Listing> listings = (List<Listing>) results;
						
						if(adapter == null)
							return;
						
						// The old rows are cleared first, so a reload replaces the list instead of
						// adding to it.
						adapter.removeAllItems();
						mListView.onFinishLoading(false, listings);

						// no further pages are loaded for favourites
						mListView.setHasMoreItems(false);
					}
				}
			}
		});
	}

}
