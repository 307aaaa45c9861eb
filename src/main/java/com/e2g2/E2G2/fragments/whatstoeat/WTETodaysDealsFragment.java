/*
 * Pages through today's deals twenty at a time and shows each CurrentDeal as a row: its nutrition
 * type over a pager of its offers. getPage turns a missing location into an alert and a null
 * result. getView gives each bound row a fresh TodaysOffersPagerAdapter, whose click handler opens
 * the tapped Offer with showDealsDetails.
 */
package com.e2g2.E2G2.fragments.whatstoeat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.adapters.TodaysOffersPagerAdapter;
import com.e2g2.E2G2.fragments.ItemListFragment;
import com.e2g2.E2G2.model.CurrentDeal;
import com.e2g2.E2G2.model.Offer;
import com.e2g2.E2G2.tasks.ApiTask;
import com.e2g2.E2G2.tasks.GetCurrentDealsTask;

import java.util.Collections;
import java.util.List;

/**
 * Today's deals near the user: one row per nutrition type, each with a pager of its offers. A tap
 * on an offer opens the deal.
 */
public class WTETodaysDealsFragment extends ItemListFragment<CurrentDeal> {

    /**
     * Caches the row's title and pager, stored as the row's tag so recycled rows reuse them.
     */
    static class ViewHolder {
        TextView tvNutritionType;

        ViewPager vpOffers;

        ViewHolder(View view) {
            tvNutritionType = (TextView) view.findViewById(R.id.tv_nutritionType);
            vpOffers = (ViewPager) view.findViewById(R.id.vp_offers);
        }
    }

    /**
     * A null args bundle leaves the fragment with no arguments set.
     */
    public static WTETodaysDealsFragment newInstance(Bundle args) {
        WTETodaysDealsFragment fragment = new WTETodaysDealsFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    protected int getItemViewId() {
        return R.layout.item_wte_todays_deal;
    }

    @Override
    protected View getView(CurrentDeal item, View itemView, ViewGroup parent) {
        ViewHolder holder;
        // A null itemView is inflated with a new holder; a recycled one brings its holder in its
        // tag.
        if (itemView == null) {
            itemView = LayoutInflater.from(getActivity()).inflate(getItemViewId(), parent, false);
            holder = new ViewHolder(itemView);
            itemView.setTag(holder);
        } else {
            holder = (ViewHolder) itemView.getTag();
        }

        holder.tvNutritionType.setText(item.getNutrition_type());
        // Each page is tagged with its Offer. A type without offers shows an empty pager.
        List<Offer> offers = item.getOffers() != null ? item.getOffers() : Collections.<Offer>emptyList();
        // A new adapter is set on every bind, so a recycled row's pager drops the previous deal's
        // offers.
        holder.vpOffers.setAdapter(new TodaysOffersPagerAdapter(getActivity(), offers, this,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The page view carries its Offer in its tag; false is passed on to
                        // showDealsDetails as given.
                        showDealsDetails((Offer) v.getTag(), false);
                    }
                }));
        return itemView;
    }

    @Override
    protected ApiTask getPage(int page, final TaskListener listener) {
        // Twenty deals per page; the page number comes from the list's paging.
        return (ApiTask) new GetCurrentDealsTask(20, page, new TaskListener() {
            @Override
            public void taskCompleted(Object data) {
                // The deals are found by distance, so without a location the list ends empty.
                if (data instanceof E2G2Application.LocationUnavailableException) {
                    getBaseActivity().alertLocationRequired(new TaskListener() {
                        @Override
                        public void taskCompleted(Object result) {
                        }
                    });
                    // The exception is not handed on, so the list sees null instead of an error
                    // object.
                    data = null;
                }
                // Any other answer, results or null, goes to the list unchanged.
                listener.taskCompleted(data);
            }
        }).execute();
    }
}
