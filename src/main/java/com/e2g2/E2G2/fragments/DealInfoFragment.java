/*
 * Shows one offer, read from the "offer" argument, with its image, title, body and end date, and
 * controls to redeem, remove, share, review or close. fillContent fills the views from item and
 * routes every control's clicks to onClick, which dispatches on the view id to actions from
 * BaseDealFragment or to AddReviewActivity. configureRedeemButton hides the redeem control for
 * redeemed or expired offers.
 */
package com.e2g2.E2G2.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.activities.AddReviewActivity;
import com.e2g2.views.RippleDrawable;
import com.kbeanie.imagechooser.api.ChosenImages;

import utils.ViewUtils;

public class DealInfoFragment extends BaseDealFragment implements View.OnClickListener {

    /**
     * These fields are bound by the generated injector, so they are package-private.
     */
    ImageView iv_icon;

    TextView tv_title;

    TextView tv_body;

    TextView tv_expiresAt;

    ImageButton btn_share;

    TextView tv_writeReview;

    ImageButton btn_remove;

    TextView tv_redeem;

    TextView tv_close;

    LinearLayout shareContainer;

    /**
     * A public no-argument constructor lets the system recreate the fragment.
     */
    public DealInfoFragment(){ //has to be public
        super();
    }

    public static DealInfoFragment newInstance(Bundle args){
        DealInfoFragment fragment = new DealInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // item is set before the layout is inflated, so the Bundle must hold an "offer"
        // parcelable.
        item = getArguments().getParcelable("offer");
        return inflater.inflate(R.layout.fragment_deal_info, container, false);
    }

    @Override
    protected void fillContent() {
        tv_title.setText(item.getTitle());
        tv_body.setText(item.getBody());

        // Without an image URL the icon keeps its layout default; otherwise a placeholder shows
        // while loading and on error, and the image is fitted and center-cropped to the view.
        if(item.getImgUrl() != null){
            //Picasso
            E2G2Application.getPicasso(getActivity()).load(item.getImgUrl())
                    .error(R.drawable.placeholder_image_list)
                    .placeholder(R.drawable.placeholder_image_list)
                    .fit()
                    .centerCrop()
                    .into(iv_icon);
        }

        tv_expiresAt.setText(item.getEndDate());

        // The close, redeem, remove and review controls get a ripple in the brand color; share
        // only gets the click listener.
        RippleDrawable.createRipple(tv_close, R.color.e2g2_brand_color);
        tv_close.setOnClickListener(this);

        RippleDrawable.createRipple(tv_redeem, R.color.e2g2_brand_color);
        tv_redeem.setOnClickListener(this);

        RippleDrawable.createRipple(btn_remove, R.color.e2g2_brand_color);
        btn_remove.setOnClickListener(this);

        RippleDrawable.createRipple(tv_writeReview, R.color.e2g2_brand_color);
        tv_writeReview.setOnClickListener(this);

        btn_share.setOnClickListener(this);

        // Called last, so the redeem control matches the offer's state once the views are filled.
        configureRedeemButton();
    }

    @Override
    protected void configureRedeemButton(){
        // Both branches set visibility, so the control is shown again if the state allows it.
        if(item.isRedeemed() || item.isExpired())
            ViewUtils.setGone(tv_redeem, true);
        else
            ViewUtils.setGone(tv_redeem, false);
    }

    @Override
    public void onImagesChosen(ChosenImages chosenImages) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_redeem :

                this.redeem();
                break;

            case R.id.tv_close :
                // Pops the top back-stack entry.
                getBaseActivity().getSupportFragmentManager().popBackStack();
                break;

            case R.id.btn_remove:
                // Redeemed offers go through deleteRedeemed, and the rest through deleteStore.
                if(item.isRedeemed())
                    deleteRedeemed();
                else
                    deleteStore();
                break;

            case R.id.tv_writeReview:
                Intent intent = new Intent(getActivity(), AddReviewActivity.class);
                // Sends the listing both as its id and as the whole listing object.
                intent.putExtra("listing_id", item.getListing().getId());
                intent.putExtra("arg_listing", item.getListing());
                startActivity(intent);
                break;

            case R.id.btn_share:
                showShareBottomSheet();
                break;
        }
    }
}
