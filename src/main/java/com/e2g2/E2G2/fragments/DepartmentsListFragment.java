/*
 * Shows a paged list of departments, each row drawn from the department's licensee with an image,
 * title, description and an open or closed label. getPage fetches each page, turning the shared
 * additionalParams bundle and an optional query argument into request parameters. The filter
 * button opens a filter screen that reports back to this fragment, and the clear button drops
 * those params and reloads. Tapping a row opens the licensee's details.
 */
package com.e2g2.E2G2.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.activities.HomeActivity;
import com.e2g2.E2G2.model.Department;
import com.e2g2.E2G2.tasks.ApiTask;
import com.e2g2.views.EllipsizingTextView;

import java.util.HashMap;

import utils.ViewUtils;

public class DepartmentsListFragment extends ItemListFragment<Department> {

    /**
     * Holds one row's views. ButterKnife.inject fills them through the generated injector, so the
     * field names must keep matching it.
     */
    static class ViewHolder {

        ImageView image;
        EllipsizingTextView title;
        EllipsizingTextView description;
        TextView tvOpen;

        ViewHolder(final View view) {
            ButterKnife.inject(this, view);
        }
    }

    public static DepartmentsListFragment newInstance(final Bundle args){
        final DepartmentsListFragment f = new DepartmentsListFragment();
        // With null args the fragment has no arguments, and getPage then skips the query lookup.
        if(args != null)
            f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Handles the creation of this fragment's view.
     *
     * @see android.app.Fragment#onCreateView(LayoutInflater, ViewGroup, Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the view for this fragment.
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Rows are drawn without separators.
        mListView.setDividerHeight(0);

        final ViewGroup filtersGroup = (ViewGroup)view.findViewById(R.id.v_filter);
        ViewUtils.setGone(filtersGroup, true);
        btn_filter = (Button)filtersGroup.findViewById(R.id.btn_filter);
        btn_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DynamicFiltersFragment fragment = new DynamicFiltersFragment();
                fragment.setListener(DepartmentsListFragment.this);

                final Bundle args = new Bundle();
                // Current filter values are copied first, so the two flags set after them always
                // win over keys with the same name.
                if(additionalParams != null)
                    args.putAll(DepartmentsListFragment.this.additionalParams);

                args.putBoolean("args_filters_news", true);
                args.putBoolean("show_subcategories_filter", true);
                fragment.setArguments(args);

                ((HomeActivity)getActivity()).addFromTopFragment(fragment, "fragment_news_filter", "Filter", true, true);
            }
        });
        btn_filter.setSelected(additionalParams != null && !additionalParams.isEmpty());

        btn_filter_clear = (Button)filtersGroup.findViewById(R.id.btn_filter_clear);
        btn_filter_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                additionalParams = null;
                refresh();
            }
        });
        // The clear button stays hidden until some filter value is set.
        ViewUtils.setGone(btn_filter_clear, additionalParams == null || additionalParams.isEmpty());
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // The row's item is read back from the list's adapter by position, and only its licensee
        // is passed on.
        showDetails(((Department) mListView.getAdapter().getItem(position)).getLicensee());
    }

    @Override
    protected View getView(Department model, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        View view = convertView;
        if (view == null) {
            // A row is inflated only when it is new; a recycled convertView already carries its
            // holder as its tag.
            view = LayoutInflater.from(getBaseActivity()).inflate(getItemViewId(), null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }
        else {
            holder = (ViewHolder)view.getTag();
        }

        // The same placeholder is shown while loading and when the load fails, and the image is
        // scaled to fill the view with cropping.
        E2G2Application.getPicasso(getBaseActivity()).load(model.getLicensee().getFeaturedImgUrl())
                .placeholder(R.drawable.placeholder_image_list)
                .error(R.drawable.placeholder_image_list)
                .fit().centerCrop()
                .into(holder.image);

        holder.title.setText(model.getLicensee().getTitle());
        holder.description.setText(model.getLicensee().getDescription());

        // A null open state hides the label but keeps its space. The text is still set, and a null
        // or false value both read as Closed.
        ViewUtils.setInvisible(holder.tvOpen, model.getLicensee().isOpen() == null);
        boolean isOpen = model.getLicensee().isOpen() != null && model.getLicensee().isOpen();
        holder.tvOpen.setText(isOpen ? "Open Now" : "Closed");

        return view;
    }

    /**
     * Gets a page of departments.
     *
     * @param page     The page of departments to get.
     * @param listener The TaskListener to be notified when the AsyncTask
     *                 completes.
     */
    @Override
    protected ApiTask getPage(final int page, final TaskListener listener) {
        E2G2Application.getInstance().getCityId();

        // Each filter value is sent in its string form, and a query argument is sent as q,
        // replacing any q taken from the filters. For example, params {type: 3} and query "tea"
        // give {type: "3", q: "tea"}.
        final HashMap<String, String> args = new HashMap<>();

        if(additionalParams != null) {
            for(String key : additionalParams.keySet())
                args.put(key,String.valueOf(additionalParams.get(key)));
        }

        final Bundle arg = getArguments();
        if(arg != null && arg.containsKey("query"))
            args.put("q", arg.getString("query"));

        return Department.find(page, args, listener);
    }

	@Override
	protected int getItemViewId() {
		return R.layout.item_department;
	}
}
