/*
 * Lets the user refine a deals list by sort order, free offers, business type and category, then
 * hands the choices back through an event. onViewCreated wires the action bar buttons and the two
 * spinners, restores the checked sorter, and starts one category load whose result fills either
 * the business type spinner or the category spinner. Choices collect in the shared args Bundle,
 * which the spinner listeners, getChildCategories and the done button write into. Done and clear
 * both pop this fragment off the back stack and, one second later, post a DealsFilterAppliedEvent
 * carrying args on the application bus.
 */
package com.e2g2.E2G2.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Spinner;

import butterknife.InjectView;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.adapters.CategoriesSpinnerAdapter;
import com.e2g2.E2G2.events.DealsFilterAppliedEvent;
import com.e2g2.E2G2.model.CategoriesWrapper;
import com.e2g2.E2G2.model.Category;
import com.e2g2.views.RippleDrawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import utils.ViewUtils;

public class DealsRefineFragment extends BaseFiltersFragment {

    @InjectView(R.id.rg_refine) RadioGroup rg_refine;
    @InjectView(R.id.actionbar_cancel) FrameLayout btn_cancel;
    @InjectView(R.id.actionbar_clear_filter) FrameLayout btn_clear;
    @InjectView(R.id.actionbar_done) FrameLayout btn_done;

    @InjectView(R.id.sp_categories) Spinner sp_categories;
    @InjectView(R.id.pb_categories) ProgressBar pb_categories;
    @InjectView(R.id.categories_content) LinearLayout categories_content;

    @InjectView(R.id.sp_businessType) Spinner sp_businessType;
    @InjectView(R.id.pb_businessType) ProgressBar pb_businessType;
    @InjectView(R.id.business_type_content) LinearLayout business_type_content;

    CategoriesSpinnerAdapter sp_categoriesAdapter;
    CategoriesSpinnerAdapter sp_businessTypeAdapter;

    @Override
    protected String getCategoryId() {
        return getArguments().getString("category_id");
    }

    /**
     * Loads categories that have offers and fills a spinner with View All followed by the results.
     * A null parentId loads the children of id 1 into the business type spinner. Any other id
     * loads into the category spinner, and every id except 0 is also sent and recorded in args as
     * parent_id.
     */
    protected void getChildCategories(final String parentId) {
        final HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("with_offers", String.valueOf(true));
        if (parentId != null && !parentId.equals("0")) {
            args.putString("parent_id", parentId);
            parameters.put("parent_id", parentId);
        }
        // A top-level load hides the category row and its progress bar, because only the business
        // type spinner gets filled.
        if(parentId == null) {
            ViewUtils.setGone(categories_content, true);
            ViewUtils.setGone(pb_categories, true);
            parameters.put("parent_id", "1");
        }
        Category.find(100, "", 1, parameters,
                new TaskListener<CategoriesWrapper>() {
                    @Override
                    public void taskCompleted(final CategoriesWrapper response) {
                        // The response can arrive after the fragment has lost its view, and then
                        // there is nothing to fill, so only the category progress bar is hidden.
                        if (!isDetached() && getView() != null) {

                            if (getActivity() == null) {
                                pb_categories.setVisibility(View.GONE);
                                return;
                            }
                            // View All carries the offer count of the selectedCategory argument,
                            // or 0 when there is no such argument.
                            final int totalOffers = ((getArguments() != null) &&
                                    (getArguments().containsKey("selectedCategory"))) ?
                                    ((Category)getArguments().getParcelable("selectedCategory")).getOffers_count() : 0;
                            final Category viewAllCategory = new Category("View All");
                            viewAllCategory.setShowAll(true);
                            viewAllCategory.setOffers_count(totalOffers);
                            List<Category> listCategories = new ArrayList<>();
                            listCategories.add(viewAllCategory);
                            // A null response still gives a spinner that holds only View All.
                            if(response != null)
                                listCategories.addAll(response.getResults());
                            final CategoriesSpinnerAdapter adapter =
                                    new CategoriesSpinnerAdapter(getActivity(), listCategories, true);

                            // The same null test used for the request decides which spinner,
                            // progress bar and container this result belongs to.
                            if(parentId == null) {
                                sp_businessTypeAdapter = adapter;
                                sp_businessType.setAdapter(sp_businessTypeAdapter);
                                pb_businessType.setVisibility(View.GONE);
                                business_type_content.setVisibility(View.VISIBLE);
                            } else {
                                sp_categoriesAdapter = adapter;
                                sp_categories.setAdapter(sp_categoriesAdapter);
                                pb_categories.setVisibility(View.GONE);
                                categories_content.setVisibility(View.VISIBLE);
                            }
                        } else {
                            pb_categories.setVisibility(View.GONE);
                            return;
                        }
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_deals_refine, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cancel throws away the choices: it pops back without posting any event.
        RippleDrawable.createRipple(btn_cancel, getResources().getColor(R.color.material_orange));
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });

        RippleDrawable.createRipple(btn_done, getResources().getColor(R.color.material_orange));
        btn_done.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final List<String> filters = new ArrayList<String>();
                final List<String> sorts = new ArrayList<String>();

                // Distance, new and price each become a sort key, while freebies sets free to true
                // in args instead of a sort; with nothing checked, neither is added.
                switch (rg_refine.getCheckedRadioButtonId()) {
                    case R.id.rb_distance:
                        sorts.add("distance");
                        break;
                    case R.id.rb_freebies:
                        args.putString("free", String.valueOf(true));
                        break;
                    case R.id.rb_new_daels:
                        sorts.add("new");
                        break;
                    case R.id.rb_price:
                        sorts.add("price");
                        break;
                    default:

                }

                // Several keys would be joined with commas, e.g. distance,price, and a single key
                // is stored as it is.
                if (!sorts.isEmpty()) {
                    String sort = sorts.size() > 1 ? TextUtils.join(",", sorts) : sorts.get(0);
                    args.putString("sort", sort);
                }
                if (!filters.isEmpty()) {
                    args.putString("filter", filters.size() > 1 ? TextUtils.join(",", filters) : filters.get(0));
                }

                // The fragment is popped first, and the event is posted a second later on the
                // Timer's own thread; canceling the timer inside its task ends that thread after
                // the one-shot post.
                getFragmentManager().popBackStack();

                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        E2G2Application.BUS().post(new DealsFilterAppliedEvent(args));
                        timer.cancel();
                    }
                }, 1000);
            }
        });
        // is_show_all decides whether the screen starts from business types or from the children
        // of the argument category.
        boolean isShowAll = getArguments().getBoolean("is_show_all", false);
        sp_categories.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                final Category selectCategory = sp_categoriesAdapter.getItem(position);
                // View All stores a null selectedCategory only when args already holds something,
                // so picking View All on a fresh Bundle adds no key.
                if (!args.isEmpty() || !selectCategory.isShowAll())
                    args.putParcelable("selectedCategory", selectCategory.isShowAll() ? null : selectCategory);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        sp_businessType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                final Category selectCategory = sp_businessTypeAdapter.getItem(position);
                // Choosing View All as the business type hides the category row and leaves args as
                // it is; any other type becomes the title and selectedCategory and starts a load
                // of its child categories.
                if (selectCategory.isShowAll()) {
                    ViewUtils.setGone(categories_content, true);
                    return ;
                }
                args.putString("title", selectCategory.getName());
                args.putParcelable("selectedCategory", selectCategory);
                getChildCategories(String.valueOf(selectCategory.getId()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // A result of -1 is treated as no preselection and leaves the radio group unchecked.
        final int checkedRadioButtonId = checkSelectedSorter();
        if (checkedRadioButtonId != -1)
            rg_refine.check(checkedRadioButtonId);

        // Clear is offered only when a sorter is preselected and the fragment has non-empty
        // arguments.
        ViewUtils.setGone(btn_clear, checkedRadioButtonId == -1 ||
                getArguments() == null || getArguments().isEmpty());
        btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear posts the same delayed event as done, carrying args as it stands, without
                // reading the radio group.
                getFragmentManager().popBackStack();
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        E2G2Application.BUS().post(new DealsFilterAppliedEvent(args));
                        timer.cancel();
                    }
                }, 1000);
            }
        });

        // The load starts before the containers are hidden, but its callback runs later and shows
        // the filled container, while the progress bar for the chosen starting point stays visible
        // until then.
        getChildCategories(isShowAll ? null : getCategoryId());
        ViewUtils.setGone(categories_content, true);
        ViewUtils.setGone(business_type_content, true);
        ViewUtils.setGone(pb_categories, isShowAll);
        ViewUtils.setGone(pb_businessType, !isShowAll);
        // args is replaced with a fresh Bundle after the first load has started, so the event
        // carries only what the listeners and buttons add from this point on.
        args = new Bundle();
    }
}
