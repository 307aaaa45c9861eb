/*
 * Lets the user pick deal filters (distance, open now, sort by rating, price tier) and publishes
 * them as a Bundle on the application bus. onViewCreated binds the views and then presets them
 * from the argument keys sort, open_now, distance, price_range and filterable. Cancel only pops
 * the back stack. Done builds a new bundle from the current controls, pops the back stack and
 * posts a DealsFilterAppliedEvent about 1.5 seconds later from a Timer thread. getPriceRange and
 * getPriceRangeId translate between price tiers 1 to 4 and the radio button ids.
 */
package com.e2g2.E2G2.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.ButterKnife;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.events.DealsFilterAppliedEvent;
import com.e2g2.views.RippleDrawable;
import com.e2g2.views.SegmentedGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import utils.ViewUtils;

public class DealsFiltersFragment extends BaseFiltersFragment {
    Spinner sp_distance;
    SwitchCompat cb_byOpenNow;
    SwitchCompat cb_byRating;
    FrameLayout btn_cancel;
    FrameLayout btn_done;
    SegmentedGroup filter_price;
    ViewGroup price;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_filters, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.inject(this, view);

        Bundle bundle = getArguments();

        if (bundle != null) {
            // Rating is checked only when sort equals "rating", ignoring case. A missing key reads
            // as "" and a combined value such as "rating,distance" leaves it unchecked.
            cb_byRating.setChecked(bundle.getString("sort", "").equalsIgnoreCase("rating") ? true : false);
            cb_byOpenNow.setChecked(bundle.getString("open_now", "").equalsIgnoreCase("true") ? true : false);
            // i counts the label index so the matching label's position can be selected in the
            // spinner.
            int i = 0;
            if (bundle.containsKey("distance")) {
                String[] vals = getResources().getStringArray(R.array.dealsFiltersDistance);

                for (String s : vals) {
                    // This is a substring match against the display labels, not the values array.
                    // The first label that contains the argument wins, and if none does the
                    // spinner keeps its default selection.
                    if (s.contains(bundle.getString("distance"))) {
                        sp_distance.setSelection(i);
                        break;
                    }
                    i++;
                }
            }
            if (bundle.containsKey("price_range")) {
                // Integer.decode also accepts hex and octal forms and throws on text that is not a
                // number. Any tier outside 1 to 4 checks the "all" button.
                Integer priceRange = Integer.decode(bundle.getString("price_range"));
                filter_price.check(getPriceRangeId(priceRange));
            }

            if (bundle.containsKey("filterable")) {
                // Only an explicit filterable=false hides the price section. Without the key it
                // stays as the layout defines it.
                ViewUtils.setGone(price, !bundle.getBoolean("filterable"));
            }
        }

        RippleDrawable.createRipple(btn_cancel, getResources().getColor(R.color.material_orange));
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFragmentManager().popBackStack();
            }
        });
        RippleDrawable.createRipple(btn_done, getResources().getColor(R.color.material_orange));
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Bundle args = new Bundle();

                // Both lists are later joined with commas, so sort can become "rating,distance"
                // when rating and auto distance are both chosen.
                List<String> filter = new ArrayList<String>();
                List<String> sort = new ArrayList<String>();

                if (cb_byRating.isChecked()) sort.add("rating");
                if (cb_byOpenNow.isChecked()) args.putString("open_now", "true");
                int priceRange = getPriceRange();
                // Tier 0 (all, or nothing checked) is left out of the bundle entirely.
                if (priceRange != 0) args.putString("price_range", String.valueOf(priceRange));
                // The values array is indexed by the spinner position, so it must line up entry
                // for entry with the labels array. "0" means no distance filter. "auto" adds
                // distance to the sort. Any other value, say "5", becomes distance=5 with distance
                // added to the filter list. Every non-"0" choice also sets include_location=true.
                String distance = getResources().getStringArray(R.array.dealsFiltersDistanceValues)[sp_distance.getSelectedItemPosition()];
                if (!distance.equals("0")) {
                    if (distance.equals("auto")) {
                        sort.add("distance");
                    } else {
                        args.putString("distance", distance);
                        filter.add("distance");
                    }
                    args.putString("include_location", "true");
                }
                // sort and filter are always written, as empty strings when no options were
                // chosen.
                args.putString("sort", TextUtils.join(",", sort));
                args.putString("filter", TextUtils.join(",", filter));

                getFragmentManager().popBackStack();
                // Post the applied filters after a short delay
                final Timer timer = new Timer();
                // The TimerTask runs on the Timer's own background thread, so subscribers receive
                // the event off the main thread.
                timer.schedule(
                        new TimerTask() {
                            @Override
                            public void run() {
                                try {
                                    E2G2Application.BUS().post(new DealsFilterAppliedEvent(args));
                                } finally {
                                    // Cancelling in finally ends the Timer's thread even if
                                    // posting throws.
                                    timer.cancel();
                                }
                            }
                        },
                        1500
                );
            }
        });
    }

    private int getPriceRange() {
        // When no button is checked the id is -1, which falls to the default and returns 0 just
        // like the "all" button does.
        switch (filter_price.getCheckedRadioButtonId()) {
            case R.id.filter_price_1: return 1;
            case R.id.filter_price_2: return 2;
            case R.id.filter_price_3: return 3;
            case R.id.filter_price_4: return 4;
            default: return 0;
        }
    }

    /**
     * Inverse of getPriceRange for tiers 1 to 4. Every other number maps to the "all" button.
     */
    private int getPriceRangeId(int priceRange) {
        switch (priceRange) {
            case 1:
                return R.id.filter_price_1;
            case 2:
                return R.id.filter_price_2;
            case 3:
                return R.id.filter_price_3;
            case 4:
                return R.id.filter_price_4;
            default:
                return R.id.filter_price_all;

        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the filters menu resource to the host's options menu.
        inflater.inflate(R.menu.fragment_filters, menu);
    }
}
