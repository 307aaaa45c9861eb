/*
 * Binds the seven view fields of a DealsFiltersFragment to its layout and clears them again.
 * inject looks up each id as a required view and casts it to the field's type: a Spinner, two
 * SwitchCompat toggles, two FrameLayout action-bar buttons, a SegmentedGroup of price choices and
 * the ViewGroup that holds that group. reset sets every one of these fields back to null.
 */
package com.e2g2.E2G2.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.ButterKnife;

import com.e2g2.E2G2.R;
import com.e2g2.views.SegmentedGroup;

public class DealsFiltersFragment$$ViewInjector<T extends DealsFiltersFragment> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        // A single local holds each found view just long enough to cast it into its field.
        View view;
        view = (View) finder.findRequiredView(source, R.id.sp_distance, "field 'sp_distance'");
        target.sp_distance = (Spinner) finder.castView(view, R.id.sp_distance, "field 'sp_distance'");

        view = (View) finder.findRequiredView(source, R.id.cb_byOpenNow, "field 'cb_byOpenNow'");
        target.cb_byOpenNow = (SwitchCompat) finder.castView(view, R.id.cb_byOpenNow, "field 'cb_byOpenNow'");

        view = (View) finder.findRequiredView(source, R.id.cb_byRating, "field 'cb_byRating'");
        target.cb_byRating = (SwitchCompat) finder.castView(view, R.id.cb_byRating, "field 'cb_byRating'");

        // The field names differ from the ids here: btn_cancel is bound to actionbar_cancel and
        // btn_done to actionbar_done.
        view = (View) finder.findRequiredView(source, R.id.actionbar_cancel, "field 'btn_cancel'");
        target.btn_cancel = (FrameLayout) finder.castView(view, R.id.actionbar_cancel, "field 'btn_cancel'");

        view = (View) finder.findRequiredView(source, R.id.actionbar_done, "field 'btn_done'");
        target.btn_done = (FrameLayout) finder.castView(view, R.id.actionbar_done, "field 'btn_done'");

        // filter_price is the price choice group itself. price, bound next, is the container that
        // the fragment hides when the arguments mark the offers as not filterable.
        view = (View) finder.findRequiredView(source, R.id.filter_price, "field 'filter_price'");
        target.filter_price = (SegmentedGroup) finder.castView(view, R.id.filter_price, "field 'filter_price'");

        view = (View) finder.findRequiredView(source, R.id.price, "field 'price'");
        target.price = (ViewGroup) finder.castView(view, R.id.price, "field 'price'");
    }

    @Override
    public void reset(T target) {
        // Clears all seven references in the same order they were bound.
        target.sp_distance = null;
        target.cb_byOpenNow = null;
        target.cb_byRating = null;
        target.btn_cancel = null;
        target.btn_done = null;
        target.filter_price = null;
        target.price = null;
    }
}
