/*
 * Shows a grid of councils that Council.findCouncils loads, with a progress bar and
 * pull-to-refresh. onCreateView inflates the layout and binds the views through the generated
 * injector; onViewCreated wires up the refresh control, turns its spinner on and starts the first
 * load. The load callback installs a new adapter, swaps the progress bar for the content, and
 * stops the spinner.
 */
package com.e2g2.E2G2.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.e2g2.E2G2.R;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.adapters.CouncilGridAdapter;
import com.e2g2.E2G2.model.Council;

import java.util.List;

import utils.ViewUtils;

public class CouncilListFragment extends GridFragment implements SwipeRefreshLayout.OnRefreshListener{

    /**
     * Package-private so the generated injector can assign them.
     */
    LinearLayout content;
    TextView empty;
    ProgressBar progress;

    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * A public no-argument constructor lets the system recreate the fragment.
     */
    public CouncilListFragment(){
        super();
    }

    public static CouncilListFragment newInstance(Bundle args){
        CouncilListFragment fragment = new CouncilListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_categories, container, false);
        // Binding here makes the fields ready before onViewCreated uses them.
        ButterKnife.inject(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        // The injector has already bound this view from the same id.
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.refresh1, R.color.refresh2, R.color.refresh3, R.color.refresh4);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Turns the spinner on for the first load; the load callback turns it off.
        mSwipeRefreshLayout.setRefreshing(true);

        loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    private void loadData() {
        Council.findCouncils(new TaskListener() {
            @Override
            public void taskCompleted(Object result) {
                if(getView() == null) return; //view destroyed - do nothing

                // A result that is not a List leaves the old adapter, but the progress bar is
                // still hidden.
                if(result instanceof List){
                    List data = (List)result;
                    CouncilGridAdapter adapter = new CouncilGridAdapter(getActivity(), data);
                    setGridAdapter(adapter);
                }

                // Hides the progress bar and shows the content container.
                ViewUtils.setGone(progress, true);
                ViewUtils.setGone(content, false);

                if(mSwipeRefreshLayout.isRefreshing())
                    mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }
}
