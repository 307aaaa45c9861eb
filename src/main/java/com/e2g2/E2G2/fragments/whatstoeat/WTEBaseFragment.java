/*
 * Base for list screens of Novelty items that can show up to two highlight banners, at the top and
 * bottom of the screen. onViewCreated binds the banner frames, removes list dividers and draws any
 * banners already held. handleBanners stores the list and fills the frames, and a banner click
 * goes to handleOnHighlightClick. A list-item click opens either a listing-results screen or a
 * single listing in HomeActivity, depending on how many licensees the item names. The banners list
 * is saved under "banners_items" and read back in onViewStateRestored.
 */
package com.e2g2.E2G2.fragments.whatstoeat;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.activities.HomeActivity;
import com.e2g2.E2G2.fragments.BaseFragment;
import com.e2g2.E2G2.fragments.ItemListFragment;
import com.e2g2.E2G2.fragments.ListingFragment;
import com.e2g2.E2G2.fragments.ListingsResultListFragment;
import com.e2g2.E2G2.model.Highlights;
import com.e2g2.E2G2.model.Novelty;

import java.util.ArrayList;
import java.util.List;

import utils.Utility;

public abstract class WTEBaseFragment extends ItemListFragment<Novelty> {

    FrameLayout vTopBanner;
    FrameLayout vBottomBanner;

    /**
     * This list is shared by handleBanners, the view lifecycle and saved state. If it is set
     * before the view exists, onViewCreated draws it.
     */
    protected List<Highlights> banners;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binding has to come before handleBanners, which reads vTopBanner and vBottomBanner.
        ButterKnife.inject(this, view);
        mListView.setDividerHeight(0);
        if (banners != null)
            handleBanners(banners);
    }

    @Override
    public void onDestroyView() {
        ButterKnife.reset(this);
        super.onDestroyView();
    }

    /**
     * Stores the list first, even when it is empty. With one element only the top banner is
     * filled. With two or more elements, the first two fill the top and bottom banners and the
     * rest are ignored.
     */
    protected void handleBanners(List<Highlights> banners) {
        this.banners = banners;
        if (banners != null && !banners.isEmpty()) {

            // get top banner
            ImageView bannerImage = (ImageView) vTopBanner.findViewById(R.id.bannerImage);
            TextView bannerTitle = (TextView) vTopBanner.findViewById(R.id.bannerTitle);
            Highlights topBanner = banners.get(0);

            E2G2Application.getPicasso(getActivity())
                    .load(topBanner.getImgUrl())
                    .into(bannerImage);
            bannerTitle.setText(topBanner.getTitle());

            // set top banner
            vTopBanner.setVisibility(View.VISIBLE);
            // The banner object is stored in the view tag, and the listener reads whatever is
            // stored there when clicked.
            vTopBanner.setTag(topBanner);
            vTopBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleOnHighlightClick((Highlights) v.getTag());
                }
            });


            // get bottom banner
            if (banners.size() > 1) {
                ImageView bannerImage2 = (ImageView) vBottomBanner.findViewById(R.id.bannerImage);
                TextView bannerTitle2 = (TextView) vBottomBanner.findViewById(R.id.bannerTitle);
                Highlights bottomBanner = banners.get(1);

                E2G2Application.getPicasso(getActivity())
                        .load(bottomBanner.getImgUrl())
                        .into(bannerImage2);
                bannerTitle2.setText(bottomBanner.getTitle());

                // set bottom banner
                vBottomBanner.setVisibility(View.VISIBLE);
                vBottomBanner.setTag(bottomBanner);
                vBottomBanner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleOnHighlightClick((Highlights) v.getTag());
                    }
                });
            }

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);


        Novelty nouveity = adapter.getItem(position);
        String title = null;
        Bundle extras = new Bundle();
        ListingsResultListFragment listingsResultListFragment = null;
        ListingFragment listingFragment = null;
        // The reference title takes precedence over the item title when present. The chosen title
        // becomes both the new screen's "title" argument and the title passed to replaceFragment.
        title = nouveity.getReferenceTitle() == null ? nouveity.getTitle() : nouveity.getReferenceTitle();
        extras.putString("title", title);
        extras.putBoolean("extras_opened_from_tile", true);
        // Without licensees neither fragment is created, so the click does nothing beyond the
        // superclass handling.
        if (nouveity.getLicensees() != null && !nouveity.getLicensees().isEmpty()) {
            extras.putString("city_id", String.valueOf(E2G2Application.getInstance().getCityId()));
            // Several licensees, for example ids 4 and 9, are joined by Utility.listToParamsString
            // and sent to a results list. Exactly one licensee goes as an int to a single listing,
            // together with the item's image id when the item has an image.
            if (nouveity.getLicensees().size() > 1) {
                extras.putString("licensee_ids", Utility.listToParamsString(nouveity.getLicensees()));
                listingsResultListFragment = ListingsResultListFragment.newInstance(extras);
            } else {
                extras.putInt("licensee_id", nouveity.getLicensees().get(0));
                if (nouveity.getImage() != null)
                    extras.putInt("additional_image_id", nouveity.getImage().getId());

                listingFragment = ListingFragment.newInstance(extras);
            }
        }

        BaseFragment baseFragment;
        if (listingsResultListFragment != null)
            baseFragment = listingsResultListFragment;
        else
            baseFragment = listingFragment;

        // The cast requires the host activity to be a HomeActivity.
        if (baseFragment != null)
            ((HomeActivity) getActivity()).replaceFragment(baseFragment, null, title, true, true);
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        if (savedInstanceState == null) {
            savedInstanceState = new Bundle();
        }

        // The list is copied into an ArrayList because putParcelableArrayList takes that type.
        // Null banners are not saved.
        if (banners != null)
            savedInstanceState.putParcelableArrayList("banners_items", new ArrayList(banners));

        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // This only refills the field; nothing on screen is redrawn by this method.
        if (savedInstanceState != null && savedInstanceState.containsKey("banners_items")) {
            banners = savedInstanceState.getParcelableArrayList("banners_items");
        }
    }
}
