/*
 * Shows a list of categories fetched from the API, headed by a "view all" entry, with the
 * response's popular categories added ahead of it when there are any. Creating the view and
 * pull-to-refresh both call reload, which builds the query parameters and starts a request through
 * Category.find; the request's listener builds a new CategoriesSectionsAdapter from the response.
 * A tap looks the category up by position and either hands it back to a registered listener, when
 * the "is_category_selection" argument is true, or opens the deals screen through HomeActivity.
 * The running request is kept so onDestroyView can cancel it.
 */
package com.e2g2.E2G2.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.activities.HomeActivity;
import com.e2g2.E2G2.adapters.CategoriesSectionsAdapter;
import com.e2g2.E2G2.model.CategoriesWrapper;
import com.e2g2.E2G2.model.Category;
import com.e2g2.E2G2.tasks.ApiTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CategoriesFragment extends ListFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * The latest category request; each reload replaces it, and onDestroyView cancels it if it is
     * still running.
     */
    private ApiTask mLoadCategoriesTask;

    /**
     * Total offer count from the last response, shown on the "view all" entry.
     */
    private int viewAllCount;
    /**
     * Held weakly so this fragment does not keep the listener alive; it is read only in
     * category-selection mode.
     */
    private WeakReference<OnCategorySelectedListener> mListenerWeakReference;

    /**
     * With null args the fragment has no arguments, so reload asks for the top-level categories.
     */
    public static CategoriesFragment newInstance(Bundle args){
        CategoriesFragment fragment = new CategoriesFragment();
        if(args != null)
            fragment.setArguments(args);
        return fragment;
    }

    /**
     * The id is stored as "parent_id", so reload(null) asks for that category's children.
     */
    public static CategoriesFragment newInstance(String id, String label){
        CategoriesFragment fragment = new CategoriesFragment();
        Bundle args = new Bundle();
        args.putString("parent_id", id);
        args.putString("title", label);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        // Passing null asks for the children of the "parent_id" argument, or without it for the
        // top-level categories.
        reload(null);
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // Only a running task is cancelled, and cancel(true) may interrupt it; the reference is
        // dropped in either case.
        if(mLoadCategoriesTask != null && mLoadCategoriesTask.getStatus() == AsyncTask.Status.RUNNING)
            mLoadCategoriesTask.cancel(true);
        mLoadCategoriesTask = null;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();

    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // The click position indexes straight into the adapter's category list; a null list
        // ignores the tap.
        List<Category> mData = ((CategoriesSectionsAdapter)getListAdapter()).getCategories();
        if(mData == null) return;

        onCategorySelected(mData.get(position));
    }

    /**
     * Example: reload(category with id 7) sends parent_id=7, with_offers=true, city_id=current
     * city and level=1; a non-null category wins over the "parent_id" argument.
     */
    public void reload(Category category){
        HashMap<String, String> args = new HashMap<String, String>();
        if(category != null)
            args.put("parent_id", String.valueOf(category.getId()));
        else if(getArguments() != null && getArguments().getString("parent_id") != null)
            args.put("parent_id", getArguments().getString("parent_id"));
        args.put("with_offers", String.valueOf(true));
        args.put("city_id", String.valueOf(E2G2Application.getInstance().getCityId()));
        args.put("level", "1");
        findCategories(args, category);
    }

    @Override
    public void onRefresh() {
        reload(null);
    }

    public void onCategorySelected(Category category) {
        System.out.println("se debug :: refreshWithCategory Category :: " + category.getName() + " :: " + category.isShowAll() + " :: " + getArguments());
        // getBoolean returns false when the key is absent, so a missing flag opens the deals
        // screen instead.
        if(getArguments() != null && getArguments().getBoolean("is_category_selection")){
            // The fragment pops itself first, then passes the category back only if the listener
            // has not been collected.
            getFragmentManager().popBackStackImmediate();

            System.out.println("se debug :: refreshWithCategory Category 2 :: " + mListenerWeakReference);
            if(mListenerWeakReference != null && mListenerWeakReference.get() != null){
                System.out.println("se debug :: refreshWithCategory Category 3 :: " + mListenerWeakReference.get());
                mListenerWeakReference.get().onCategorySelected(category);
            }
        }else{
            System.out.println("se debug :: refreshWithCategory Category 1.5");
            // A "view all" entry opens deals by its id and label; a normal category is passed
            // whole.
            DealsParentFragment fragment = category.isShowAll() ? DealsParentFragment.newInstance(String.valueOf(category.getId()),
                    category.getName()) : DealsParentFragment.newInstance(category);

            ((HomeActivity) getActivity()).replaceFragment(fragment, "fragment_categories",
                    category.isShowAll() ? getString(R.string.label_all_deals) : category.getName(), true, true);
        }
    }

    private void findCategories(HashMap<String, String> params, final Category parentCategory) {
        mLoadCategoriesTask = Category.find( 50, "", 1, params, new TaskListener<CategoriesWrapper>() {
            @Override
            public void taskCompleted(CategoriesWrapper wrapper) {

                // Stored before the isAdded check, so the count is kept even when the result
                // arrives after detach.
                viewAllCount = wrapper.getTotalOffers();

                // Stops here once removed or detached, because getString and getActivity below
                // need an attached fragment.
                if(!isAdded())return;

                List<Category> list = new ArrayList<Category>();

                //add view all item
                Category viewAllItem = new Category(getString(R.string.label_view_all));
                // onCategorySelected passes this fixed id 0 when it opens the all-deals screen.
                viewAllItem.setId(0);
                viewAllItem.setShowAll(true);
                viewAllItem.setOffers_count(viewAllCount);

                list.add(viewAllItem);
                list.addAll(wrapper.getResults());

                CategoriesSectionsAdapter adapter = new CategoriesSectionsAdapter(getActivity());
                // Popular items go in first, and only when the list is non-empty, so they sit
                // above the "view all" entry.
                if(wrapper.getPopular() != null && !wrapper.getPopular().isEmpty())
                    adapter.addItems(wrapper.getPopular());
                adapter.addItems(list);

                setListAdapter(adapter);
            }
        });
    }

    /**
     * Only a weak reference is kept, so the caller must hold the listener elsewhere for the
     * callback to fire.
     */
    public void setOnCategorySelectedListener(OnCategorySelectedListener listener){
        mListenerWeakReference = new WeakReference<OnCategorySelectedListener>(listener);
    }
}
