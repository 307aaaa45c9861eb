/*
 * Shows one navigation screen, loaded by the id stored under arg_navigation_screen_id. It embeds a
 * child fragment for the first result's subject and lists that result's highlights as tappable
 * buttons. The loader's result passes through onLoadFinished into fillLayout, which reads the
 * inherited item field and picks ListingFragment, EventFragment, NewsFragment or
 * DealPopularFragment by the result's type string. A listing child is later found again by its tag
 * fragment_simple_listing, so addPhoto and onActivityResult can forward uploaded photos, login
 * results and favourite actions to it. Icepick saves and restores this fragment's tracked state
 * across recreation.
 */
package com.e2g2.E2G2.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.loader.content.Loader;

import butterknife.ButterKnife;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.core.CityHighlightsType;
import com.e2g2.E2G2.core.ThrowableLoader;
import com.e2g2.E2G2.model.Event;
import com.e2g2.E2G2.model.Highlights;
import com.e2g2.E2G2.model.Listing;
import com.e2g2.E2G2.model.NavigationScreenNew;
import com.e2g2.E2G2.model.NewsArticle;
import com.e2g2.E2G2.model.Offer;
import com.e2g2.E2G2.tasks.NavigationScreenWrapper;
import com.kbeanie.imagechooser.api.ChosenImages;

import icepick.Icepick;

import java.util.List;

public class NavigationScreenFragment extends ItemFragment<NavigationScreenWrapper> {

    // Bound by NavigationScreenFragment$$ViewInjector
    LinearLayout mContainer;

    public static NavigationScreenFragment newInstance(Bundle args) {
        NavigationScreenFragment fragment = new NavigationScreenFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Icepick restores any state it tracks for this fragment from the bundle written in
        // onSaveInstanceState; on first creation that bundle is null.
        Icepick.restoreInstanceState(this, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Icepick.saveInstanceState(this, outState);
    }

    public NavigationScreenFragment() {
        // Required empty constructor
    }

    @Override
    public void onImagesChosen(final ChosenImages images) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_navigation_screen, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    @Override
    protected int getErrorMessage(Exception exception) {
        return 0;
    }

    @Override
    public Loader<NavigationScreenWrapper> onCreateLoader(int id, Bundle args) {
        // The current item is handed to the loader as its starting data.
        return new ThrowableLoader<NavigationScreenWrapper>(getActivity(), item) {
            @Override
            public NavigationScreenWrapper loadData() throws Exception {
                // The id is read on every load; getInt returns 0 when the argument is missing.
                int navigation_screen_id = getArguments().getInt("arg_navigation_screen_id");
                return NavigationScreenNew.findNavigationScreen(navigation_screen_id);
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<NavigationScreenWrapper> loader, NavigationScreenWrapper o) {
        super.onLoadFinished(loader, o);
        // Only a non-null result rebuilds the layout, and fillLayout rechecks item itself.
        if (o != null)
            fillLayout();
    }

    /**
     * Uses only the first entry of item.results. A null or empty results list leaves both the
     * child fragment and the highlight buttons untouched.
     */
    private void fillLayout() {
        if (item == null)
            return;
        Bundle args;
        ItemFragment fragment = null;
        String fragmentTag = "";
        List<NavigationScreenNew> results = item.results;
        if (results != null && results.size() > 0) {
            NavigationScreenNew innerObject = results.get(0);
            args = new Bundle();
            // innerObject is the element at index 0, so indexOf returns 0 and arg_show_toolbar is
            // false here.
            args.putBoolean("arg_show_toolbar", results.indexOf(innerObject) != 0);
            // A type string other than the four cases below leaves fragment null, so no child is
            // embedded, but the highlights are still built.
            switch (innerObject.type) {
                case "listings":
                    Listing listing = innerObject.getSubjectAsListing();
                    args.putInt("licensee_id", listing.getId());
                    args.putParcelable("arg_listing", listing);
                    fragment = ListingFragment.newInstance(args);
                    ((ListingFragment) fragment).setOnPhotoAttachListener(new View.OnClickListener() {
                        // A logged-in user goes straight to image selection. Otherwise login
                        // starts with request code 9, and an OK result for that code makes
                        // onActivityResult click the listing's upload container.
                        @Override public void onClick(View v) {
                            if (E2G2Application.getInstance().getPreferences()
                                    .getBoolean("pref_isUserLoggedIn", false)) {
                                selectImage();
                            } else {
                                login(9);
                            }
                        }
                    });
                    fragmentTag = "fragment_simple_listing";
                    break;
                case "events":
                    Event event = innerObject.getSubjectAsEvent();
                    args.putInt("event_id", event.getId());
                    args.putParcelable("arg_event", event);
                    fragment = EventFragment.newInstance(args);
                    fragmentTag = "fragment_simple_event";
                    break;
                case "news":
                    NewsArticle newsArticle = innerObject.getSubjectAsNewsArticle();
                    args.putInt("news_id", newsArticle.getId());
                    args.putParcelable("arg_news_article", newsArticle);
                    fragment = NewsFragment.newInstance(args);
                    fragmentTag = "fragment_simple_news_article";
                    break;
                case "offers":
                    Offer offer = innerObject.getSubjectAsOffer();
                    args.putInt("_id", offer.getId());
                    args.putParcelable("offer", offer);
                    fragment = DealPopularFragment.newInstance(args);
                    fragmentTag = "fragment_simple_offer";
                    break;
            }
            if (fragment != null)
                getChildFragmentManager().beginTransaction().replace(R.id.container, fragment, fragmentTag).commit();
            // Old highlight buttons are removed first, so repeated loads don't duplicate them.
            if (mContainer != null)
                mContainer.removeAllViews();
            List<Highlights> highlights = innerObject.getReferences();
            if (highlights != null && highlights.size() > 0) {
                if (mContainer != null) {
                    for (Highlights element : highlights) {
                        // The button is inflated without a parent; addView below attaches it to
                        // mContainer.
                        FrameLayout buttonContainer = (FrameLayout) LayoutInflater.from(getActivity()).inflate(
                                R.layout.button_content_stacking, null, false);
                        TextView highlightButton = (TextView) buttonContainer.findViewById(R.id.btn_cs);
                        highlightButton.setText(element.getTitle());
                        // The Highlights object is stored in the tag, so the shared click listener
                        // can pass it to handleOnHighlightClick.
                        highlightButton.setTag(element);
                        // The left icon depends on the highlight type, and the chevron sits on the
                        // right. An unknown type yields 0, which sets no left drawable.
                        highlightButton.setCompoundDrawablesWithIntrinsicBounds(getDrawableForHighlights(element), 0,
                                R.drawable.ic_chevron_right_big, 0);
                        highlightButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                handleOnHighlightClick(v.getTag());
                            }
                        });
                        mContainer.addView(buttonContainer);
                    }
                }
            }
        }
    }

    /**
     * Converts the type string with highlightsTypeFromString and maps it to a white-circle icon;
     * types other than the six listed return 0.
     */
    private int getDrawableForHighlights(Highlights highlight) {
        final CityHighlightsType type = highlightsTypeFromString(highlight.getType());
        switch (type) {
            case LISTINGS:
                return R.drawable.ic_business_icon_white_circle;
            case EVENTS:
                return R.drawable.ic_events_icon_white_circle;
            case NEWS:
                return R.drawable.ic_news_icon_white_circle;
            case JOBS:
                return R.drawable.ic_jobs_icon_white_circle;
            case OFFERS:
                return R.drawable.ic_deals_icon_white_circle;
            case VOLUNTEER_OPPORTUNITIES:
                return R.drawable.ic_volunteer_icon_white_circle;
            default:
                return 0;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void addPhoto(String uploadedPhotoUrl) {
        // The uploaded URL reaches the embedded listing only when the current subject is a
        // listing; otherwise it is dropped.
        Fragment fr = getChildFragmentManager().findFragmentByTag("fragment_simple_listing");
        if (fr != null) {
            ((ListingFragment)fr).addPhoto(uploadedPhotoUrl);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fr;
        switch (requestCode) {
            // Code 9 matches the login started from the photo-attach listener. On success it
            // replays the tap on the listing's upload container so image selection proceeds.
            case 9:
                fr = getChildFragmentManager().findFragmentByTag("fragment_simple_listing");
                if (fr != null) {
                    if (resultCode == Activity.RESULT_OK) {
                        ((ListingFragment)fr).uploadPhotoContainer.callOnClick();
                    }
                }
                break;
            // An OK result for request 3 is forwarded to the listing's favouriteButtonTapped.
            case 3:
                fr = getChildFragmentManager().findFragmentByTag("fragment_simple_listing");
                if (fr != null) {
                    if (resultCode == Activity.RESULT_OK) {
                        ((ListingFragment)fr).favouriteButtonTapped();
                    }
                }
                break;
            // On OK a success dialog is shown. The screen reloads on any result code, as long as
            // the listing child exists.
            case ListingFragment.REQUEST_CODE_ADD_PHOTOFEED:
                fr = getChildFragmentManager().findFragmentByTag("fragment_simple_listing");
                if (fr != null) {
                    if (resultCode == Activity.RESULT_OK) {
                        ((ListingFragment)fr).showSuccessPhotofeedDialog();
                    }
                    refresh();
                }
                break;
            default:
            break;
        }
    }
}
