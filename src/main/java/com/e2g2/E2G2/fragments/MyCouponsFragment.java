/*
 * Shows a user's name and avatar above three horizontal coupon lists: missed, saved and redeemed.
 * Each list is swapped for its empty placeholder when its data is null or empty. A ThrowableLoader
 * fetches the current user's OffersSections, and onResume calls refresh so the data reloads
 * whenever the fragment resumes. After calling super.onLoadFinished, onLoadFinished reads the user
 * from the arguments and the sections from the inherited item field, then configures each list.
 * Tapping a card passes its Offer to showDealInfo, which stacks a DealInfoFragment over the main
 * container.
 */
package com.e2g2.E2G2.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.ButterKnife;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.adapters.OffersHorizontalAdapter;
import com.e2g2.E2G2.core.ThrowableLoader;
import com.e2g2.E2G2.model.Offer;
import com.e2g2.E2G2.model.OffersSections;
import com.e2g2.E2G2.model.User;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.views.HotFixRecyclerView;
import com.e2g2.views.OffersDividerItemDecoration;
import com.e2g2.views.RoundedTransformation;
import com.kbeanie.imagechooser.api.ChosenImages;

import utils.ViewUtils;

/**
 * Fragment that shows the user's missed, saved and redeemed coupons.
 */
public class MyCouponsFragment extends ItemFragment<OffersSections> {

    private static final String TAG = "MyCouponsFragment";
    // Bound by MyCouponsFragment$$ViewInjector
    TextView tv_name;
    ImageView iv_icon;
    HotFixRecyclerView rv_savedCoupons;
    View empty_savedCoupons;
    HotFixRecyclerView rv_redeemedCoupons;
    View empty_redeemedCoupons;
    HotFixRecyclerView rv_missedCoupons;
    View empty_missedCoupons;
    TextView tv_offers_redeemed_title;

    /**
     * args must carry a User Parcelable under arg_user, because onLoadFinished reads it without a
     * null check.
     */
    public static MyCouponsFragment newInstance(Bundle args) {
        MyCouponsFragment fragment = new MyCouponsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public MyCouponsFragment() {
        // Required empty constructor
    }

    @Override
    public void onResume() {
        super.onResume();
        // Triggers a reload on every resume, so each return to this screen refetches the coupon
        // sections.
        refresh();
    }

    @Override
    public void onImagesChosen(final ChosenImages images) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds the view fields once the layout exists. onLoadFinished writes to these fields, so
        // it depends on this having run.
        ButterKnife.inject(this, view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this call every bound view field is null again.
        ButterKnife.reset(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mycoupons, container, false);
    }

    @Override
    protected int getErrorMessage(Exception exception) {
        return 0;
    }

    @Override
    public Loader<OffersSections> onCreateLoader(int id, Bundle args) {
        // The same empty OffersSections object is both the loader's initial data and the fallback
        // result when the request is unauthorized.
        final OffersSections initialSections = new OffersSections();
        return new ThrowableLoader<OffersSections>(getActivity(), initialSections) {
            @Override
            public OffersSections loadData() throws Exception {
                try {
                    return User.findMyOffersSections(null);
                } catch (RequestUnauthorizedException e){

                }
                // An unauthorized request is swallowed, and the empty initial sections are
                // returned instead of an error. Any other exception still propagates out of
                // loadData to ThrowableLoader.
                return initialSections;
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<OffersSections> loader, OffersSections o) {
        super.onLoadFinished(loader, o);
        // A missing arg_user yields null here, and the next line would then throw
        // NullPointerException.
        User user = getArguments().getParcelable("arg_user");
        // Example: a first name of Ann with a null last name shows "Ann"; with a last name of Lee
        // it shows "Ann Lee".
        tv_name.setText(user.getFirstName() +
                ((user.getLastName() != null) ? " " + user.getLastName() : ""));
        // The avatar is requested only when both the avatar object and its square URL are
        // non-null; otherwise iv_icon keeps whatever image the layout gives it.
        if (user.getAvatar() != null) {
            String avatarUrl = user.getAvatar().getSquare();
            if (avatarUrl != null) {
                // If the download fails, Picasso shows ic_profile_user instead. The image is
                // rounded, then fitted and centred inside iv_icon.
                E2G2Application.getPicasso(getActivity())
                        .load(avatarUrl)
                        .error(R.drawable.ic_profile_user)
                        .transform(new RoundedTransformation(20, 0))
                        .fit().centerInside()
                        .into(iv_icon);
            }
        }
        // A section counts as present only if its list is non-null and non-empty. The list and its
        // placeholder get opposite flags, so only one of them is shown.
        final boolean has_missed = item.getExpired() != null && !item.getExpired().isEmpty();
        ViewUtils.setGone(rv_missedCoupons, !has_missed);
        ViewUtils.setGone(empty_missedCoupons, has_missed);
        if (has_missed) {
            // A one-row horizontal grid puts the cards in a single scrolling row. A new manager is
            // set on every load.
            rv_missedCoupons.setLayoutManager(
                    new GridLayoutManager(getActivity(), 1, GridLayoutManager.HORIZONTAL, false));

            // This guard stops repeated loads, such as the refresh on each resume, from stacking
            // extra dividers on the same RecyclerView.
            if (rv_missedCoupons.getItemDecorationCount() == 0) {
                rv_missedCoupons.addItemDecoration(
                        new OffersDividerItemDecoration(getActivity()));
            }

            OffersHorizontalAdapter dealsAdapter = new OffersHorizontalAdapter(getActivity(),
                    item.getExpired(), this, new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // The clicked view's tag is expected to hold its Offer; any other tag type
                    // would fail this cast.
                    Offer offer = (Offer) v.getTag();
                    showDealInfo(offer);
                }
            });
            rv_missedCoupons.setAdapter(dealsAdapter);
        }
        final boolean has_stored = item.getStored() != null && !item.getStored().isEmpty();
        ViewUtils.setGone(rv_savedCoupons, !has_stored);
        ViewUtils.setGone(empty_savedCoupons, has_stored);
        if (has_stored) {
            rv_savedCoupons.setLayoutManager(
                    new GridLayoutManager(getActivity(), 1, GridLayoutManager.HORIZONTAL, false));

            if (rv_savedCoupons.getItemDecorationCount() == 0) {
                rv_savedCoupons.addItemDecoration(
                        new OffersDividerItemDecoration(getActivity()));
            }

            OffersHorizontalAdapter dealsAdapter = new OffersHorizontalAdapter(getActivity(),
                    item.getStored(), this, new View.OnClickListener() {
                @Override public void onClick(View v) {
                    Offer offer = (Offer) v.getTag();
                    showDealInfo(offer);
                }
            });
            rv_savedCoupons.setAdapter(dealsAdapter);
        }
        final boolean has_redeemed = item.getRedeemed() != null && !item.getRedeemed().isEmpty();
        ViewUtils.setGone(rv_redeemedCoupons, !has_redeemed);
        ViewUtils.setGone(empty_redeemedCoupons, has_redeemed);
        if (has_redeemed) {
            // The title shows the redeemed count, e.g. 3 offers gives "3 Offers Used". When the
            // section is empty, the title is left unchanged.
            tv_offers_redeemed_title.setText(item.getRedeemed().size() + " Offers Used");
            rv_redeemedCoupons.setLayoutManager(
                    new GridLayoutManager(getActivity(), 1, GridLayoutManager.HORIZONTAL, false));

            if (rv_redeemedCoupons.getItemDecorationCount() == 0) {
                rv_redeemedCoupons.addItemDecoration(
                        new OffersDividerItemDecoration(getActivity()));
            }

            OffersHorizontalAdapter dealsAdapter = new OffersHorizontalAdapter(getActivity(),
                    item.getRedeemed(), this, new View.OnClickListener() {
                @Override public void onClick(View v) {
                    Offer offer = (Offer) v.getTag();
                    showDealInfo(offer);
                }
            });
            rv_redeemedCoupons.setAdapter(dealsAdapter);
        }
        setViewShown(true, true);
    }

    /**
     * Stacks a DealInfoFragment over fragment_container with fade animations and a back-stack
     * entry, so Back pops it and reveals this screen again.
     */
    private void showDealInfo(Offer offer) {
        Bundle args = new Bundle();
        // DealInfoFragment receives the offer's id, the Offer itself and its title as arguments.
        args.putInt("_id", offer.getId());
        args.putParcelable("offer", offer);
        args.putString("title", offer.getTitle());
        FragmentTransaction ft = getBaseActivity().getSupportFragmentManager().beginTransaction();
        ft.addToBackStack(null);
        ft.setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out, R.anim.abc_fade_in,  R.anim.abc_fade_out);
        ft.add(R.id.fragment_container, DealInfoFragment.newInstance(args), "fragment_offer_info");
        ft.setBreadCrumbTitle(offer.getTitle());
        // commitAllowingStateLoss lets a tap commit even after state has been saved; in that case
        // the transaction can be lost if the activity is recreated.
        ft.commitAllowingStateLoss();
    }

}
