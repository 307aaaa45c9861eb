/*
 * Shows a paged list of events with a swipeable strip of promotional highlights in the list
 * header, a filter bar, and one card per event. onCreateView builds the header holding the count
 * label and the pager, and onViewCreated then fills the pager, wires the filter buttons and starts
 * ad loading. getPage merges the active filter values with the fragment arguments into each
 * Event.find request. Each page response can replace the highlights and the filter set before its
 * events reach the paging listener. The highlight list survives recreation through
 * onSaveInstanceState and onCreate under the key promotionals_items, and onDestroyView clears the
 * header views.
 */
package com.e2g2.E2G2.fragments;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.activities.HomeActivity;
import com.e2g2.E2G2.adapters.DealsHighlightsAdapter;
import com.e2g2.E2G2.core.AdLoader;
import com.e2g2.E2G2.model.Event;
import com.e2g2.E2G2.model.Highlights;
import com.e2g2.E2G2.model.Listing;
import com.e2g2.E2G2.model.ResponseWrapper;
import com.e2g2.E2G2.tasks.ApiTask;
import com.e2g2.views.RoundedTransformation;
import com.e2g2.views.paging.listview.PagingListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import utils.ViewUtils;

/**
 * Adds Event rows to the generic item list. It is also passed to DealsHighlightsAdapter as the
 * click listener, so taps on highlight pages arrive in onClick.
 */
public class EventsListFragment extends ItemListFragment<Event> implements OnClickListener {

	/**
	 * Caches each row's child views once, so recycled rows skip findViewById. author_background
	 * keeps the layout's own background so a row without a badge can get it back after a badged
	 * row recolored it.
	 */
	static class ViewHolder {

		ImageView iv_image;
		TextView tv_title;
		TextView tv_description_date;
		TextView tv_description_time;
		TextView tv_date;
		TextView tv_author;
		TextView tv_category;
		TextView tv_likes;
		TextView tv_comments;
		ViewGroup category_container;
		ViewGroup author_container;
		Drawable.ConstantState author_background;
	}



	protected LinearLayout header;
	protected TextView tv_count;
	/**
	 * Holds the last non-empty highlight list from a page response or from saved state, so the
	 * pager can be refilled when the view is recreated.
	 */
	protected List<Highlights> promotionals;
	protected ViewPager pager;
	/**
	 * Prints only the hour and the AM/PM marker. In an English locale a start at 14:30 prints as 2
	 * PM.
	 */
	SimpleDateFormat df = new SimpleDateFormat(DATE_TIME_FORMAT);
	private static final String DATE_TIME_FORMAT = "h a";

	public static EventsListFragment newInstance(Bundle bundle) {
		EventsListFragment eventsListFragment = new EventsListFragment();
		// With a null bundle no arguments are set, so getPage sends only the filter parameters.
		if (bundle != null) {
			eventsListFragment.setArguments(bundle);
		}

		return eventsListFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without this, onCreateOptionsMenu is not called and the events menu never appears.
		setHasOptionsMenu(true);

		// Restores the highlights saved by onSaveInstanceState so the pager can show them before
		// the first page arrives.
		if(savedInstanceState != null) {
			if(savedInstanceState.containsKey("promotionals_items")){
				promotionals = savedInstanceState.getParcelableArrayList("promotionals_items");
			}
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		System.out.println("jordan :: onviewcreated eventslist fragment");

		// onCreateView has already created the pager, so a restored list is shown right away.
		if (promotionals != null) {
			pager.setAdapter(new DealsHighlightsAdapter(getActivity(), this, promotionals));
		}

		// A missing or empty list hides the pager completely.
		boolean hasPromotionals = promotionals != null && !promotionals.isEmpty();

		ViewUtils.setGone(pager, !hasPromotionals);

		final ViewGroup v_filter = (ViewGroup) view.findViewById(R.id.v_filter);
		// The filter bar starts hidden, but its buttons are still wired and their states set
		// below.
		ViewUtils.setGone(v_filter, true);
		// get the filter buttons
		btn_filter = (Button) v_filter.findViewById(R.id.btn_filter);
		// Opens the filter screen with a copy of the current filter values, so it starts from what
		// is already applied. The two flags turn on its event filters and its subcategory filter,
		// and it reports back through this fragment.
		btn_filter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// start the filter fragment
				DynamicFiltersFragment filtersFragment = new DynamicFiltersFragment();
				filtersFragment.setListener(EventsListFragment.this);
				// build the fragment arguments
				Bundle args = new Bundle();
				if (additionalParams != null) {
					args.putAll(additionalParams);
				}
				args.putBoolean("args_filters_events", true);
				args.putBoolean("show_subcategories_filter", true);
				filtersFragment.setArguments(args);
				HomeActivity act = (HomeActivity) getActivity();
				act.addFromTopFragment(filtersFragment, "fragment_events_filter", "Filter", true, true);
			}
		});
		// The selected state marks that at least one filter is active.
		btn_filter.setSelected(additionalParams != null && !additionalParams.isEmpty());

		btn_filter_clear = (Button) v_filter.findViewById(R.id.btn_filter_clear);
		btn_filter_clear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Drops every filter and reloads. refresh hides this button again because the map
				// is now null.
				additionalParams = null;
				refresh();
			}
		});
		ViewUtils.setGone(btn_filter_clear, additionalParams == null || additionalParams.isEmpty());
		
		new AdLoader(getView(), getActivity()).execute("events", "param 2");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_list, container, false);
		PagingListView lv_list = (PagingListView) view.findViewById(android.R.id.list);
		// The header is inflated without a parent and added as a non-selectable header row, so it
		// scrolls with the list.
		header = (LinearLayout) View.inflate(getActivity(), R.layout.view_parent_listings_header, null);
		tv_count = (TextView) header.findViewById(R.id.tv_count);
		pager = (ViewPager) header.findViewById(R.id.pager);
		lv_list.addHeaderView(header, null, false);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// These are cleared so no views are held after teardown. The page callback checks pager
		// for null before giving it an adapter.
		pager = null;
		header = null;
		tv_count = null;
	}

	@Override
	protected ApiTask getPage(final int page, final TaskListener listener) {
		// Filter values go in first and fragment arguments second, so an argument with the same
		// key overwrites a filter. Example: filters {date: today} and arguments {query: jazz,
		// isGov: true} give {date: today, q: jazz, parent_category_id: fixed id}.
		HashMap<String, String> params = new HashMap<>();
		if (additionalParams != null) {
			for (String key : additionalParams.keySet()) {
				// String.valueOf turns a value of any type into text, and a null value becomes the
				// text null.
				params.put(key, String.valueOf(additionalParams.get(key)));
			}
		}
		Bundle args = getArguments();
		if (args != null) {
			for (String key : args.keySet()) {
				if ("query".equals(key)) {
					params.put("q", args.getString("query"));
				}
				else if ("isGov".equals(key)) {
						// Any isGov key adds the fixed category id, whatever its value.
						params.put("parent_category_id", "1084");
					}
				else {
					params.put(key, String.valueOf(args.get(key)));
				}
			}
		}
		// Asks for 20 events per page.
		return Event.find(20, page, params, new TaskListener() {

			@Override
			public void taskCompleted(Object results) {
				// A null result only hides the progress bar. The paging listener is not called, so
				// the list gets no page.
				if (results == null) {
					showProgressBar(false);
					return;
				}
				ResponseWrapper response = (ResponseWrapper) results;
				List<Highlights> newPromotionals = response.getPromotionals();
				// A page without highlights hides the pager but keeps the earlier list in
				// promotionals for saved state.
				boolean hasPromotionals = !newPromotionals.isEmpty();
				ViewUtils.setGone(pager, !hasPromotionals);
				if (hasPromotionals) {
					promotionals = newPromotionals;
					if (pager != null) pager.setAdapter(new DealsHighlightsAdapter(getActivity(), EventsListFragment.this, newPromotionals));
				}
				// Filters from the response replace the stored set before the filter section is
				// refreshed.
				filters = response.getAdditional().getFilters();
				checkFiltersSection();
				// Only the event results go on to the paging listener.
				listener.taskCompleted(response.getResults());
			}

		});
	}

	@Override
	protected View getView(Event singleItem, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder holder;
		if (row == null) {
			LayoutInflater inflater = LayoutInflater.from(getBaseActivity());
			row = inflater.inflate(getItemViewId(), null);

			holder = new ViewHolder();
			holder.iv_image = (ImageView) row.findViewById(R.id.iv_image);
			holder.tv_title = (TextView) row.findViewById(R.id.tv_title);
			holder.tv_description_date = (TextView) row.findViewById(R.id.tv_description_date);
			holder.tv_description_time = (TextView) row.findViewById(R.id.tv_description_time);
			holder.tv_date = (TextView) row.findViewById(R.id.tv_date);
			holder.tv_author = (TextView) row.findViewById(R.id.tv_author);
			holder.tv_category = (TextView) row.findViewById(R.id.tv_category);
			holder.tv_likes = (TextView) row.findViewById(R.id.tv_likes);
			holder.tv_comments = (TextView) row.findViewById(R.id.tv_comments);
			holder.category_container = (ViewGroup) row.findViewById(R.id.category_container);
			holder.author_container = (ViewGroup) row.findViewById(R.id.author_container);
			// This is read once, when the row is inflated and before any badge color is applied,
			// so it holds the layout's original background.
			Drawable authorBackground = holder.author_container.getBackground();
			holder.author_background = authorBackground != null ? authorBackground.getConstantState() : null;
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}

		// The licensee logo, when present, replaces the event image.
		String image = singleItem.getImgUrl();
		Listing l = singleItem.getLicensee();
		if(l != null && l.getLogoUrl() != null){
			image = l.getLogoUrl();
		}
		if (image != null) {
			int placeholder = R.drawable.placeholder_image_list;
			// The same placeholder shows while loading and on error, and the image is rounded and
			// fitted inside the view.
			E2G2Application.getPicasso(getBaseActivity()).load(image).placeholder(placeholder).error(placeholder).transform(new RoundedTransformation(16, 12)).fit().centerInside().into(holder.iv_image);
		} else {
			// With no image URL, the placeholder is loaded directly.
			E2G2Application.getPicasso(getActivity()).load(R.drawable.placeholder_image_list).tag(getActivity()).into(holder.iv_image);
		}
		holder.tv_title.setText(singleItem.getTitle());
		
		// Shows the start and end as abbreviated dates; an event on a single day shows one date.
		holder.tv_description_date.setText(DateUtils.formatDateRange(
				getActivity(), singleItem.getStartDateMillis(), singleItem.getEndDateMillis(),
				DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL));


		// Both times go through df, so an event from 9:00 to 17:30 reads 9 AM - 5 PM and the
		// minutes are dropped.
		String timeStart = df.format(new Date(singleItem.getStartDateMillis()));
		String timeEnd = df.format(new Date(singleItem.getEndDateMillis()));

		holder.tv_description_time.setText(timeStart + " - " + timeEnd);

		// tv_author shows the admission price.
		holder.tv_author.setText(singleItem.getAdmissionPrice());
		holder.tv_likes.setText(String.valueOf(singleItem.getVotesCount()));
		holder.tv_comments.setText(String.valueOf(singleItem.getCommentsCount()));
		// With no badge, the category strip is hidden and the author container gets its original
		// background back.
		boolean hideCategory = singleItem.getBadge() == null;
		ViewUtils.setGone(holder.category_container, hideCategory);
		if (singleItem.getBadge() != null) {
			// Color.parseColor needs a form such as #RRGGBB and throws IllegalArgumentException on
			// text it cannot parse.
			int color = Color.parseColor(singleItem.getBadge().getColor());
			holder.tv_category.setText(singleItem.getBadge().getTitle());
			holder.category_container.setBackgroundColor(color);
			holder.author_container.setBackgroundColor(color);
		} else {
			// Builds a new drawable from the saved state, so a recycled row that showed a badge
			// before gets its normal background again.
			holder.author_container.setBackgroundDrawable(holder.author_background != null ? holder.author_background.newDrawable(row.getResources()) : null);
		}
		return row;
	}

	@Override
	protected int getItemViewId() {
		return R.layout.item_events;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reads the event from the list's own adapter at the clicked position and opens its
		// details by id and title.
		Event singleItem = (Event) mListView.getAdapter().getItem(position);
		showEventDetails(singleItem.getId(), singleItem.getTitle());
	}

	@Override
	public void refresh() {
		// Brings the clear button and the filter button's selected state in line with the current
		// filters before reloading.
		ViewUtils.setGone(btn_filter_clear, additionalParams == null || additionalParams.isEmpty());
		if (btn_filter != null) {
			btn_filter.setSelected(additionalParams != null && !additionalParams.isEmpty());
		}
		super.refresh();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Inflate the menu; this adds items to the action bar if it is present.
		inflater.inflate(R.menu.fragment_events, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The calendar item is consumed and does nothing.
		if (id == R.id.menu_calendar) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		// Each highlight page carries its Highlights object as the view tag.
		handleOnHighlightClick((Highlights) v.getTag());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		if(outState == null){
			outState = new Bundle();
		}

		if(promotionals != null){
			// Copied into an ArrayList because putParcelableArrayList takes only that type.
			outState.putParcelableArrayList("promotionals_items", new ArrayList<Highlights>(promotionals));
		}

		super.onSaveInstanceState(outState);
	}
}
