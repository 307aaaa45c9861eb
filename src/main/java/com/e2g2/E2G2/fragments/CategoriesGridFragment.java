/*
 * Shows categories in a grid with a progress bar and pull-to-refresh, and opens the deals screen
 * for a tapped category through HomeActivity. When no parent id is given, loading takes two
 * requests: the first response only supplies the offer total of the category with id 1, then the
 * same parameters are sent again with parent_id 1, and that second response fills the grid. The
 * grid gets a "View All" entry at the top, and its adapter is reused on later loads. View
 * references and the running request are dropped in onDestroyView.
 */
package com.e2g2.E2G2.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.activities.HomeActivity;
import com.e2g2.E2G2.adapters.CategoriesGridAdapter;
import com.e2g2.E2G2.model.CategoriesWrapper;
import com.e2g2.E2G2.model.Category;
import com.e2g2.E2G2.tasks.ApiTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

public class CategoriesGridFragment extends GridFragment implements SwipeRefreshLayout.OnRefreshListener{

    /**
     * Holds the latest request; the nested second request replaces the first, so onDestroyView
     * cancels whichever is current.
     */
    private ApiTask mLoadCategoriesTask;

    /**
     * Reset and summed only on a load without parent_id; a reload with a category keeps the
     * previous total.
     */
    private int viewAllCount;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private ProgressBar progressBar;

    /**
     * Created fresh in onViewCreated, then emptied and set to null in onDestroyView.
     */
    public Stack<CategoriesWrapper> categoriesStack;

    public static CategoriesGridFragment newInstance(Bundle args){
        CategoriesGridFragment fragment = new CategoriesGridFragment();
        if(args != null)
            fragment.setArguments(args);
        return fragment;
    }

    public static CategoriesGridFragment newInstance(String id, String label){
        CategoriesGridFragment fragment = new CategoriesGridFragment();
        Bundle args = new Bundle();
        args.putString("parent_id", id);
        args.putString("title", label);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        return inflater.inflate(R.layout.fragment_categories, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        progressBar = (ProgressBar) view.findViewById(android.R.id.progress);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        mSwipeRefreshLayout.setColorScheme(R.color.refresh_light, R.color.refresh_normal, R.color.refresh_dark,
                R.color.refresh_darkslategray);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // A new stack is made each time the view is created.
        categoriesStack = new Stack<CategoriesWrapper>();
        reload(null);
    }

    @Override
    public void onDestroyView(){
        // Teardown runs before super; progressBar set to null turns later showProgressBar calls
        // into no-ops.
        if(mLoadCategoriesTask != null && mLoadCategoriesTask.getStatus() == AsyncTask.Status.RUNNING)
            mLoadCategoriesTask.cancel(true);
        mLoadCategoriesTask = null;
        progressBar = null;
        mSwipeRefreshLayout = null;

        if(categoriesStack != null && !categoriesStack.empty())
            categoriesStack.clear();
        categoriesStack = null;

        super.onDestroyView();
    }

    @Override
    public void onGridItemClick(GridView g, View v, int position, long id) {
        super.onGridItemClick(g, v, position, id);

        // mAdapter comes from GridFragment and is set by findCategories, so it is a
        // CategoriesGridAdapter here.
        List<Category> mData = ((CategoriesGridAdapter)mAdapter).getCategories();
        if(mData == null) return;

        onCategorySelected(mData.get(position));
    }

    public void reload(Category category){
        // This sets visibility rather than flipping it, so the bar is shown and the grid hidden
        // whatever their state was before.
        showProgressBar(true);
        HashMap<String, String> args = new HashMap<String, String>();
        // Unlike the list fragment, no arguments are read and no "level" is sent; reload(null)
        // takes the two-request path.
        if(category != null)
            args.put("parent_id", String.valueOf(category.getId()));
        args.put("with_offers", String.valueOf(true));
        args.put("city_id", String.valueOf(E2G2Application.getInstance().getCityId()));
        findCategories(args, category);
    }

    /**
     * Returns early once the view is gone, so late callbacks touch nothing.
     */
    private void showProgressBar(boolean show){
        if( progressBar == null) return;
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        // The grid's shown state is always the opposite of the bar's.
        setGridShown(!show);
    }

    @Override
    public void onRefresh() {
        // The indicator stays on until the second response turns it off.
        mSwipeRefreshLayout.setRefreshing(true);
        reload(null);
    }

    public void onCategorySelected(Category category) {
        DealsParentFragment fragment = category.isShowAll() ? DealsParentFragment.newInstance(String.valueOf(category.getId()),
                category.getName()) : DealsParentFragment.newInstance(category);

        ((HomeActivity) getActivity()).replaceFragment(fragment, "categories_fragment",
                category.isShowAll() ? "All Deals" : category.getName(),
                true, true);
    }

    private void findCategories(final HashMap<String, String> params, final Category parentCategory) {
        mLoadCategoriesTask = Category.find( 50, "", 1, params, new TaskListener<CategoriesWrapper>() {
            @Override
            public void taskCompleted(CategoriesWrapper wrapper) {

                // Example: reload(null) sends no parent_id; if the results hold id 1 with 30
                // offers, viewAllCount becomes 30 and a second request with parent_id=1 follows,
                // whose callback skips this block.
                if(!params.containsKey("parent_id")){
                    viewAllCount = 0;
                    for(Category c : wrapper.getResults()){
                        if(c.getId() == 1)
                            viewAllCount += c.getOffers_count();
                    }
                    HashMap<String, String> args = new HashMap<String, String>();
                    // Copies the parameters so the map captured by the first listener stays
                    // unchanged.
                    args.putAll(params);
                    args.put("parent_id", "1");
                    findCategories(args, parentCategory);
                    return;
                }

                if(mSwipeRefreshLayout.isRefreshing())
                    mSwipeRefreshLayout.setRefreshing(false);
                // Only a detached fragment is skipped here; the refresh indicator has already been
                // updated.
                if(isDetached())return;

                List<Category> list = new ArrayList<Category>();

                //add view all item
                Category viewAllItem = new Category("View All");
                // The entry takes the parent id, 1 after the two-request load, so opening it lists
                // that parent's deals; the parse works because ids are written with
                // String.valueOf.
                viewAllItem.setId(Integer.parseInt(params.get("parent_id")));
                viewAllItem.setShowAll(true);
                viewAllItem.setOffers_count(viewAllCount);

                list.add(viewAllItem);
                list.addAll(wrapper.getResults());

                // Later loads swap the list into the existing adapter and invalidate it; the first
                // load creates the adapter with the picasso instance.
                if(mAdapter != null){
                    ((CategoriesGridAdapter) mAdapter).setCategories(list);
                    ((CategoriesGridAdapter) mAdapter).notifyDataSetInvalidated();
                }else{
                    CategoriesGridAdapter adapter = new CategoriesGridAdapter(getActivity(), list, picasso);
                    setGridAdapter(adapter);
                }
                // Hides the progress bar again and shows the grid.
                showProgressBar(false);
            }
        });
    }
}
