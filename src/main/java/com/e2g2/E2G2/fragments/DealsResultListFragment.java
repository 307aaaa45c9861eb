/*
 * Shows a list of deal results and lets the user narrow it by category or by dynamic filters. A
 * category choice arrives either through the OnCategorySelectedListener callback or through an
 * Otto event, and both paths go to refreshWithCategory. That method rebuilds the shared
 * additionalParams bundle and reloads the list. The filter and clear buttons read and reset the
 * same bundle, and refresh keeps their selected and visible states in step with it. The map menu
 * item hands the currently loaded objects to a map fragment.
 */
package com.e2g2.E2G2.fragments;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.e2g2.E2G2.R;
import com.e2g2.E2G2.activities.HomeActivity;
import com.e2g2.E2G2.events.DealsCategorySelectedEvent;
import com.e2g2.E2G2.model.Category;
import com.squareup.otto.Subscribe;

import icepick.Icepick;

import java.util.ArrayList;

import utils.ViewUtils;

public class DealsResultListFragment extends DealsParentFragment implements OnCategorySelectedListener {

    private Button btn_filter_clear;
    private Button btn_filter;

    public DealsResultListFragment() {
        System.out.println("make changes to this class for offer deals");
    }

    /**
     * Uses the given bundle as the arguments unchanged, so the caller decides which of the keys
     * read elsewhere, such as category_id or fromHomeScreen, are present.
     */
    public static DealsResultListFragment newInstance(final Bundle args) {
        final DealsResultListFragment f = new DealsResultListFragment();
        f.setArguments(args);
        return f;
    }

    public static DealsResultListFragment newInstance(final int resultMode) {
        final DealsResultListFragment f = new DealsResultListFragment();
        final Bundle args = new Bundle();
        args.putInt("position", resultMode);
        f.setArguments(args);
        return f;
    }

    /**
     * Stores the ids as strings, so a category with id 12 and parent 3 gives category_id "12" and
     * parent_category_id "3". is_has_subcategories is true only when the category has at least one
     * child.
     */
    public static DealsResultListFragment newInstance(Category category) {
        final DealsResultListFragment f = new DealsResultListFragment();
        final Bundle args = new Bundle();
        args.putString("title", category.getName());
        args.putString("category_id", String.valueOf(category.getId()));
        args.putString("parent_category_id", String.valueOf(category.getParent_id()));
        args.putBoolean("is_show_all", false);
        args.putBoolean("is_has_subcategories", category.getChildrenCount() > 0);
        f.setArguments(args);
        return f;
    }

    /**
     * Marks the list as showing everything under the given parent rather than one category.
     */
    public static DealsResultListFragment newInstance(String parentId, String title) {
        final DealsResultListFragment f = new DealsResultListFragment();
        final Bundle args = new Bundle();
        args.putBoolean("is_show_all", true);
        args.putString("parent_category_id", parentId);
        args.putString("title", title);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called.
        setHasOptionsMenu(true);
        // Icepick restores annotated state fields from the saved bundle; on first creation the
        // bundle is null and nothing is restored.
        Icepick.restoreInstanceState(this, savedInstanceState);
    }
    
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Icepick.saveInstanceState(this, outState);
	}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The buttons belong to the destroyed view; onViewCreated binds them again.
        btn_filter_clear = null;
        btn_filter = null;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_deals_result, menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_filters:
                showCategorySelector();
                return true;

            case R.id.menu_map:
                final Bundle args = new Bundle();
                // The loaded objects are copied into a new list so the map fragment gets its own
                // snapshot. With no results nothing is opened, yet the item still counts as
                // handled.
                args.putParcelableArrayList("results_list", new ArrayList<>(objects));
                if(objects.size() > 0)
                    ((HomeActivity)getActivity()).replaceFlipFragment(DealsMapFragment.newInstance(args), "fragment_map", getTitle(), true, true);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        System.out.println("steven :: DealsResultListFragment :: onViewCreated");

        ViewGroup filtersGroup = (ViewGroup)view.findViewById(R.id.v_filter);
        // The filter bar is hidden here, but its buttons are still bound so refresh can update
        // them.
        ViewUtils.setGone(filtersGroup, true);

        btn_filter_clear = (Button)filtersGroup.findViewById(R.id.btn_filter_clear);
        btn_filter_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dropping the bundle removes every filter and category choice. refresh then hides
                // this button and unselects the filter button before reloading.
                additionalParams = null;
                refresh();
            }
        });

        btn_filter = (Button)filtersGroup.findViewById(R.id.btn_filter);
        btn_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DynamicFiltersFragment fragment = new DynamicFiltersFragment();
                fragment.setListener(DealsResultListFragment.this);
                final Bundle args = new Bundle();
                args.putBoolean("show_subcategories_filter", true);
                if (filters != null)
                    args.putParcelableArrayList("filters_list", new ArrayList<>(filters));
                // The current category becomes the parent for the filter screen's subcategory
                // list.
                if (getArguments().containsKey("category_id"))
                    args.putString("parent_id", getArguments().getString("category_id"));
                // Merged last, so current filter values override any key set above with the same
                // name.
                if (additionalParams != null) {
                    args.putAll(additionalParams);
                }

                fragment.setArguments(args);
                ((HomeActivity) getActivity()).addFromTopFragment(fragment, "fragment_deals_filters", "Filter", true, true);
            }
        });

        btn_filter.setSelected(additionalParams != null && !additionalParams.isEmpty());

        // When opened from the home screen, show the category selector once.
        if(getArguments().getBoolean("fromHomeScreen")) {
            // Removing the flag from the arguments keeps the selector from reopening when the view
            // is recreated, for example on returning to this fragment from the back stack.
            getArguments().remove("fromHomeScreen");
            showCategorySelector();
        }
    }

	@Override
	public void refresh() {
        // The clear button is shown only while at least one filter value is set. btn_filter may be
        // null between onDestroyView and the next onViewCreated.
        ViewUtils.setGone(btn_filter_clear, additionalParams == null || additionalParams.isEmpty());
        if (btn_filter != null)
            btn_filter.setSelected(additionalParams != null && !additionalParams.isEmpty());
		
		super.refresh();
	}

    /**
     * Opens the category list in selection mode; the pick comes back through onCategorySelected on
     * this fragment.
     */
    protected void showCategorySelector() {
        final CategoriesFragment fragment = new CategoriesFragment();
        fragment.setOnCategorySelectedListener(DealsResultListFragment.this);
        Bundle categoriesArgs = new Bundle();
        categoriesArgs.putBoolean("is_category_selection", true);
        fragment.setArguments(categoriesArgs);
        ((HomeActivity) getActivity()).addFromTopFragment(fragment, "fragment_category_selected", getString(R.string.label_categories), true, true);
    }

    @Subscribe
    public void onCategorySelectedEvent(DealsCategorySelectedEvent e) {
        // Events without an arg_category entry are ignored.
        if (e.args != null && e.args.containsKey("arg_category")) {
            final Category category = e.args.getParcelable("arg_category");
            refreshWithCategory(category);
        }
    }

    @Override
    public void onCategorySelected(Category category) {
        refreshWithCategory(category);
    }

    /**
     * Rebuilds additionalParams from a category and reloads; a null category changes nothing. The
     * bundle is cleared first, so keys from an earlier choice never carry over, and a show-all
     * category leaves it empty. Otherwise the title is set, and then either every entry of the
     * category's own params is copied as a string or, when it has none, its id becomes
     * parent_category_id. For example, a category named Food with id 42 and no params gives
     * {title: Food, parent_category_id: "42"}.
     */
    private void refreshWithCategory(Category category) {
        System.out.println("se debug :: DRLF refreshWithCategory :: " + category);
        if (category != null)
            System.out.println("se debug :: refreshWithCategory Category and additional params :: " + category.getName() + " :: " + category.isShowAll() + " :: " + additionalParams);
        if (category == null) return;

        if (this.additionalParams == null)
            this.additionalParams = new Bundle();
        additionalParams.clear();

        if (category.isShowAll()) {
            if (additionalParams.containsKey("parent_category_id"))
                additionalParams.remove("parent_category_id");
            if (additionalParams.containsKey("title"))
                additionalParams.remove("title");
        } else {
            additionalParams.putString("title", category.getName());
            if (category.getParams() != null && !category.getParams().isEmpty()) {
                for (String key : category.getParams().keySet()) {
                    System.out.println("se debug :: DRLF refreshWithCategory params :: " + key + " :: " + category.getParams().get(key));
                    additionalParams.putString(key, String.valueOf(category.getParams().get(key)));
                }
            } else {
                System.out.println("se debug :: DRLF refreshWithCategory parent_category_id :: " + String.valueOf(category.getId()));
                additionalParams.putString("parent_category_id", String.valueOf(category.getId()));
            }
            System.out.println("se debug :: final params :: " + additionalParams);
        }

        refresh(null);
    }
}
