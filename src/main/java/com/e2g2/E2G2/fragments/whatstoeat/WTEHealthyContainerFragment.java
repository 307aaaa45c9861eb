/*
 * Fetches the healthy subtypes once with a one-item GetNoveltiesTask, keeps them across view
 * re-creation, and builds the pager and the subtype row from them. setupPager needs both views and
 * a non-null subtypes list. It therefore runs straight from onViewCreated when subtypes already
 * exist, or else from the task callback, but only while a view exists. The row adapter and the
 * pager share one selected index: a tap moves the pager, and a page change updates the row and
 * scrolls it.
 */
package com.e2g2.E2G2.fragments.whatstoeat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.e2g2.E2G2.Const;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.adapters.HealthyCategoriesAdapter;
import com.e2g2.E2G2.adapters.WTEHealthyFragmentsAdapter;
import com.e2g2.E2G2.fragments.BaseFragment;
import com.e2g2.E2G2.model.Novelty;
import com.e2g2.E2G2.model.WTESubcategory;
import com.e2g2.E2G2.tasks.GetNoveltiesTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The Healthy tab: a row of healthy subtypes over a pager with one WTEHealthyFragment each, "All"
 * first. Tapping a subtype turns the pager to it, and turning the pager selects the subtype.
 */
public class WTEHealthyContainerFragment extends BaseFragment {

    /**
     * Horizontal list of subtype names; usable only between onViewCreated and onDestroyView.
     */
    RecyclerView rvSubcategories;
    ViewPager viewPager;

    /**
     * Rebuilt by each setupPager; its selected index mirrors the pager's current page.
     */
    HealthyCategoriesAdapter mAdapter;

    /**
     * The server's subtypes, without "All". Null until they are loaded.
     */
    protected List<WTESubcategory> subtypes;

    /**
     * Null args leave the fragment without arguments.
     */
    public static WTEHealthyContainerFragment newInstance(Bundle args) {
        WTEHealthyContainerFragment fragment = new WTEHealthyContainerFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wte_healthy_container, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvSubcategories = (RecyclerView) view.findViewById(R.id.rv_subcategories);
        rvSubcategories.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        viewPager = (ViewPager) view.findViewById(R.id.vp_healthy);

        // Subtypes kept from an earlier view skip the request, so a view rebuilt from the back
        // stack needs no network call.
        if (subtypes != null) {
            setupPager();
            return;
        }
        // Only the subtypes of this answer are used; each page loads its own novelties.
        new GetNoveltiesTask(Const.NoveltyType.HEALTHY, 1, 0, null, new TaskListener() {
            @Override
            public void taskCompleted(Object data) {
                // Any other result, including null, leaves an empty list, so the pager still gets
                // its All page.
                subtypes = new ArrayList<>();
                if (data instanceof Novelty.NoveltyListWrapper && ((Novelty.NoveltyListWrapper) data).subtypes != null) {
                    subtypes = ((Novelty.NoveltyListWrapper) data).subtypes;
                }
                // The reply can arrive after onDestroyView, when the view fields are null; the
                // next onViewCreated then finds subtypes set and builds the pager itself.
                if (getView() != null) {
                    setupPager();
                }
            }
        }).execute();
    }

    @Override
    public void onDestroyView() {
        // Released so the fragment does not hold on to the destroyed views.
        rvSubcategories = null;
        viewPager = null;
        super.onDestroyView();
    }

    private void setupPager() {
        // "All" comes first and carries no subtype id; WTEHealthyFragmentsAdapter relies on that.
        WTESubcategory all = new WTESubcategory();
        all.name = "All";
        List<WTESubcategory> items = new ArrayList<>();
        items.add(all);
        // Two server subtypes give three items: All at index 0 and the first subtype at index 1.
        items.addAll(subtypes);

        String[] titles = new String[items.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = items.get(i).name;
        }

        // The titles include All but subtypes does not, so the two lists differ in length by one.
        viewPager.setAdapter(new WTEHealthyFragmentsAdapter(titles, subtypes, getChildFragmentManager()));

        mAdapter = new HealthyCategoriesAdapter(getActivity(), items, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter has already selected the tapped position.
                viewPager.setCurrentItem(mAdapter.getSelectedIndex());
            }
        });
        // Starts the row on the pager's current page, so the two agree before any tap or swipe.
        mAdapter.setSelectedIndex(viewPager.getCurrentItem());
        rvSubcategories.setAdapter(mAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mAdapter.setSelectedIndex(position);
                // Redraws every row item, so the previously selected one is updated as well.
                mAdapter.notifyDataSetChanged();
                rvSubcategories.scrollToPosition(position);
            }
        });
    }
}
