/*
 * Drives the home screen's Directory and Favorites tabs, business results and business pages
 * through Robolectric against the backend test server, checking what each screen shows and what
 * the server stored after clicks. Each test starts the app in city 1 with startInCity(), which
 * records the start time that search() waits on. The @Before method first replaces the static
 * event bus. openBusinessList and openBusiness follow the user's path: Directory tab,
 * "Businesses", a business type, "Show results", then a row. Login, photo and review screens are
 * built as separate activities, and their results are fed back to the home activity.
 */
package com.e2g2.E2G2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.e2g2.E2G2.activities.AddReviewActivity;
import com.e2g2.E2G2.activities.HomeActivity;
import com.e2g2.E2G2.activities.LoginActivity;
import com.e2g2.E2G2.fragments.DirectoryFiltersFragment;
import com.e2g2.E2G2.fragments.DirectoryFragment;
import com.e2g2.E2G2.fragments.ItemListFragment;
import com.e2g2.E2G2.fragments.ListingFragment;
import com.e2g2.E2G2.fragments.ListingsResultListFragment;
import com.e2g2.E2G2.model.Listing;
import com.e2g2.E2G2.tasks.LoginTask;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * Directory and businesses: the Directory and Favorites tabs, business results,
 * business detail, photo feed and reviews, against the backend stand-in.
 */
public class DirectoryTest extends BackendTestCase {

    /**
     * Each test is a fresh start of the app, but the event bus is a static field that outlives
     * Robolectric's per-test application; screens of earlier tests stay subscribed to it. A new
     * bus, as a real start has.
     */
    @Before
    public void freshEventBus() throws ReflectiveOperationException {
        // getDeclaredField reaches the private static field. Because the field is static, set
        // takes null as its target and stores null in it.
        java.lang.reflect.Field bus = E2G2Application.class.getDeclaredField("bus");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /**
     * Milliseconds when startInCity() returned; search() waits until 3 s past it.
     */
    private long started;

    private HomeActivity startInCity() {
        // City 1 is written before the start, so the home screen's lists are for Fountain Valley.
        E2G2Application.getInstance().getPreferences().edit().putInt("city_id", 1).putString("city_name", "Fountain Valley").commit();
        HomeActivity home = startApp();
        started = System.currentTimeMillis();
        return home;
    }

    /** Logs the demo user in through the app's own login task. */
    private void logIn() {
        Result result = new Result();
        // The demo account; await() must give TRUE, so a failed login stops the test here.
        new LoginTask("demo@example.com", "password1", result).execute();
        assertEquals(Boolean.TRUE, result.await());
    }

    private static void idle() {
        // Runs all work posted to the main looper, including fragment transactions a click has
        // queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment top(HomeActivity home) {
        // Idles first, so a transaction posted by the last click is applied before the container
        // is read.
        idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Clicks a home tab as the user does. */
    private static void openTab(HomeActivity home, int index) {
        TabHost tabs = home.findViewById(android.R.id.tabhost);
        // Index 2 is the Directory tab and index 1 the Favorites tab in these tests; the click
        // goes to the tab's own view.
        tabs.getTabWidget().getChildTabViewAt(index).performClick();
        idle();
    }

    private static void clickRow(ListView list, int position) {
        // The clicked view is a row freshly built from the adapter, because the list may not have
        // laid out its rows; position and id are both the index.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** Waits for the list's first page and gives back its rows. */
    private static <T> List<T> rows(Fragment fragment) {
        ItemListFragment<?> list = (ItemListFragment<?>) fragment;
        // Waits for a non-empty adapter, so this helper only suits lists that are expected to have
        // rows.
        idleUntil(() -> list.getListAdapter() != null && list.getListAdapter().getCount() > 0);
        List<T> out = new ArrayList<>();
        for (int i = 0; i < list.getListAdapter().getCount(); i++) {
            // The cast is unchecked. The caller's T must match the adapter's items, or a
            // ClassCastException comes later when they are used.
            out.add((T) list.getListAdapter().getItem(i));
        }
        return out;
    }

    private static List<String> names(List<Listing> listings) {
        List<String> out = new ArrayList<>();
        for (Listing l : listings) {
            out.add(l.getDirectoryName());
        }
        return out;
    }

    /** Directory tab, "Businesses", the business type at the given row, then "Show results". */
    private ListingsResultListFragment openBusinessList(HomeActivity home, int typeRow) {
        openTab(home, 2);
        DirectoryFragment directory = (DirectoryFragment) home.getSupportFragmentManager().findFragmentByTag("fragment_directory");
        rows(directory);
        // Row 0 of the Directory list is "Businesses". Its filter screen holds a spinner of
        // business types filled from the server.
        clickRow((ListView) directory.getView().findViewById(android.R.id.list), 0);
        DirectoryFiltersFragment filters = (DirectoryFiltersFragment) top(home);
        Spinner types = filters.getView().findViewById(R.id.sp_businessType);
        idleUntil(() -> types.getAdapter() != null && types.getAdapter().getCount() > 1);
        // Row 1 gives "Food & Drink" in these tests; the spinner is waited on until it has more
        // than one entry.
        types.setSelection(typeRow);
        idle();
        // The buttons container works as "Show results" and puts the results list on top.
        filters.getView().findViewById(R.id.buttons_container).performClick();
        return (ListingsResultListFragment) top(home);
    }

    /** Opens a business from the results list as the user taps its row. */
    private ListingFragment openBusiness(HomeActivity home, ListingsResultListFragment results, String name) {
        List<Listing> listings = rows(results);
        ListView list = results.getView().findViewById(android.R.id.list);
        // Rows are matched by directory name, and list positions count header views. With one
        // header, index 1 becomes row 2.
        int row = names(listings).indexOf(name) + list.getHeaderViewsCount();
        clickRow(list, row);
        ListingFragment listing = (ListingFragment) top(home);
        // The row's listing shows at once; the whole business (with its deals) then loads from
        // the server.
        idleUntil(() -> listing.getView().findViewById(R.id.offers_container).getVisibility() == View.VISIBLE);
        return listing;
    }

    @Test
    public void directoryListsTheCitysCategoriesAndOpensABusinessList() {
        HomeActivity home = startInCity();
        openTab(home, 2);
        DirectoryFragment directory = (DirectoryFragment) home.getSupportFragmentManager().findFragmentByTag("fragment_directory");
        rows(directory);
        ListView list = directory.getView().findViewById(android.R.id.list);
        // The row view is built from the adapter, so its title and count can be read without
        // laying out the list.
        View businesses = list.getAdapter().getView(0, null, list);
        assertEquals("Businesses", ((TextView) businesses.findViewById(R.id.title)).getText().toString());
        // Fountain Valley has five businesses (the other cities' three are not counted).
        assertEquals("5", ((TextView) businesses.findViewById(R.id.count)).getText().toString());

        // "Businesses" has children: its filter screen offers them as business types.
        clickRow(list, 0);
        DirectoryFiltersFragment filters = (DirectoryFiltersFragment) top(home);
        Spinner types = filters.getView().findViewById(R.id.sp_businessType);
        idleUntil(() -> types.getAdapter() != null && types.getAdapter().getCount() > 1);
        types.setSelection(1);
        idle();
        // Three of the city's businesses are food and drink.
        assertEquals("3", ((TextView) filters.getView().findViewById(R.id.tv_count)).getText().toString());
        filters.getView().findViewById(R.id.buttons_container).performClick();
        ListingsResultListFragment results = (ListingsResultListFragment) top(home);
        // The results fragment's title argument carries the chosen type's name.
        assertEquals("Food & Drink", results.getArguments().getString("title"));
        // The city's food businesses, not Lake Forest's pizzeria.
        assertEquals(java.util.Arrays.asList("Main Street Diner", "Casa Verde", "Bean There Cafe"), names(rows(results)));
    }

    /** The page of a pager whose tag is of the given type. */
    private static View page(View pager, Class<?> type) {
        ViewGroup group = (ViewGroup) pager;
        // Lays the pager out so it has made its pages (as a drawn screen has).
        group.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        group.layout(0, 0, 1000, 500);
        for (int i = 0; i < group.getChildCount(); i++) {
            // Pages are told apart by the model object in their tag.
            if (type.isInstance(group.getChildAt(i).getTag())) {
                return group.getChildAt(i);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " page");
    }

    @Test
    public void businessDetailShowsTheBusinessAndOpensCallDirectionsMapAndItsDealsEventsAndArticles() {
        HomeActivity home = startInCity();
        ListingFragment listing = openBusiness(home, openBusinessList(home, 1), "Main Street Diner");
        View v = listing.getView();
        assertEquals("101 Main St, Fountain Valley, CA 92708", ((TextView) v.findViewById(R.id.tv_address)).getText().toString());
        assertEquals("714-555-0101", ((TextView) v.findViewById(R.id.tv_phoneNumber)).getText().toString());
        assertEquals("A family diner serving pancakes, burgers and shakes since 1979.", ((TextView) v.findViewById(R.id.itemDescription)).getText().toString());
        assertEquals("(Open Now) - Hours of operation", ((TextView) v.findViewById(R.id.tv_openNow)).getText().toString());
        assertEquals(2, ((androidx.viewpager.widget.ViewPager) v.findViewById(R.id.vp_images)).getAdapter().getCount());

        v.findViewById(R.id.tv_phoneNumber).performClick();
        // The phone click may first queue permission requests; nextStarted drops them so the next
        // started activity is the dial intent.
        nextStarted(home);
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number reaches the dial URI with its dashes removed.
        assertEquals("tel:7145550101", dial.getDataString());
        v.findViewById(R.id.tv_directions).performClick();
        // Directions opens a maps URL with the business's latitude and longitude as the
        // destination.
        assertEquals("http://maps.google.com/maps?daddr=33.7101,-117.9543", shadowOf(home).getNextStartedActivity().getDataString());

        // The diner's job opening opens as an article.
        page(v.findViewById(R.id.vp_jobs), com.e2g2.E2G2.model.NewsArticle.class).performClick();
        assertTrue(top(home) instanceof com.e2g2.E2G2.fragments.NewsFragment);

        // Each page click leaves the business page, so the business is opened again from the
        // Directory before each check.
        listing = openBusiness(home, openBusinessList(home, 1), "Casa Verde");
        page(listing.getView().findViewById(R.id.vp_events), com.e2g2.E2G2.model.Event.class).performClick();
        assertTrue(top(home) instanceof com.e2g2.E2G2.fragments.EventFragment);

        listing = openBusiness(home, openBusinessList(home, 1), "Main Street Diner");
        page(listing.getView().findViewById(R.id.vp_offers), com.e2g2.E2G2.model.Offer.class).performClick();
        assertTrue(top(home) instanceof com.e2g2.E2G2.fragments.DealPopularFragment);

        listing = openBusiness(home, openBusinessList(home, 1), "Main Street Diner");
        listing.getView().findViewById(R.id.iv_map).performClick();
        Fragment map = top(home);
        assertTrue(map instanceof com.e2g2.E2G2.fragments.ItemMapFragment);
        // The map is a SupportMapFragment in the map screen's child fragment manager; the
        // getMapAsync callback fills shown, which is read after idle().
        com.google.android.gms.maps.SupportMapFragment mapView = (com.google.android.gms.maps.SupportMapFragment) map.getChildFragmentManager().findFragmentById(R.id.gmap);
        final com.google.android.gms.maps.GoogleMap[] shown = new com.google.android.gms.maps.GoogleMap[1];
        mapView.getMapAsync(m -> shown[0] = m);
        idle();
        assertEquals(1, shown[0].getMarkers().size());
        // The single marker sits at the business's latitude, within 1e-6.
        assertEquals(33.7101, shown[0].getMarkers().get(0).getPosition().latitude, 1e-6);
    }

    @Test
    public void businessDetailFavouritesOnTheServerAndShares() {
        HomeActivity home = startInCity();
        logIn();
        ListingFragment listing = openBusiness(home, openBusinessList(home, 1), "Main Street Diner");
        // Logged in, favourite goes to the server as one favorites entry, followed by a toast.
        listing.getView().findViewById(R.id.btn_favorite).performClick();
        idleUntil(() -> backend.stored("favorites").size() == 1);
        // Compared as a long because the stored JSON number may come back as Integer or Long.
        assertEquals(1L, ((Number) backend.stored("favorites").get(0).get("listing_id")).longValue());
        idleUntil(() -> "Added to favorites".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));

        listing.getView().findViewById(R.id.btn_share).performClick();
        idle();
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The share sheet is a dialog; its GridView is found by walking the dialog window's view
        // tree.
        android.widget.GridView items = findGrid(sheet.getWindow().getDecorView());
        // Position 2 with id share_other opens a chooser, and its wrapped text carries the link to
        // listing 1.
        items.performItemClick(null, 2, R.id.share_other);
        idle();
        nextStarted(home);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("/listings/?id=1"));
    }

    /** The next activity started, skipping the system's permission requests. */
    private static Intent nextStarted(android.app.Activity activity) {
        Intent next = shadowOf(activity).peekNextStartedActivity();
        // Permission requests arrive as started intents with this action. Each one is consumed
        // with get, so peek reaches the next; null comes back once the queue is empty.
        while (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
            shadowOf(activity).getNextStartedActivity();
            next = shadowOf(activity).peekNextStartedActivity();
        }
        return next;
    }

    /** The class of the next activity started for a result, skipping the system's permission requests. */
    private static String nextForResult(android.app.Activity activity) {
        org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(activity).peekNextStartedActivityForResult();
        // Intents with no component are dropped. The first one with a component gives its class
        // name, or null when none is left.
        while (next != null && next.intent.getComponent() == null) {
            shadowOf(activity).getNextStartedActivityForResult();
            next = shadowOf(activity).peekNextStartedActivityForResult();
        }
        return next == null ? null : next.intent.getComponent().getClassName();
    }

    private static android.widget.GridView findGrid(View view) {
        // Depth-first: the root itself is checked first, then its children; the first GridView
        // found is returned, or null.
        if (view instanceof android.widget.GridView) {
            return (android.widget.GridView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.widget.GridView found = findGrid(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void favouriteWhileLoggedOutAsksToLogIn() {
        HomeActivity home = startInCity();
        ListingFragment listing = openBusiness(home, openBusinessList(home, 1), "Main Street Diner");
        listing.getView().findViewById(R.id.btn_favorite).performClick();
        // Logged out, favourite starts LoginActivity for a result, flagged as coming from a
        // favourite, and nothing reaches the server.
        idleUntil(() -> LoginActivity.class.getName().equals(nextForResult(home)));
        org.robolectric.shadows.ShadowActivity.IntentForResult login = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertTrue(login.intent.getBooleanExtra("is_login_from_favourite", false));
        assertTrue(backend.stored("favorites").isEmpty());
    }

    @Test
    public void favoritesTabListsTheUsersFavourites() {
        logIn();
        Result found = new Result();
        // Listing 2 is marked as a favourite through the model before the app starts, so the
        // Favorites tab loads it from the server.
        Listing.findById(2, found);
        Result marked = new Result();
        ((Listing) found.await()).updateFavorite(true, marked);
        // Waiting here makes sure the favourite is stored before the app starts.
        marked.await();
        HomeActivity home = startInCity();
        openTab(home, 1);
        Fragment favorites = home.getSupportFragmentManager().findFragmentByTag("fragment_favorites");
        assertEquals(java.util.Arrays.asList("Casa Verde"), names(rows(favorites)));
    }

    @Test
    public void favoritesTabShowsTheSignInViewWhenLoggedOut() {
        HomeActivity home = startInCity();
        openTab(home, 1);
        Fragment favorites = home.getSupportFragmentManager().findFragmentByTag("fragment_favorites");
        // The checks below wait until the sign-in button is showing, then look at the list and the
        // loading state.
        idleUntil(() -> favorites.getView().findViewById(R.id.btn_signIn) != null && favorites.getView().findViewById(R.id.btn_signIn).isShown());
        assertEquals(0, ((ItemListFragment<?>) favorites).getListAdapter().getCount());
        // the loading spinners stop
        assertEquals(View.GONE, favorites.getView().findViewById(R.id.loading_container).getVisibility());
        assertFalse(((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) favorites.getView().findViewById(R.id.refresh)).isRefreshing());
    }

    /**
     * A search from the action bar, delivered to Home as the system delivers it (singleTop). Home
     * handles its own intent again from a Timer 2 s after it starts: the search comes after that,
     * as a user's does, so that it is handled once.
     */
    private void search(HomeActivity home, String query) {
        // 3 s leaves a 1 s margin over the 2 s Timer.
        idleUntil(() -> System.currentTimeMillis() > started + 3000);
        Intent intent = new Intent(Intent.ACTION_SEARCH).putExtra(android.app.SearchManager.QUERY, query);
        try {
            // getDeclaredMethod finds only a method HomeActivity declares itself. The method is
            // protected, so setAccessible opens it.
            java.lang.reflect.Method onNewIntent = HomeActivity.class.getDeclaredMethod("onNewIntent", Intent.class);
            onNewIntent.setAccessible(true);
            onNewIntent.invoke(home, intent);
        } catch (ReflectiveOperationException e) {
            // Reflective failures are rethrown unchecked, so the helper needs no throws clause.
            throw new RuntimeException(e);
        }
        idle();
    }

    @Test
    public void businessResultsFilterOnTheServerAndShowTheirMap() {
        HomeActivity home = startInCity();
        // Searching "main" gives two businesses, in the server's order.
        search(home, "main");
        ListingsResultListFragment results = (ListingsResultListFragment) top(home);
        assertEquals(java.util.Arrays.asList("Main Street Diner", "Fountain Valley Public Works"), names(rows(results)));
        View bar = results.getView().findViewById(R.id.v_filter);
        idleUntil(() -> bar.getVisibility() == View.VISIBLE);
        bar.findViewById(R.id.btn_filter).performClick();
        Fragment filters = top(home);
        assertTrue(filters instanceof com.e2g2.E2G2.fragments.DynamicFiltersFragment);
        ViewGroup rowsView = filters.getView().findViewById(android.R.id.content);
        // The server's filters: "Open now" and "Has deals" switches and the price segments.
        assertEquals(3, rowsView.getChildCount());
        androidx.appcompat.widget.SwitchCompat hasDeals = null;
        for (int i = 0; i < rowsView.getChildCount(); i++) {
            // The filter switches are looked up by a view id equal to the hash code of their
            // label.
            View sw = rowsView.getChildAt(i).findViewById("Has deals".hashCode());
            if (sw != null) {
                hasDeals = (androidx.appcompat.widget.SwitchCompat) sw;
            }
        }
        // Turning on "Has deals" leaves only the diner; done closes the filters.
        hasDeals.performClick();
        filters.getView().findViewById(R.id.actionbar_done).performClick();
        idle();
        ListingsResultListFragment filtered = (ListingsResultListFragment) top(home);
        assertEquals(java.util.Arrays.asList("Main Street Diner"), names(rows(filtered)));

        shadowOf(home).clickMenuItem(R.id.menu_map);
        Fragment map = top(home);
        assertTrue(map instanceof com.e2g2.E2G2.fragments.ListingsMapFragment);
        com.google.android.gms.maps.MapView mapView = map.getView().findViewById(R.id.view_map);
        final com.google.android.gms.maps.GoogleMap[] shown = new com.google.android.gms.maps.GoogleMap[1];
        // The callback fills shown; after idle(), the map must carry one marker.
        mapView.getMapAsync(m -> shown[0] = m);
        idle();
        assertEquals(1, shown[0].getMarkers().size());
        // Clicking the marker shows the info list with the diner; tapping its row opens the
        // business page.
        shown[0].clickMarker(shown[0].getMarkers().get(0));
        idle();
        android.widget.AdapterView<?> markers = map.getView().findViewById(R.id.lv_markersInfo);
        assertEquals(View.VISIBLE, markers.getVisibility());
        assertEquals("Main Street Diner", ((Listing) markers.getAdapter().getItem(0)).getDirectoryName());
        markers.performItemClick(markers.getAdapter().getView(0, null, markers), 0, 0);
        idleUntil(() -> top(home) instanceof ListingFragment);
    }

    @Test
    public void businessResultsShowTheCitysAdvertisementInTheirHeader() {
        HomeActivity home = startInCity();
        // Business type row 2. The results header pager carries the city's advertisement, which
        // opens the advertised business.
        ListingsResultListFragment results = openBusinessList(home, 2);
        rows(results);
        androidx.viewpager.widget.ViewPager pager = results.getView().findViewById(R.id.pager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        View ad = page(pager, com.e2g2.E2G2.model.Advertisement.class);
        ad.performClick();
        Fragment business = top(home);
        assertTrue(business instanceof ListingFragment);
        assertEquals("Valley Threads", business.getArguments().getString("title"));
    }

    private static androidx.appcompat.app.AlertDialog latestDialog() {
        idle();
        // Idles first so the dialog a click posted is the latest one; the cast expects the
        // appcompat AlertDialog.
        return (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    /** Opens the business's photo feed from the photo strip on its page. */
    private Fragment openPhotoFeed(HomeActivity home, ListingFragment listing) {
        androidx.recyclerview.widget.RecyclerView strip = listing.getView().findViewById(R.id.rv_photofeed);
        // measure(0, 0) means UNSPECIFIED in both directions. layout then gives the strip a 1000
        // by 300 box so it creates its first child.
        strip.measure(0, 0);
        strip.layout(0, 0, 1000, 300);
        strip.getChildAt(0).performClick();
        Fragment feed = top(home);
        assertTrue(feed instanceof com.e2g2.E2G2.fragments.PhotofeedsListFragment);
        // The feed fragment's root view is itself the RecyclerView, laid out 2000 px tall so its
        // first photo is bound.
        androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) feed.getView();
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return feed;
    }

    @Test
    public void photoFeedRatesSharesAndReportsAPhoto() {
        HomeActivity home = startInCity();
        logIn();
        Fragment feed = openPhotoFeed(home, openBusiness(home, openBusinessList(home, 1), "Main Street Diner"));
        androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) feed.getView();
        View photo = list.getChildAt(0);
        assertEquals("Sunday stack", ((TextView) photo.findViewById(R.id.tv_message)).getText().toString());

        photo.findViewById(R.id.container_loveit).performClick();
        // The demo user's "love it" joins Olivia's.
        idleUntil(() -> backend.stored("photofeed_ratings").stream().anyMatch(r -> "love_it".equals(r.get("type")) && ((Number) r.get("user_id")).longValue() == 1));
        // Each poll lays the list out again, so the rebound first row shows the updated count of
        // "2".
        idleUntil(() -> {
            list.layout(0, 0, 1000, 2000);
            return "2".equals(((TextView) list.getChildAt(0).findViewById(R.id.tv_count_loveit)).getText().toString());
        });

        // Sharing uses the same dialog grid as the business page: position 2 with id share_other,
        // and the shared text names the business.
        list.getChildAt(0).findViewById(R.id.btn_share).performClick();
        android.widget.GridView items = findGrid(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView());
        items.performItemClick(null, 2, R.id.share_other);
        idleUntil(() -> nextStarted(home) != null);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("Main Street Diner"));

        // Menu item 0, then the confirmation's positive button, sends one report to the server.
        list.getChildAt(0).findViewById(R.id.pf_menu).performClick();
        androidx.appcompat.app.AlertDialog menu = latestDialog();
        menu.getListView().performItemClick(null, 0, 0);
        latestDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> backend.stored("photofeed_reports").size() == 1);
    }

    /** A picture in the device's storage, as a gallery would hand it over. */
    private static android.net.Uri pictureInGallery() throws java.io.IOException {
        // A blank 40 by 30 ARGB bitmap is written as PNG into the app's cache directory, and its
        // file URI is what the gallery result carries.
        java.io.File file = new java.io.File(E2G2Application.getInstance().getCacheDir(), "gallery-picture.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return android.net.Uri.fromFile(file);
    }

    /** Picks "Choose from Gallery" in the app's photo dialog and hands back a picture as the gallery does. */
    private static void chooseFromGallery(android.app.Activity activity) throws java.io.IOException {
        // Write permission is granted first, so choosing from the gallery goes ahead without a
        // permission prompt.
        shadowOf(E2G2Application.getInstance()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Item 1 of the photo dialog's list is "Choose from Gallery".
        latestDialog().getListView().performItemClick(null, 1, 1);
        idle();
        Intent pick = nextStarted(activity);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The pick is answered with RESULT_OK and the picture's URI as data.
        shadowOf(activity).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(pictureInGallery()));
        idle();
    }

    @Test
    public void newPhotoIsPostedWithItsCaptionAndTheFeedShowsIt() throws Exception {
        HomeActivity home = startInCity();
        logIn();
        ListingFragment listing = openBusiness(home, openBusinessList(home, 1), "Main Street Diner");
        listing.getView().findViewById(R.id.uploadPhotoContainer).performClick();
        chooseFromGallery(home);
        // After the picture, the app starts NewPhotoFeedActivity for a result; peek keeps that
        // intent for receiveResult below.
        idleUntil(() -> com.e2g2.E2G2.activities.NewPhotoFeedActivity.class.getName().equals(nextForResult(home)));
        Intent post = shadowOf(home).peekNextStartedActivityForResult().intent;
        com.e2g2.E2G2.activities.NewPhotoFeedActivity newPhoto = org.robolectric.Robolectric.buildActivity(com.e2g2.E2G2.activities.NewPhotoFeedActivity.class, post).setup().get();
        assertEquals("Main Street Diner", ((TextView) newPhoto.findViewById(R.id.tv_name)).getText().toString());
        ((TextView) newPhoto.findViewById(R.id.et_caption)).setText("Milkshake time");
        newPhoto.findViewById(R.id.btn_submit).performClick();
        idleUntil(newPhoto::isFinishing);
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(newPhoto).getResultCode());
        // Index 1 is the second stored photo, because the store already holds one before this
        // post.
        assertEquals("Milkshake time", backend.stored("photofeeds").get(1).get("title"));

        // Feeding RESULT_OK back to home leaves a screen whose photo strip then lists two photos.
        shadowOf(home).receiveResult(post, android.app.Activity.RESULT_OK, null);
        Fragment feed = top(home);
        androidx.recyclerview.widget.RecyclerView strip = feed.getView().findViewById(R.id.rv_photofeed);
        idleUntil(() -> strip.getAdapter() != null && strip.getAdapter().getItemCount() == 2);
    }

    /** The write-a-review screen as a saved deal's "Write a review" opens it for its business. */
    private AddReviewActivity openReview() {
        Result found = new Result();
        Listing.findById(1, found);
        // Listing 1 is loaded through the model and waited for, so the review screen starts with
        // the full business.
        Listing business = (Listing) found.await();
        Intent intent = new Intent(E2G2Application.getInstance(), AddReviewActivity.class);
        // The screen gets both the id and the loaded Listing object as extras.
        intent.putExtra("listing_id", business.getId());
        intent.putExtra("arg_listing", business);
        AddReviewActivity review = org.robolectric.Robolectric.buildActivity(AddReviewActivity.class, intent).setup().get();
        idle();
        return review;
    }

    @Test
    public void reviewWithStarsTextAndPhotoIsPostedThenConfirmed() throws Exception {
        startInCity();
        logIn();
        AddReviewActivity activity = openReview();
        Fragment form = activity.getSupportFragmentManager().findFragmentByTag("fragment_review_add");
        ((android.widget.RatingBar) form.getView().findViewById(R.id.rb_review)).setRating(4);
        ((TextView) form.getView().findViewById(R.id.et_review)).setText("Great shakes");
        form.getView().findViewById(R.id.btn_review_image).performClick();
        chooseFromGallery(activity);
        // The picked picture shows as one attached image before posting.
        idleUntil(() -> ((android.widget.GridView) form.getView().findViewById(R.id.attached_images_grid)).getAdapter().getCount() == 1);
        form.getView().findViewById(R.id.btn_review_post).performClick();
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof com.e2g2.E2G2.fragments.ReviewConfirmationFragment);
        // Index 2 is the third review, because two exist before this test.
        java.util.Map<String, Object> stored = backend.stored("reviews").get(2);
        assertEquals("Great shakes", stored.get("body"));
        assertEquals(4L, ((Number) stored.get("rating")).longValue());
        assertEquals(1, ((List<?>) stored.get("images")).size());
    }

    @Test
    public void reviewWithoutStarsIsRefusedAndTheFormStays() {
        startInCity();
        logIn();
        AddReviewActivity activity = openReview();
        Fragment form = activity.getSupportFragmentManager().findFragmentByTag("fragment_review_add");
        form.getView().findViewById(R.id.btn_review_post).performClick();
        // Waits until a dialog has appeared and closed again, so the post attempt is over before
        // the store is checked.
        idleUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // Still two reviews, and the form is still the fragment on top.
        assertEquals(2, backend.stored("reviews").size());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) == form);
    }

    @Test
    public void directoryFiltersAskForABusinessTypeBeforeShowingResults() {
        HomeActivity home = startInCity();
        openTab(home, 2);
        DirectoryFragment directory = (DirectoryFragment) home.getSupportFragmentManager().findFragmentByTag("fragment_directory");
        rows(directory);
        clickRow((ListView) directory.getView().findViewById(android.R.id.list), 0);
        DirectoryFiltersFragment filters = (DirectoryFiltersFragment) top(home);
        // Show results with no type chosen is refused with a toast, and the filters stay on top.
        filters.getView().findViewById(R.id.buttons_container).performClick();
        assertEquals("Please select a category", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(top(home) == filters);
    }

    @Test
    public void ratingAPhotoWhileLoggedOutAsksToLogIn() {
        HomeActivity home = startInCity();
        Fragment feed = openPhotoFeed(home, openBusiness(home, openBusinessList(home, 1), "Main Street Diner"));
        ((androidx.recyclerview.widget.RecyclerView) feed.getView()).getChildAt(0).findViewById(R.id.container_lol).performClick();
        // Logged out, the "lol" rating starts LoginActivity with the rating type as an extra, and
        // the rating store keeps its single entry.
        idleUntil(() -> LoginActivity.class.getName().equals(nextForResult(home)));
        Intent login = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("lol", login.getStringExtra("rating_type"));
        assertEquals(1, backend.stored("photofeed_ratings").size());
    }

    @Test
    public void postingAPhotoWhileLoggedOutAsksToLogIn() {
        HomeActivity home = startInCity();
        ListingFragment listing = openBusiness(home, openBusinessList(home, 1), "Main Street Diner");
        listing.getView().findViewById(R.id.uploadPhotoContainer).performClick();
        // Logged out, the photo upload starts LoginActivity flagged as coming from the photo feed.
        idleUntil(() -> LoginActivity.class.getName().equals(nextForResult(home)));
        assertTrue(shadowOf(home).getNextStartedActivityForResult().intent.getBooleanExtra("is_login_from_photofeed", false));
    }
}
