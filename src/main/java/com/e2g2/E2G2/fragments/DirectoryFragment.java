/*
 * Shows a paged list of directory categories for the current city, filtered by the optional
 * parent_id and category_id arguments. Each row shows the category's name, description, listing
 * count and icon. Tapping a category that has children opens a filter screen for it, a leaf with
 * listings opens its listings list, and a leaf with none does nothing. While resumed, the fragment
 * is registered on the application's event bus, and a city change reloads the list so getPage
 * picks up the new city id.
 */
package com.e2g2.E2G2.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.activities.HomeActivity;
import com.e2g2.E2G2.events.CityChangedEvent;
import com.e2g2.E2G2.model.Category;
import com.e2g2.E2G2.tasks.ApiTask;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;

public class DirectoryFragment extends ItemListFragment<Category> {
    /**
     * Row views, looked up once in getView and kept as the row's tag.
     */
    static class ViewHolder {

        TextView title;
        TextView description;
        TextView count;
        ImageView category_icon;

    }

    public static DirectoryFragment newInstance(final Bundle args){
        final DirectoryFragment f = new DirectoryFragment();
        if(args != null)
            f.setArguments(args);
        return f;
    }

    /**
     * Creates a new instance of {@link #DirectoryFragment}.
     */


    public DirectoryFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the filters menu is not added.
        setHasOptionsMenu(true);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Registration is tied to resume and pause, so city change events arrive only while the
        // fragment is in the foreground, and every register is matched by an unregister.
        E2G2Application.BUS().register(this);
    }

    @Override
    public void onPause() {
        E2G2Application.BUS().unregister(this);
        super.onPause();
    }


    /**
     * Handles the creation of this fragment's view.
     *
     * @see Fragment#onCreateView(LayoutInflater, ViewGroup, Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the view for this fragment.
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    private String getParentId() {
        // Null when the argument is absent, in which case getPage sends no parent_id.
        return getArguments().getString("parent_id", null);
    }

    /**
     * Looks up city_id first as a direct intent extra, then inside the intent's app_data bundle,
     * and returns null when neither holds it. getDistance and getOrder follow the same order for
     * their own keys.
     */
    protected String getCityId() {
        String city = getActivity().getIntent().getStringExtra("city_id");

        if (city != null) {
            return city;
        }

        Bundle appData = getActivity().getIntent().getBundleExtra("app_data");

        if (appData != null && appData.getString("city_id") != null) {
            return appData.getString("city_id");
        }
        else {
            return null;
        }
    }

    protected String getCategoryId() {
        return getArguments().getString("category_id", null);
    }

    protected String getDistance() {
        String distance = getActivity().getIntent().getStringExtra("distance");

        if (distance != null) {
            return distance;
        }

        Bundle appData = getActivity().getIntent().getBundleExtra("app_data");

        if (appData != null && appData.getString("distance") != null) {
            return appData.getString("distance");
        }
        else {
            return null;
        }
    }

    protected String getOrder() {
        String order = getActivity().getIntent().getStringExtra("order");

        if (order != null) {
            return order;
        }

        Bundle appData = getActivity().getIntent().getBundleExtra("app_data");

        if (appData != null && appData.getString("order") != null) {
            return appData.getString("order");
        }
        else {
            return null;
        }
    }

    /**
     * Gets a page of categories.
     *
     * @param page     The page of categories to get.
     * @param listener The TaskListener to be notified when the AsyncTask
     *                 completes.
     */
    @Override
    protected ApiTask getPage(final int page, final TaskListener listener) {

        final HashMap<String, String> args = new HashMap<>();


        // parent_id and category_id are each sent only when the matching argument is present.
        if (getParentId() != null) {
            args.put("parent_id", getParentId());
        }

        if (getCategoryId() != null) {
            args.put("category_id", getCategoryId());
        }

        // The counts are the current city's.
        args.put("city_id", String.valueOf(E2G2Application.getInstance().getCityId()));

        // Passed to Category.find as the per-page count.
        final int PAGINATE_COUNT = 20;
        return Category.find(PAGINATE_COUNT,
                "", page, args,
                listener);

    }

    @Override
    protected View getView(Category category, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        View view = convertView;
        // A new row is inflated against the parent without being attached to it, since the list
        // adds it itself.
        if (view == null) {
            final LayoutInflater inflater = LayoutInflater.from(getActivity());
            view = inflater.inflate(R.layout.item_directory, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView)view.findViewById(R.id.title);
            holder.description = (TextView)view.findViewById(R.id.description);
            holder.count = (TextView)view.findViewById(R.id.count);
            holder.category_icon = (ImageView)view.findViewById(R.id.category_icon);
            view.setTag(holder);
        }
        else {
            holder = (ViewHolder)view.getTag();
        }
        holder.title.setText(category.getName());
        holder.description.setText(category.getDescription());
        // The count is an int, so it is turned into text first; setText with an int would be read
        // as a string resource id.
        holder.count.setText(Integer.toString(category.getListingCount()));
        // Cancelled and cleared before loading so a recycled row never keeps, nor later receives,
        // the previous category's icon when the new one has none.
        E2G2Application.getPicasso(getActivity()).cancelRequest(holder.category_icon);
        holder.category_icon.setImageDrawable(null);

        // Only a non-empty icon address is loaded, fitted inside the view without cropping.
        // Otherwise the row stays blank after the clear above.
        if (category.getIcon() != null && !category.getIcon().isEmpty()) {
            E2G2Application.getPicasso(getActivity()).load(category.getIcon()).fit().centerInside().into(holder.category_icon);
        }

        return view;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);

        // Every tapped category carries itself, its filterable flag and the current city;
        // parent_id and title are added only on the two branches below.
        Bundle args = new Bundle();
        Category category = adapter.getItem(position);
        args.putParcelable("arg_category", category);
        args.putBoolean("filterable", category.isFilterable());
        // The business list is the current city's.
        args.putString("city_id", String.valueOf(E2G2Application.getInstance().getCityId()));

        // For example, a category with id 7 and three children opens the filter screen with
        // parent_id "7" and its filters list. A leaf is opened only when its listing count is
        // above zero.
        if (category.getChildrenCount() > 0) {
            args.putString("parent_id", Integer.toString(category.getId()));
            args.putString("title", category.getName());
            args.putParcelableArrayList("filters_list", new ArrayList<>(category.getFilters()));

            DirectoryFiltersFragment fragment = new DirectoryFiltersFragment();
            fragment.setArguments(args);

            ((HomeActivity)getActivity()).replaceFragment(fragment, "fragment_directory_filters", category.getName(), true, true);
        }
        else {
            if (category.getListingCount() > 0) {
                args.putString("title", category.getName());
                args.putString("parent_id", Integer.toString(category.getId()));
                showListingsList(args, category.getName());
            }
        }

     }

    @Subscribe
    public void onCityChangedEvent(CityChangedEvent newEvent) {
        // Reloads the list, and getPage reads the city id again.
        refresh();
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The parent's menu items are kept, and the filters menu is added after them.
        inflater.inflate(R.menu.fragment_filters, menu);
    }

	@Override
	protected int getItemViewId() {
		return R.layout.item_category;
	}
}
