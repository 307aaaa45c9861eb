/*
 * Provides the shared behaviour of the app's fragments. Lifecycle hooks save and restore annotated
 * fields through Icepick, report a screen view to the analytics tracker on resume, and pause,
 * resume or cancel image loads tagged with the fragment. A home-screen highlight tile is routed by
 * handleOnHighlightClick: it turns the tile's type string into a CityHighlightsType with
 * highlightsTypeFromString, copies the tile's filter params into a Bundle, and picks the next
 * fragment by type and featured type. The show helpers each build a smaller argument bundle for
 * one detail screen. Like the tile handler, they cast the host activity to BaseActivity or
 * HomeActivity to swap fragments, so a host of another type throws ClassCastException.
 */
package com.e2g2.E2G2.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.activities.BaseActivity;
import com.e2g2.E2G2.activities.HomeActivity;
import com.e2g2.E2G2.activities.LoginActivity;
import com.e2g2.E2G2.core.CityHighlightsType;
import com.e2g2.E2G2.enums.EHighlightType;
import com.e2g2.E2G2.model.Category;
import com.e2g2.E2G2.model.DiscoverParams;
import com.e2g2.E2G2.model.Highlights;
import com.e2g2.E2G2.model.Listing;
import com.e2g2.E2G2.model.NavigationScreen;
import com.e2g2.E2G2.model.Offer;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

import icepick.Icepick;

import java.util.concurrent.atomic.AtomicInteger;

import utils.Utility;

/**
 * Abstract Base Fragment that all other Fragment should extend
 *
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Counter for view ids on platforms before API 17. It starts at 1 because a generated id must
     * be non-zero, and being static it is shared by every subclass, so ids stay distinct across
     * fragments.
     */
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);
    /**
     * Set in onCreate; handleOnHighlightClick logs through it, so that method relies on onCreate
     * having run first.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Matches case-insensitively against fixed strings; any other value, such as "offer", yields
     * UNKNOWN, which handleOnHighlightClick ignores. Singular "event" and "alert" map to
     * single-item types, while the plural forms map to lists. A null argument throws
     * NullPointerException at the first equalsIgnoreCase.
     */
    public static CityHighlightsType highlightsTypeFromString(String highlightTypeString) {
        CityHighlightsType highlightsType = CityHighlightsType.UNKNOWN;

        if (highlightTypeString.equalsIgnoreCase("listings")) {
            highlightsType = CityHighlightsType.LISTINGS;

        } else if (highlightTypeString.equalsIgnoreCase("offers")) {
            highlightsType = CityHighlightsType.OFFERS;

        } else if (highlightTypeString.equalsIgnoreCase("news")) {
            highlightsType = CityHighlightsType.NEWS;

        } else if (highlightTypeString.equalsIgnoreCase("events")) {
            highlightsType = CityHighlightsType.EVENTS;

        } else if (highlightTypeString.equalsIgnoreCase("event")) {
            highlightsType = CityHighlightsType.EVENTS_ITEM;

        } else if (highlightTypeString.equalsIgnoreCase("volunteer_opportunities")) {
            highlightsType = CityHighlightsType.VOLUNTEER_OPPORTUNITIES;

        } else if (highlightTypeString.equalsIgnoreCase("jobs")) {
            highlightsType = CityHighlightsType.JOBS;

        } else if (highlightTypeString.equalsIgnoreCase("what_to_eat")) {
            highlightsType = CityHighlightsType.WHAT_TO_EAT;

        } else if (highlightTypeString.equalsIgnoreCase("city_resources")) {
            highlightsType = CityHighlightsType.CITY_RESOURCES;

        } else if (highlightTypeString.equalsIgnoreCase("alert")) {
            highlightsType = CityHighlightsType.ALERTS_ITEM;
        }
        return highlightsType;
    }

    /**
     * Returns an id for views created in code. From API 17 the platform supplies it. Before that,
     * a compare-and-set loop over sNextGeneratedId retries until no other thread changed the
     * counter in between, so two threads never receive the same id.
     */
    protected static int generateViewId() {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            for (;;) {
                final int result = sNextGeneratedId.get();
                int newValue = result + 1;
                // Keeps ids at or below 0x00FFFFFF, the range kept apart from resource ids. For
                // example, result 0x00FFFFFF gives newValue 0x01000000, so 1 is stored and the
                // next call returns 1.
                if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
                if (sNextGeneratedId.compareAndSet(result, newValue)) {
                    return result;
                }
            }
        } else {
            return View.generateViewId();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing after super drops everything the base Fragment wrote, leaving only what Icepick
        // adds next. A subclass must therefore write its own keys after calling this method, as
        // BasePhotoAttachingFragment does.
        outState.clear();
        Icepick.saveInstanceState(this, outState);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Obtain the Firebase Analytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        super.onCreate(savedInstanceState);

        // Puts back the fields that Icepick wrote in onSaveInstanceState, after super.onCreate has
        // run.
        Icepick.restoreInstanceState(this, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sends a screen-view hit under the fully qualified class name on every resume, so
        // returning to a screen counts again.
        Tracker t = E2G2Application.getInstance()
                .getTracker(E2G2Application.TrackerName.APP_TRACKER);
        t.setScreenName(this.getClass().getName());
        t.send(new HitBuilders.AppViewBuilder().build());

        // Set after the hit is sent, so the short class name only labels hits sent later through
        // the same tracker, until another screen sets its own name.
        t.setScreenName(this.getClass().getSimpleName());

        // Image requests tagged with this fragment resume here, pause in onPause and are cancelled
        // in onDestroyView, keeping loads tied to the visible screen.
        E2G2Application.getPicasso(this
                .getActivity()).resumeTag(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        E2G2Application.getPicasso(this
                .getActivity()).pauseTag(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        E2G2Application.getPicasso(this
                .getActivity()).cancelTag(this);
    }

    /**
     * Opens the login screen; the request code tells it where the login was started from.
     */
    public void login(int code) {
        Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
        // Codes 3, 4, 5, 7, 9 and 17 each add one boolean extra naming the origin; any other code
        // opens login with no extra. The code is also the request code, so the result comes back
        // to onActivityResult with it, for example 3 after a login started from a favourite.
        if(code==5){
            loginIntent.putExtra("is_login_from_redeem",true);
        }
        if(code==3){
            loginIntent.putExtra("is_login_from_favourite",true);
        }
        if(code==4){
            loginIntent.putExtra("is_login_from_review",true);
        }
        if(code==7){
            loginIntent.putExtra("is_login_from_report",true);
        }
        if(code==9){
            loginIntent.putExtra("is_login_from_photofeed",true);
        }
        if(code==17){
            loginIntent.putExtra("is_login_from_rsvp",true);
        }


        startActivityForResult(loginIntent,code);
    }

    /**
     * Opens the screen a highlight tile points to. item must be a Highlights or the cast throws,
     * and a null item or null params returns without doing anything. Filters go into args under
     * fixed keys and a click event named after the title is logged. The type and featured type
     * then choose the fragment: WHAT_TO_EAT and CITY_RESOURCES go straight to HomeActivity, while
     * UNKNOWN and unmatched types stop silently.
     */
    protected void handleOnHighlightClick(Object item) {

        Bundle args = new Bundle();
        if(item == null) return;
        Highlights highlights = (Highlights) item;
        DiscoverParams params = highlights.getParams();
        if(params == null) return;

        String title = highlights.getReferenceTitle();
        // fall back to the plain title when there is no reference title
        if(title == null) {
            title = highlights.getTitle();
        }

        args.putString("title", title);
        args.putBoolean("extras_opened_from_tile", true);

        CityHighlightsType highlightsType = BaseFragment.highlightsTypeFromString(highlights.getType());


        // INDIVIDUAL tiles point at one record through the linked id. GROUP tiles pass
        // highlight_id only when it is positive, so 0 means no highlight filter.
        if (highlights.getFeaturedType() != EHighlightType.UNKNOWN) {
            switch (highlights.getFeaturedType()) {
                case INDIVIDUAL:
                    args.putInt("linked_id", highlights.getParams().getLinkedId());
                    break;
                case GROUP:
                    if (highlights.getParams().getHighlightId() > 0) {
                        args.putString("highlight_id", String.valueOf(highlights.getParams().getHighlightId()));
                    }
                    break;
            }
        }

        // The city comes from the application, not the tile, so the next screen uses the currently
        // selected city.
        args.putString("city_id", String.valueOf(E2G2Application.getInstance().getCityId()));

        // Each id list is flattened by Utility.listToParamsString; a null or empty list leaves its
        // key absent instead of sending an empty filter.
        if(params.getCategory_ids() != null && params.getCategory_ids().size() > 0) {
            args.putString("category_ids", Utility.listToParamsString(params.getCategory_ids()));
        }

        if(params.getParent_category_ids() != null && params.getParent_category_ids().size() > 0) {
            args.putString("parent_category_ids", Utility.listToParamsString(params.getParent_category_ids()));
        }

        if(params.getLicensee_ids() != null && params.getLicensee_ids().size() > 0) {
            args.putString("licensee_ids", Utility.listToParamsString(params.getLicensee_ids()));
        }

        if(params.getOffer_ids() != null && params.getOffer_ids().size() > 0) {
            args.putString("offer_ids", Utility.listToParamsString(params.getOffer_ids()));
        }

        if(params.getSort() != null) {
            args.putString("sort", params.getSort());
        }
        if(params.getDistance() != null) {
            args.putString("distance", params.getDistance());
        }
        if(params.getOrder() != null) {
            args.putString("order", params.getOrder());
        }
        // The description serves as a message for the next screen and, for LISTINGS, as an outside
        // link.
        if(highlights.getDescription() != null) {
            args.putString("highlight_message", highlights.getDescription());
        }

        BaseFragment fragment = null;
        String nextFragmentFragmentTag = null;
        // May be replaced below, for example with the tile name for offer groups or the all-deals
        // label.
        String nextFragmentTitle = title;

        System.out.println("steven :: BaseFragment ssss :: " + highlightsType);

        System.out.println("steven :: BaseFragment ssss :: " + highlightsType);


        Bundle bundle = new Bundle();
        bundle.putString("name", nextFragmentTitle);
        // Logged before the type is examined, so tiles that lead nowhere are still counted.
        mFirebaseAnalytics.logEvent("discover_tile_click", bundle);
        bundle.clear();

        switch(highlightsType) {
            case LISTINGS:
                // a description holding a link is opened outside the app
                if(highlights.getDescription() != null
                        && highlights.getDescription().startsWith("http")) {

                    // Only the prefix was checked, so the text is trimmed before parsing. The
                    // method returns so that no fragment is pushed for this case.
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(highlights.getDescription().trim()));
                    startActivity(marketIntent);
                    return;
                }

                // A featured type other than INDIVIDUAL or GROUP leaves fragment null, which the
                // check after the outer switch turns into a no-op.
                switch (highlights.getFeaturedType()) {
                    case INDIVIDUAL:
                        // The listing screen reads licensee_id, so the linked id is copied under
                        // that key as well.
                        args.putInt("licensee_id", highlights.getParams().getLinkedId());
                        fragment = ListingFragment.newInstance(args);
                        break;
                    case GROUP:
                        fragment = ListingsResultListFragment.newInstance(args);
                        break;
                }
                break;
            case OFFERS:
                System.out.println("steven :: BaseFragment :: offer type :: " + highlights.getFeaturedType());
                switch(highlights.getFeaturedType()) {
                    case INDIVIDUAL:
                        args.putInt("_id", highlights.getParams().getLinkedId());
                        fragment = DealPopularFragment.newInstance(args);
                        break;
                    case GROUP:
                        highlights.getName();
                        // A deals tag sends a search made from this list to the deals results.
                        nextFragmentFragmentTag = "fragment_deals";
                        args.putBoolean("fromHomeScreen", true);

                        // With explicit offer ids, the list shows that filtered set under the tile
                        // name and fromHomeScreen is turned back off. Without them, the deals list
                        // is built from a show-all category with id 0 and the all-deals label, and
                        // args is not passed, so the tile's filters are dropped.
                        if(params.getOffer_ids() != null && params.getOffer_ids().size() > 0) {
                            args.putBoolean("fromHomeScreen", false);
                            nextFragmentTitle = highlights.getName();
                            fragment = DealsResultListFragment.newInstance(args);
                        } else {
                            Category category = new Category(getString(R.string.label_view_all));
                            category.setId(0);
                            category.setShowAll(true);
                            nextFragmentTitle = getString(R.string.label_all_deals);
                            fragment = DealsResultListFragment.newInstance(String.valueOf(category.getId()),
                                category.getName());
                        }
                    break;
                }
                break;
            case OFFER_ITEM:
                    fragment = DealPopularFragment.newInstance(args);
                    break;

            case EVENTS:
                System.out.println("highlights.getFeaturedType() for events :: " + highlights.getFeaturedType());
                switch (highlights.getFeaturedType()) {
                    case INDIVIDUAL:
                        args.putInt("event_id", highlights.getParams().getLinkedId());
                        fragment = EventFragment.newInstance(args);
                        break;
                    case GROUP:
                        nextFragmentFragmentTag = "fragment_events";
                        fragment = EventsListFragment.newInstance(args);
                        break;
                }
                break;
            case NEWS:
                switch (highlights.getFeaturedType()) {
                    case INDIVIDUAL:
                        args.putInt("news_id", highlights.getParams().getLinkedId());
                        fragment = NewsFragment.newInstance(args);
                        break;
                    case GROUP:
                        nextFragmentFragmentTag = "fragment_news";
                        fragment = NewsListFragment.newInstance(args);
                        break;
                }
                break;

            case JOBS:
                switch (highlights.getFeaturedType()) {
                    case INDIVIDUAL:
                        // Jobs and volunteer tiles reuse the news screens. Single items pass
                        // news_id, and groups set article_type on the news list.
                        args.putInt("news_id", highlights.getParams().getLinkedId());
                        fragment = NewsFragment.newInstance(args);
                        break;
                    case GROUP:
                        args.putString("article_type", "JOBS");
                        nextFragmentFragmentTag = "fragment_news";
                        fragment = NewsListFragment.newInstance(args);
                        break;
                }
                break;
            case VOLUNTEER_OPPORTUNITIES:
                switch (highlights.getFeaturedType()) {
                    case INDIVIDUAL:
                        args.putInt("news_id", highlights.getParams().getLinkedId());
                        fragment = NewsFragment.newInstance(args);
                        break;
                    case GROUP:
                        args.putString("article_type", "VOLUNTEER_OPPORTUNITIES");
                        nextFragmentFragmentTag = "fragment_news";
                        fragment = NewsListFragment.newInstance(args);
                        break;
                }
                break;

            case LISTING_ITEM:
                fragment = ListingFragment.newInstance(args);
                break;

            // These two cases go through HomeActivity with fixed tags and titles and return early,
            // so they ignore args and require a HomeActivity host.
            case WHAT_TO_EAT:
                ((HomeActivity)getActivity()).replaceFragment(WhatsToEatFragment.newInstance(null),
                        "fragment_whats_to_eat",
                        "What's To Eat",true,true);
                return;
            case CITY_RESOURCES:
                ((HomeActivity)getActivity()).replaceFragment(CityResourcesFragment.newInstance(null),
                        "fragment_city_resources",
                        "City Resources",true,true);
                return;
            default:
                return;
        }

        // Reached when the featured type matched no case, so nothing is shown.
        if (fragment == null) {
            return;
        }
        ((BaseActivity) getActivity()).replaceFragment(
                fragment,
                nextFragmentFragmentTag,
                nextFragmentTitle, true,true);
    }

    /**
     * The title goes both into args and to the host as the screen title.
     */
    protected void showDetails(int licenseeId, String title) {
        Bundle args = new Bundle();

        args.putInt("licensee_id", licenseeId);
        args.putString("title", title);

        ((BaseActivity) this.getActivity()).replaceFragment(
                ListingFragment.newInstance(args),
                "fragment_listing_details", title, true,true);
    }

    /**
     * The offer travels as a Parcelable to a SubscriptionFragment built with setArguments, under a
     * fixed title.
     */
    protected void showSubscription(Offer offer) {
        Bundle args = new Bundle();
        args.putParcelable("offer", offer);
        args.putString("title", "Subscribe!");

        SubscriptionFragment fragment = new SubscriptionFragment();
        fragment.setArguments(args);

        ((BaseActivity) this.getActivity()).replaceFragment(fragment,
                "fragment_subscription", "Subscribe!", true,true);
    }

    /**
     * Sends the listing object together with its id. A null listing throws at getId.
     */
    protected void showDetails(Listing listing) {
        Bundle args = new Bundle();

        args.putParcelable("arg_listing", listing);

        args.putInt("licensee_id", listing.getId());
        args.putString("title", listing.getDirectoryName());

        ((BaseActivity) this.getActivity()).replaceFragment(
                ListingFragment.newInstance(args),
                "fragment_listing_details", listing.getDirectoryName(), true,true);
    }

    /**
     * Unlike the listing helpers, the title is used only as the host's screen title and is not put
     * into args.
     */
    protected void showEventDetails(int eventId, String title) {
        Bundle args = new Bundle();

        args.putInt("event_id", eventId);

        ((BaseActivity) this.getActivity()).replaceFragment(
                EventFragment.newInstance(args),
                "fragment_event_details", title, true,true);
    }
    protected void showNewsDetails(int newsId, String title) {
        Bundle args = new Bundle();

        args.putInt("news_id", newsId);

        ((BaseActivity) this.getActivity()).replaceFragment(
                NewsFragment.newInstance(args),
                "fragment_news_details", title, true,true);
    }

    /**
     * Uses the same _id key that handleOnHighlightClick uses for single offers.
     */
    protected void showDealsDetails(int id, String title) {
        Bundle args = new Bundle();

        args.putInt("_id", id);
        args.putString("title", title);

        ((BaseActivity) this.getActivity()).replaceFragment(
                DealPopularFragment.newInstance(args),
                "fragment_offer_details", title, true,true);
    }
    /**
     * Requires a HomeActivity host; the screen is passed both as an id and as a Parcelable.
     */
    protected void showNavigationScreen(NavigationScreen navigationScreen, String title) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putInt("arg_navigation_screen_id",navigationScreen.getId());
        args.putParcelable("arg_navigation_screen", navigationScreen);

        ((HomeActivity) this.getActivity()).replaceFragment(
                NavigationScreenFragment.newInstance(args),
                "fragment_navigation_screen", title, true,true);
    }

    /**
     * true asks the input method to show for editText. false hides it through the field's window
     * token, so the field must be attached to a window.
     */
    protected void showKeyboard(EditText editText, boolean visible) {
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (visible) {
            imm.showSoftInput(editText, 0);
        } else {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
