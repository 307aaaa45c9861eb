/*
 * Shows a redeemed offer's code, business, title, description, terms and expiry from the "offer"
 * argument, and loads the offer's logo through the app's Picasso instance. The Done button pops
 * the top back stack entry, then adds DealShareFragment for the same offer into
 * fragment_container.
 */
package com.e2g2.E2G2.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.model.Offer;
import com.e2g2.views.RippleDrawable;

import utils.ViewUtils;

public class RedemptionCodeFragment extends BaseFragment {

    TextView tv_redemptionCode;
    TextView tv_businessName;
    TextView tv_title;
    TextView tv_terms;
    TextView tv_terms_label;
    TextView tv_description;
    TextView tv_done;
    TextView tv_expires;
    ImageView iv_logo;

    public static RedemptionCodeFragment newInstance(Bundle args) {
        RedemptionCodeFragment fragment = new RedemptionCodeFragment();
        // Arguments are set as given; onViewCreated requires an "offer" parcelable among them.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(
                R.layout.fragment_redemption_code, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are injected here, before any field is used, and released again in onDestroyView.
        ButterKnife.inject(this, view);
        final Offer item = (Offer) getArguments().getParcelable("offer");
        tv_redemptionCode.setText(item.getRedeemedCode());
        // When the offer has no listing, the business name keeps whatever the layout sets.
        if(item.getListing() != null)
            tv_businessName.setText(item.getListing().getTitle());
        tv_title.setText(item.getTitle());
        tv_description.setText(item.getBody());
        tv_terms.setText(item.getTerms());
        // The expiry shows the value of getEndDate as it is, appended to the label.
        tv_expires.setText("Expires at: " + item.getEndDate());
        // The terms and their label are hidden together when the terms are null or empty, so an
        // empty label never shows.
        ViewUtils.setGone(tv_terms, item.getTerms() == null || item.getTerms().isEmpty());
        ViewUtils.setGone(tv_terms_label, item.getTerms() == null || item.getTerms().isEmpty());
        RippleDrawable.createRipple(tv_done, R.color.e2g2_brand_color);
        tv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                // The pop runs synchronously, so the back stack is already updated when
                // showShareDeal adds its transaction.
                fm.popBackStackImmediate();
                showShareDeal(item);
            }
        });

        // With a logo, the placeholder shows while loading and stays on error. Without one, the
        // placeholder itself is loaded so the image view still shows something.
        if (item.getLogo() != null)
            E2G2Application.getPicasso(getActivity()).load(item.getLogo())
                    .error(R.drawable.placeholder_image_list)
                    .placeholder(R.drawable.placeholder_image_list).fit()
                    .centerInside().into(iv_logo);
        else
            E2G2Application.getPicasso(getActivity())
                    .load(R.drawable.placeholder_image_list).fit()
                    .centerInside().into(iv_logo);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    /**
     * Adds rather than replaces, so any fragment already in fragment_container stays underneath.
     * The back stack entry lets Back remove the share fragment. commitAllowingStateLoss commits
     * even after state is saved, and the change may then be lost when state is restored.
     */
    private void showShareDeal(Offer offer){
        Bundle args = new Bundle();
        args.putParcelable("offer", offer);
        FragmentTransaction mFragmentTransaction = getActivity().getSupportFragmentManager()
                .beginTransaction();
        mFragmentTransaction.addToBackStack(null);
        mFragmentTransaction.setCustomAnimations(R.anim.grow_from_middle, R.anim.shrink_to_middle,
                R.anim.grow_from_middle, R.anim.shrink_to_middle);
        Fragment fragment = DealShareFragment.newInstance(args);
        mFragmentTransaction.add(R.id.fragment_container, fragment, "fragment_deal_share");
        mFragmentTransaction.setBreadCrumbTitle("Share this deal!");
        mFragmentTransaction.commitAllowingStateLoss();
    }
}
