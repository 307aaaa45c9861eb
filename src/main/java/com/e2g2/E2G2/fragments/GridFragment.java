package com.e2g2.E2G2.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.e2g2.E2G2.E2G2Application;
import com.squareup.picasso.Picasso;

/**
 * ListFragment-style base for a grid. Subclasses inflate a layout whose GridView has the id
 * android.R.id.list; the adapter is kept across view re-creation and set on the new grid.
 */
public abstract class GridFragment extends BaseFragment {

    protected ListAdapter mAdapter;

    protected Picasso picasso;

    private GridView mGrid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        picasso = E2G2Application.getPicasso(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mGrid = (GridView) view.findViewById(android.R.id.list);
        mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                onGridItemClick((GridView) parent, v, position, id);
            }
        });
        if (mAdapter != null) {
            mGrid.setAdapter(mAdapter);
        }
    }

    @Override
    public void onDestroyView() {
        mGrid = null;
        super.onDestroyView();
    }

    public void setGridAdapter(ListAdapter adapter) {
        mAdapter = adapter;
        if (mGrid != null) {
            mGrid.setAdapter(adapter);
        }
    }

    public void setGridShown(boolean shown) {
        if (mGrid != null) {
            mGrid.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Called when a grid cell is tapped. Does nothing by default.
     */
    public void onGridItemClick(GridView g, View v, int position, long id) {
    }
}
