/*
 * Shows a deal's share choices (cancel, Facebook, Twitter, other apps) and acts on the one tapped.
 * onCreateView inflates the layout, and onViewCreated binds the four TextViews through the
 * injector, gives each a brand-colour ripple and registers this fragment as their click listener;
 * onDestroyView unbinds them. The loader returns the Offer held in the arguments. onClick logs a
 * deal_shared analytics event for every non-cancel tap. It then either pops the back stack or
 * calls the inherited share method for the chosen target, with text, ids and URLs taken from the
 * inherited item field.
 */
package com.e2g2.E2G2.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.loader.content.Loader;

import butterknife.ButterKnife;

import com.e2g2.E2G2.R;
import com.e2g2.E2G2.core.ThrowableLoader;
import com.e2g2.E2G2.model.Offer;
import com.e2g2.views.RippleDrawable;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.kbeanie.imagechooser.api.ChosenImages;

public class DealShareFragment extends BaseDealFragment implements View.OnClickListener {
    TextView tv_cancel;
    TextView tv_share_facebook;
    TextView tv_share_other;
    TextView tv_share_twitter;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * The bundle is attached with setArguments, so the platform keeps it when the fragment is
     * recreated.
     */
    public static DealShareFragment newInstance(final Bundle args) {
        final DealShareFragment fragment = new DealShareFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {


        return inflater.inflate(R.layout.fragment_deal_share, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The analytics instance is fetched here, before any listener is set, because onClick uses
        // it on every non-cancel tap.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        // Binding must come before the ripple and listener calls below, since all four fields are
        // null until inject fills them.
        ButterKnife.inject(this, view);
        RippleDrawable.createRipple(tv_cancel, R.color.e2g2_brand_color);
        tv_cancel.setOnClickListener(this);
        RippleDrawable.createRipple(tv_share_facebook, R.color.e2g2_brand_color);
        tv_share_facebook.setOnClickListener(this);
        RippleDrawable.createRipple(tv_share_twitter, R.color.e2g2_brand_color);
        tv_share_twitter.setOnClickListener(this);
        RippleDrawable.createRipple(tv_share_other, R.color.e2g2_brand_color);
        tv_share_other.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields once the view is gone. A click arriving after this point would
        // find them null.
        ButterKnife.reset(this);
    }

    @Override
    protected void configureRedeemButton() {
    }

    @Override
    protected int getErrorMessage(final Exception exception) {
        // No specific message is provided for any exception; 0 is returned for all of them.
        return 0;
    }

    @Override
    public Loader<Offer> onCreateLoader(int i, Bundle bundle) {
        // The loader never uses item for its result. It returns the "offer" parcelable from
        // the arguments, so newInstance must be given that key.
        return new ThrowableLoader<Offer>(getActivity(), item) {
            @Override
            public Offer loadData() throws Exception {
                return getArguments().getParcelable("offer");
            }
        };
    }

    @Override
    protected void fillContent() {
    }
    @Override
    public void onImagesChosen(final ChosenImages images) {
    // Do nothing....
    }

    @Override
    public void onClick(View v) {


        // The share URL is built before the switch for every tap, including cancel, so item must
        // be non-null. For example, an item id of 42 gives deepLinkUrl + "/offers/?id=42".
        String deepLinkUrl = this.getString(R.string.deepLinkUrl);
        String shareUrl = deepLinkUrl+"/offers/?id="+this.item.getId();

        // Only the analytics step is guarded. An exception from a missing listing or title prints
        // "Error" and the tapped action still runs below.
        try {
            if (v.getId() != R.id.tv_cancel) {
                Bundle bundle = new Bundle();
                bundle.putString("name", this.item.getTitle() );
                bundle.putString("id", Integer.toString(this.item.getId()));
                bundle.putString("business_name", this.item.getListing().getDirectoryName());
                mFirebaseAnalytics.logEvent("deal_shared", bundle);
                mFirebaseAnalytics.setUserProperty("has_shared_deal", "true");
                // The bundle is cleared only after logEvent has taken it, and the bundle is not
                // used again.
                bundle.clear();

            }
        }
        catch (Exception e)
        {
            System.out.println("Error");
        }

        // Any id other than these four falls through and does nothing.
        switch (v.getId()) {
            case R.id.tv_cancel:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.tv_share_facebook:
                this.facebookPublishFeedDialog();
                break;
            case R.id.tv_share_twitter:

                // The Twitter text is the directory name and the title on two lines. The two null
                // arguments are left unset, and the deal image URL is passed last.
                this.twitterPublishFeed(this.item.getListing().getDirectoryName()+"\n"+this.item.getTitle(),null, null, shareUrl, this.item.getImgUrl());

                break;
            case R.id.tv_share_other:

                // Other apps receive the directory name and the title as separate arguments, with
                // the same share URL as Twitter but no image.
                this.shareWithOtherApps(this.item.getListing().getDirectoryName(), this.item.getTitle(), null, shareUrl, null);

                break;

        }
    }
}
