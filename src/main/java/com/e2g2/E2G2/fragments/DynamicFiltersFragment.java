/*
 * Builds a filter screen whose choices collect into one Bundle of query values, handed back when
 * the user taps done. initViews binds the views and wires the listeners. onViewCreated fills the
 * top category spinner, either from saved state or from a Category.find request, then adds date,
 * checkbox and range rows according to the fragment arguments. Picking a category with children
 * stacks a further spinner in spinners_container. Each parent view's tag points at the row it
 * spawned, so clearParentSpinners can unwind the chain. Every listener writes into the shared args
 * Bundle, which on done is posted on the bus and passed to the listener.
 */
package com.e2g2.E2G2.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.adapters.CategoriesSpinnerAdapter;
import com.e2g2.E2G2.adapters.NothingSelectedSpinnerAdapter;
import com.e2g2.E2G2.events.DealsFilterAppliedEvent;
import com.e2g2.E2G2.model.CategoriesWrapper;
import com.e2g2.E2G2.model.Category;
import com.e2g2.E2G2.model.Filter;
import com.e2g2.views.RippleDrawable;
import com.e2g2.views.SegmentedGroup;
import com.e2g2.views.datetimepicker.date.DatePickerDialog;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import utils.DateUtils;
import utils.ViewUtils;

public class DynamicFiltersFragment extends BaseFragment {

    /**
     * Only the presence of these keys is checked. ARG_FILTER_EVENTS adds the two date rows, and
     * either key hides listing counts and child spinners.
     */
    public static final String ARG_FILTER_EVENTS = "args_filters_events";
    public static final String ARG_FILTER_NEWS = "args_filters_news";
    /**
     * Saves the loaded top-level categories, so a recreated view can rebuild the spinner without a
     * new request.
     */
    public static final String INSTANCE_STATE_CATEGORIES = "state_categories";

    @InjectView(R.id.sp_categories) Spinner sp_categories;
    @InjectView(R.id.pb_categories) ProgressBar pb_categories;
    @InjectView(R.id.categories_container) RelativeLayout categories_container;
    @InjectView(R.id.categories_content) LinearLayout categories_content;

    @InjectView(R.id.sp_businessType) Spinner sp_businessType;
    @InjectView(R.id.pb_businessType) ProgressBar pb_businessType;
    @InjectView(R.id.business_type_container) RelativeLayout business_type_container;
    @InjectView(R.id.business_type_content) LinearLayout business_type_content;

    /**
     * These two may be absent from the layout and stay null then.
     */
    @Optional @InjectView(R.id.tv_count) TextView tv_count;
    @Optional @InjectView(R.id.count_container) ViewGroup count_container;

    @InjectView(R.id.actionbar_cancel) FrameLayout btn_cancel;
    @Optional @InjectView(R.id.actionbar_done) FrameLayout btn_done;

    /**
     * Filter values picked on this screen, separate from getArguments(), which holds the incoming
     * values. initViews replaces it with an empty Bundle every time the view is created.
     */
    protected Bundle args;
    /**
     * Top-level categories behind the business-type spinner; set when the parentless request
     * completes and persisted in onSaveInstanceState.
     */
    protected List<Category> categories;
    protected List<Category> subcategories;
    private DateFormat dateFormat;
    CategoriesSpinnerAdapter sp_categoriesAdapter;
    CategoriesSpinnerAdapter sp_businessTypeAdapter;
    private View v_startDateFilter;
    private View v_endDateFilter;

    private OnFiltersSelectedListener mListener;
    @InjectView(R.id.spinners_container) LinearLayout spinners_container;

    public static DynamicFiltersFragment newInstance(Bundle args) {
        final DynamicFiltersFragment fragment = new DynamicFiltersFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    public DynamicFiltersFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the fragment_filters menu never
        // appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState == null) {
            outState = new Bundle();
        }

        // Copied into an ArrayList because putParcelableArrayList requires that type. If
        // categories has not loaded yet, nothing is saved.
        if (categories != null) {
            outState.putParcelableArrayList(INSTANCE_STATE_CATEGORIES, new ArrayList<>(categories));
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_filters, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_dynamic_filters, container, false);
        initViews(v);

        return v;
    }

    /**
     * Runs from onCreateView, so the picked values in args start empty on each new view.
     */
    protected void initViews(View v) {
        ButterKnife.inject(this, v);
        args = new Bundle();

        // Long, locale-dependent format that getDateFilter uses to show dates already present in
        // the arguments.
        dateFormat = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault());
        RippleDrawable.createRipple(btn_cancel, getResources().getColor(R.color.e2g2_brand_color));
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });

        RippleDrawable.createRipple(btn_done, getResources().getColor(R.color.e2g2_brand_color));
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is copied first: popBackStackImmediate runs the pop at once and can
                // detach this fragment, and onDetach nulls mListener.
                final OnFiltersSelectedListener listener = mListener;
                getFragmentManager().popBackStackImmediate();
                // The same args Bundle goes both to the bus event and to the direct listener.
                E2G2Application.BUS().post(new DealsFilterAppliedEvent(args));
                if (listener != null) {
                    listener.onFiltersSelected(args);
                }
            }
        });

        sp_businessType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // remove all previously added subcategory filters
                clearParentSpinners(business_type_content);
                // Row 0 is the wrapping adapter's initial row and selects nothing, so real items
                // are shifted by one: position 3 reads adapter item 2.
                if (position <= 0) return;

                Category c = sp_businessTypeAdapter.getItem(position - 1);
                args.putString("title", c.getName());

                // if child categories exist add another spinner
                if (!isNewsOrEvents()) {
                    // business_type_content becomes the new row's parent and holds it in its tag,
                    // so the next pick here removes it first.
                    if (!shouldHideSubcategoriesFilters() && c.getChildrenCount() > 0) {
                        View subcategories = getCategoriesSpinner(c, business_type_content);
                        spinners_container.addView(subcategories);
                    }
                }

                // A View All pick drops parent_category_id so the whole level is matched; any
                // other pick stores its id as a string.
                if (c.isShowAll()) {
                    if (args.containsKey("parent_category_id")) {
                        args.remove("parent_category_id");
                    }
                } else {
                    args.putString("parent_category_id", String.valueOf(c.getId()));
                }

                onCategorySelected(c);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Second-level spinner, filled by getChildCategories(String) with a parent id; its first
        // item is then the synthetic View All row.
        sp_categories.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position <= 0) return;
                Category c = sp_categoriesAdapter.getItem(position - 1);
                if (c.isShowAll()) {
                    // For View All, the title is taken from the business type currently selected,
                    // using the same one-row shift.
                    Category parentCategory = sp_businessTypeAdapter.getItem(sp_businessType.getSelectedItemPosition() - 1);
                    args.putString("title", parentCategory.getName());
                    if (c.isShowAll()) {
                        if (args.containsKey("parent_category_id")) {
                            args.remove("parent_category_id");
                        }
                    } else {
                        args.putString("parent_category_id", String.valueOf(c.getId()));
                    }
                } else {
                    // Only a real subcategory is stored whole under arg_category and updates the
                    // shown count.
                    args.putString("title", c.getName());
                    args.putString("parent_category_id", String.valueOf(c.getId()));
                    args.putParcelable("arg_category", c);
                    onCategorySelected(c);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A request is made only on a fresh start. With saved state but no saved categories, this
        // stays false and nothing is loaded.
        boolean getCategories = false;
        if (savedInstanceState != null && savedInstanceState.containsKey(INSTANCE_STATE_CATEGORIES)) {
            categories = savedInstanceState.getParcelableArrayList(INSTANCE_STATE_CATEGORIES);
        }

        if (categories != null) {
            sp_businessTypeAdapter = new CategoriesSpinnerAdapter(getActivity(), categories, false);
            sp_businessTypeAdapter.setShowCounts(!isNewsOrEvents());
            sp_businessType.setAdapter(new NothingSelectedSpinnerAdapter(sp_businessTypeAdapter,
                    R.layout.spinner_row_initial, R.layout.spinner_row_initial, getActivity()));

            // The restored list is known non-null, so the spinner is shown at once, even when the
            // list is empty.
            showCategoriesSpinner(true);
        } else {
            getCategories = savedInstanceState == null;
        }

        // Filter rows are appended to the LinearLayout with android.R.id.content inside this
        // fragment's layout.
        LinearLayout parent = (LinearLayout) view.findViewById(android.R.id.content);
        if (checkArguments(ARG_FILTER_EVENTS)) {
            v_startDateFilter = getDateFilter("Start date", "start_at", new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
                    final DateFormat formatter = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault());
                    final Calendar c = Calendar.getInstance();
                    // The picker month is zero-based, like Calendar.MONTH: picking 5 March gives
                    // monthOfYear = 2. The time of day stays at the current time, so the stored
                    // RFC 3339 string carries it.
                    c.set(year, monthOfYear, dayOfMonth);
                    TextView text2 = (TextView) v_startDateFilter.findViewById(android.R.id.text2);
                    text2.setText(formatter.format(c.getTime()));
                    // Stored as an RFC 3339 string. getDateFilter reads the same key from the
                    // arguments and shows it through DateUtils.formatRFC3339.
                    args.putString("start_at", DateUtils.toRFC3339(c));
                }
            });
            parent.addView(v_startDateFilter);

            // Mirrors the start-date row, writing end_at instead.
            v_endDateFilter = getDateFilter("End date", "end_at", new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
                    final DateFormat formatter = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault());
                    final Calendar c = Calendar.getInstance();
                    c.set(year, monthOfYear, dayOfMonth);
                    TextView text2 = (TextView) v_endDateFilter.findViewById(android.R.id.text2);
                    text2.setText(formatter.format(c.getTime()));
                    args.putString("end_at", DateUtils.toRFC3339(c));
                }
            });
            parent.addView(v_endDateFilter);
        }

        // filters_list carries the server-defined filters. CHECKBOX rows are always added, RANGE
        // rows only when this instance is not a DirectoryFiltersFragment, and other types add
        // nothing.
        if (getArguments() != null && getArguments().containsKey("filters_list")) {
            List<Filter> filters = getArguments().getParcelableArrayList("filters_list");
            for (Filter f : filters) {
                switch (f.getType()) {
                    case CHECKBOX:
                        View v = getCheckBoxFilterView(f);
                        parent.addView(v);
                        break;
                    case RANGE:
                        if (!DirectoryFiltersFragment.class.isInstance(this)) {
                            View v2 = getRangeFilterView(f);
                            parent.addView(v2);
                        }
                        break;
                }
            }
        }

        // Loads the top level with no parent id. The presence of show_categories_filter skips the
        // request.
        if (savedInstanceState == null && getCategories && !shouldHideCategoriesFilters()) {
            getChildCategories(null);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a detached fragment no longer calls its old listener; the done handler copies
        // it beforehand.
        mListener = null;
    }

    private boolean checkArguments(String key) {
        return getArguments() != null && getArguments().containsKey(key);
    }

    private boolean isNewsOrEvents() {
        return checkArguments(ARG_FILTER_EVENTS) || checkArguments(ARG_FILTER_NEWS);
    }

    /**
     * Builds a title/value row. The value is prefilled when the arguments already hold a date
     * under key, but tapping opens the picker on today's date rather than the stored one.
     */
    private View getDateFilter(String title, final String key, final DatePickerDialog.OnDateSetListener listener) {
        final View v = LayoutInflater.from(getActivity()).inflate(R.layout.view_filter_date, null, false);
        TextView text1 = (TextView) v.findViewById(android.R.id.text1);
        text1.setText(title);

        if (checkArguments(key)) {
            final String date = DateUtils.formatRFC3339(getArguments().getString(key), dateFormat);
            TextView text2 = (TextView) v.findViewById(android.R.id.text2);
            text2.setText(date);
        }

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar calendar = Calendar.getInstance();
                DatePickerDialog dialog = DatePickerDialog.newInstance(listener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                dialog.show(getFragmentManager(), "fragment_date_picker");
            }
        });

        return v;
    }

    /**
     * Uses the same parameters as the one-argument overload, but passes the results to l instead
     * of updating this fragment's spinners. For a non-null category, a View All row carrying that
     * category's listing count comes first. The category id is also written to args under
     * parent_id.
     */
    protected void getChildCategories(final Category category, final TaskListener<CategoriesWrapper> l) {
        HashMap<String, String> params = new HashMap<>();

        String parentId = String.valueOf(category.getId());
        if (parentId != null) {
            args.putString("parent_id", parentId);
            params.put("parent_id", parentId);
        }

        if (parentId == null && getCategoryId() != null) {
            params.put("parent_id", getCategoryId());
        }

        if (checkArguments("city_id")) {
            params.put("city_id", getArguments().getString("city_id"));
        }

        // with_offers forwards the argument's value and, when no parent_id was set, supplies "1"
        // as parent_id.
        if (getArguments().containsKey("with_offers")) {
            params.put("with_offers", getArguments().getString("with_offers"));
            if (!params.containsKey("parent_id")) {
                params.put("parent_id", "1");
            }
        }

        Category.find(100, "", 1, params, new TaskListener<CategoriesWrapper>() {
            @Override
            public void taskCompleted(CategoriesWrapper wrapper) {
                List<Category> list = wrapper.getResults();

                List<Category> filtered = new ArrayList<Category>();
                if (category != null) {
                    int listingCount = category.getListingCount();
                    Category mCat = new Category("View All");
                    mCat.setShowAll(true);
                    mCat.setListingCount(listingCount);
                    filtered.add(mCat);
                }

                // The wrapper is reused, and its results are replaced by the prefixed list before
                // l sees it.
                filtered.addAll(list);
                list = new ArrayList<>(filtered);

                if (l != null) {
                    wrapper.setResults(list);
                    l.taskCompleted(wrapper);
                }
            }
        });
    }

    /**
     * A null parentId loads the top-level categories into the business-type spinner. A non-null id
     * loads that category's children into the categories spinner, led by a View All row.
     */
    protected void getChildCategories(final String parentId) {
        if (parentId == null) {
            pb_businessType.setVisibility(View.VISIBLE);
        }
        pb_categories.setVisibility(View.VISIBLE);
        categories_content.setVisibility(View.GONE);

        HashMap<String, String> params = new HashMap<>();

        if (parentId != null) {
            args.putString("parent_id", parentId);
            params.put("parent_id", parentId);
        }

        // For the top level, the parent comes from the incoming arguments; see getCategoryId.
        if (parentId == null && getCategoryId() != null) {
            params.put("parent_id", getCategoryId());
        }

        if (checkArguments("city_id")) {
            params.put("city_id", getArguments().getString("city_id"));
        }

        ViewUtils.setGone(categories_container, parentId == null);

        if (getArguments().containsKey("with_offers")) {
            params.put("with_offers", getArguments().getString("with_offers"));
            if (!params.containsKey("parent_id")) {
                params.put("parent_id", "1");
            }
        }

        Category.find(100, "", 1, params, new TaskListener<CategoriesWrapper>() {
            @Override
            public void taskCompleted(final CategoriesWrapper wrapper) {
                // The request can finish after onDestroyView has nulled the bound views, so a null
                // progress bar ends the callback before any view is touched.
                if (pb_businessType == null || pb_categories == null) return;

                pb_businessType.setVisibility(View.GONE);
                // A detached fragment, or one without a view, still hides the subcategory progress
                // bar before returning.
                if (isDetached() || getView() == null) {
                    pb_categories.setVisibility(View.GONE);
                    return;
                }

                List<Category> list = wrapper.getResults();
                if (getActivity() == null) {
                    pb_categories.setVisibility(View.GONE);
                    return;
                }

                List<Category> filtered = new ArrayList<>();
                // View All is added only for child loads, and only once the business-type adapter
                // exists. Its count is the listing count of the business type selected at
                // completion time.
                if (parentId != null && sp_businessTypeAdapter != null) {
                    int totalCount = sp_businessTypeAdapter.getItem(sp_businessType.getSelectedItemPosition() - 1).getListingCount();
                    Category cat = new Category("View All");
                    cat.setShowAll(true);
                    cat.setListingCount(totalCount);
                    filtered.add(cat);
                }
                filtered.addAll(list);
                list = new ArrayList<>(filtered);

                // The third argument tells the adapter whether with_offers was passed in the
                // arguments.
                CategoriesSpinnerAdapter spinnerAdapter = new CategoriesSpinnerAdapter(getActivity(), list, getArguments().containsKey("with_offers"));
                spinnerAdapter.setShowCounts(!isNewsOrEvents());
                // Top-level results also become categories, the list onSaveInstanceState persists.
                if (parentId == null) {
                    categories = list;
                    sp_businessTypeAdapter = spinnerAdapter;
                    sp_businessType.setAdapter(new NothingSelectedSpinnerAdapter(spinnerAdapter,
                            R.layout.spinner_row_initial, R.layout.spinner_row_initial, getActivity()));
                    // An empty result keeps the spinner rows hidden.
                    showCategoriesSpinner(!(list.isEmpty()));
                } else {
                    subcategories = subcategories;
                    sp_categoriesAdapter = spinnerAdapter;
                    sp_categories.setAdapter(new NothingSelectedSpinnerAdapter(spinnerAdapter,
                            R.layout.spinner_row_initial, R.layout.spinner_row_initial, getActivity()));
                    showSubcategoriesSpinner(!(list.isEmpty()));
                }
            }
        });
    }

    protected String getCategoryId() {
        // This local args is getArguments(), not the field of picked values.
        Bundle args = getArguments();

        // Prefers parent_id and falls back to parent_category_ids; with neither key it returns
        // null.
        return args.containsKey("parent_id") ? args.getString("parent_id")
                : args.getString("parent_category_ids");
    }

    /**
     * The listener receives args on done. onDetach clears it, so it has to be set again after the
     * fragment reattaches.
     */
    public void setListener(OnFiltersSelectedListener listener) {
        this.mListener = listener;
    }

    /**
     * Filters view creation
     */

    private View getCheckBoxFilterView(Filter f) {
        // Builds a switch row bound to one filter. Checking it stores "true" under the filter's
        // name, and the label's hash becomes the switch id.
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_filter_checkbox, null, false);
        SwitchCompat sb_checkbox = (SwitchCompat) view.findViewById(android.R.id.checkbox);
        sb_checkbox.setText(f.getLabel());
        sb_checkbox.setId(f.getLabel().hashCode());
        sb_checkbox.setTag(f);

        sb_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                Filter filter = (Filter) compoundButton.getTag();

                // Unchecking removes the key. Unchecking while no key is stored falls to the else
                // branch and stores "false".
                if (!isChecked && args.containsKey(filter.getName())) {
                    args.remove(filter.getName());
                } else {
                    args.putString(filter.getName(), String.valueOf(isChecked));
                }
            }
        });

        // Only the string "true" (in any case) checks the switch. Because the listener is already
        // attached, restoring true also writes "true" into args.
        if (getArguments().containsKey(f.getName())) {
            sb_checkbox.setChecked(Boolean.parseBoolean(getArguments().getString(f.getName())));
        }

        return view;
    }

    /**
     * Filters view creation
     */
    private View getRangeFilterView(Filter f) {
        if (f.getName().equals("price_range")) {
            return getPriceRangeFilter(f);
        }

        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_filter_range, null, false);
        SeekBar sb_range = (SeekBar) view.findViewById(R.id.sb_range);
        sb_range.setMax(f.getOptions().size() - 1);
        // The bar starts disabled; the title switch below enables it.
        sb_range.setEnabled(false);
        sb_range.setTag(f);

        sb_range.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                // Only user drags write a value, so progress set in code leaves args unchanged.
                if (!fromUser) return;

                Filter filter = (Filter) seekBar.getTag();
                args.putString(filter.getName(), filter.getOptions().get(i));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        SwitchCompat checkbox = (SwitchCompat) view.findViewById(R.id.cb_title);
        checkbox.setText(f.getLabel());
        checkbox.setTag(sb_range);
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                SeekBar sb = (SeekBar) compoundButton.getTag();
                sb.setEnabled(isChecked);

                Filter filter = (Filter) sb.getTag();
                // Toggling the switch either way clears the stored value, so a value returns only
                // after the bar is moved again.
                if (args.containsKey(filter.getName())) {
                    args.remove(filter.getName());
                }
            }
        });

        return view;
    }

    /**
     * Maps the checked segment to 1–4 through getPriceRange. Any other id gives 0, which removes
     * price_range.
     */
    private View getPriceRangeFilter(Filter f) {
        final View v = LayoutInflater.from(getActivity()).inflate(R.layout.view_filter_price_range, null, false);
        SegmentedGroup sg_range = (SegmentedGroup) v.findViewById(R.id.filter_price);
        sg_range.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int range = getPriceRange(checkedId);
                if (range != 0) {
                    args.putString("price_range", String.valueOf(range));
                } else {
                    if (args.containsKey("price_range")) {
                        args.remove("price_range");
                    }
                }
            }
        });

        return v;
    }


    /**
     * Builds a row whose value opens a single-choice dialog listing "All" followed by the filter's
     * options. The stored choice is written back under the filter's name.
     */
    private View getRangeFilter(Filter f) {
        final View v = LayoutInflater.from(getActivity()).inflate(R.layout.view_filter_range_new, null, false);

        TextView title = (TextView) v.findViewById(R.id.title);
        title.setText(f.getLabel());

        TextView tv_range = (TextView) v.findViewById(R.id.value);
        tv_range.setText("All");
        tv_range.setTag(f);
        tv_range.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Filter f = (Filter) v.getTag();
                if (f.getOptions() == null) return;

                List<CharSequence> mOptions = new ArrayList<>();
                mOptions.add("All");
                mOptions.addAll(f.getOptions());

                // With nothing stored, "All" at index 0 is preselected. A stored value that is not
                // among the options gives -1, so no item starts checked.
                String selected = args.containsKey(f.getName()) ? args.getString(f.getName()) : "All";
                int idx = mOptions.indexOf(selected);

                final CharSequence[] strValues = new CharSequence[0];
                mOptions.toArray(strValues);
                AlertDialog.Builder rangeAlertbuilder = new AlertDialog.Builder(getActivity());
                rangeAlertbuilder.setSingleChoiceItems(strValues, idx, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        args.putString(f.getName(), String.valueOf(strValues[which]));
                    }
                });
                AlertDialog rangeAlertDialog = rangeAlertbuilder.create();
                rangeAlertDialog.show();
            }
        });

        return v;
    }

    private void showCategoriesSpinner(boolean show) {
        // Skipped whenever show_categories_filter is in the arguments. Otherwise the progress bar
        // gets the opposite flag from the content rows.
        if (shouldHideCategoriesFilters()) return;

        ViewUtils.setGone(pb_businessType, show);
        ViewUtils.setGone(business_type_content, !show);
        ViewUtils.setGone(business_type_container, !show);
    }

    private void showSubcategoriesSpinner(boolean show) {
        if (shouldHideSubcategoriesFilters()) return;

        ViewUtils.setGone(pb_categories, show);
        ViewUtils.setGone(categories_content, !show);
        ViewUtils.setGone(categories_container, !show);
    }

    /**
     * The key's presence alone decides, whatever its value.
     */
    protected boolean shouldHideCategoriesFilters() {
        return checkArguments("show_categories_filter");
    }

    protected boolean shouldHideSubcategoriesFilters() {
        return checkArguments("show_subcategories_filter");
    }

    /**
     * Inflates a spinner row for category's children and records it as parent's tag, so
     * clearParentSpinners can find it later. The adapter starts empty, so only the initial row
     * shows until getChildCategories fills it.
     */
    protected View getCategoriesSpinner(final Category category, final View parent) {
        final View filterCategory = LayoutInflater.from(getActivity()).inflate(R.layout.view_filter_category, spinners_container, false);
        // The same layout is inflated for each stacked row, so fresh ids keep the rows from
        // sharing one.
        filterCategory.setId(generateViewId());

        final FrameLayout subcategoryContainer = (FrameLayout) filterCategory.findViewById(R.id.subcategory_container);
        final Spinner sp = (Spinner) filterCategory.findViewById(R.id.sp_category);

        final CategoriesSpinnerAdapter adapter = new CategoriesSpinnerAdapter(getActivity(), new ArrayList<Category>(), getArguments().containsKey("with_offers"));
        adapter.setShowCounts(!isNewsOrEvents());

        parent.setTag(filterCategory);
        sp.setId(generateViewId());
        sp.setAdapter(new NothingSelectedSpinnerAdapter(adapter, R.layout.spinner_sub_row_initial, R.layout.spinner_sub_row_initial, getActivity()));
        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position <= 0) return;

                Category c = adapter.getItem(position - 1);
                args.putString("title", c.getName());

                // remove all previously added subcategory filters
                clearParentSpinners(filterCategory);

                // if child categories exist add another spinner
                if (!isNewsOrEvents()) {
                    if (!shouldHideSubcategoriesFilters() && c.getChildrenCount() > 0) {
                        View subcategories = getCategoriesSpinner(c, filterCategory);
                        spinners_container.addView(subcategories);
                    }
                }

                // Unlike the top spinner, View All here leaves parent_category_id at the value set
                // by the level above.
                if (!c.isShowAll()) {
                    args.putString("parent_category_id", String.valueOf(c.getId()));
                }

                onCategorySelected(c);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        final ProgressBar progress = (ProgressBar) filterCategory.findViewById(android.R.id.progress);
        progress.setId(category.getName().hashCode() + 2);

        getChildCategories(category, new TaskListener<CategoriesWrapper>() {
            @Override
            public void taskCompleted(CategoriesWrapper taskResult) {
                // The View All row from getChildCategories arrives first, at adapter item 0.
                adapter.addAll(taskResult.getResults());
                subcategoryContainer.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
            }
        });

        return filterCategory;
    }

    protected void onCategorySelected(Category category) {
        // Layouts without tv_count skip the count display entirely.
        if (tv_count != null) {
            ViewUtils.setGone(count_container, false);
            tv_count.setText(String.valueOf(category.getListingCount()));
        }
    }

    /**
     * Follows the tag chain, where each view's tag is the row it spawned. For
     * business_type_content tagged A, and A tagged B, it removes A and then B, leaving every tag
     * null.
     */
    private void clearParentSpinners(View parent) {
        if (parent.getTag() != null) {
            View child = (View) parent.getTag();
            int pos = spinners_container.indexOfChild(child);
            spinners_container.removeViewAt(pos);
            parent.setTag(null);

            // clear children
            if (child.getTag() != null) {
                clearParentSpinners(child);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views; pending category callbacks check for this before touching them.
        ButterKnife.reset(this);
    }

    /**
     * Segment id to price level 1–4, and 0 for any other id. getPriceRangeId maps back, giving
     * filter_price_all for values outside 1–4.
     */
    private int getPriceRange(int checkedId) {
        int range = 0;
        switch (checkedId) {
            case R.id.filter_price_1:
                range = 1;
                break;
            case R.id.filter_price_2:
                range = 2;
                break;
            case R.id.filter_price_3:
                range = 3;
                break;
            case R.id.filter_price_4:
                range = 4;
                break;
            default:
                break;
        }

        return range;
    }

    private int getPriceRangeId(int range) {
        int id = R.id.filter_price_all;
        switch (range) {
            case 1:
                id = R.id.filter_price_1;
                break;
            case 2:
                id = R.id.filter_price_2;
                break;
            case 3:
                id = R.id.filter_price_3;
                break;
            case 4:
                id = R.id.filter_price_4;
                break;
            default:
                break;
        }
        return id;
    }

}
