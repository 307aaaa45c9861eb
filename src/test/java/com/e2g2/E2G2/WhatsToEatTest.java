/*
 * Exercises the What's To Eat hub the way a user reaches it: start the app, tap the what_to_eat
 * tile on Discover, then tap each of the five tabs in the hub's strip. Each test needs home to be
 * set first, because tab, whatsToEatTile and shownListing all read it. Almost every step is
 * followed by idle or idleUntil, since adapters, pagers, maps and fragment transactions fill only
 * after the main looper runs. Rows are counted without the list's footer, and row views are built
 * straight from the adapter. One test stops the backend so that loads fail and the lists must end
 * empty.
 */
package com.e2g2.E2G2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.e2g2.E2G2.activities.HomeActivity;
import com.e2g2.E2G2.fragments.DealPopularFragment;
import com.e2g2.E2G2.fragments.ListingFragment;
import com.e2g2.E2G2.fragments.WhatsToEatFragment;
import com.e2g2.E2G2.fragments.whatstoeat.WTECategoriesFragment;
import com.e2g2.E2G2.fragments.whatstoeat.WTEHealthyContainerFragment;
import com.e2g2.E2G2.fragments.whatstoeat.WTEHealthyFragment;
import com.e2g2.E2G2.fragments.whatstoeat.WTENewEateriesFragment;
import com.e2g2.E2G2.fragments.whatstoeat.WTETodaysDealsFragment;
import com.e2g2.E2G2.fragments.whatstoeat.WTEWhatsNewFragment;
import com.e2g2.E2G2.model.Highlights;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * What's To Eat: the hub opened from the Discover tile, each of its tabs against the stand-in,
 * and a load that fails.
 */
public class WhatsToEatTest extends BackendTestCase {

    /**
     * Assigned by openWhatsToEat or directly by a test; it is null until then, and the helpers
     * that read it would fail.
     */
    private HomeActivity home;

    /** The device stands in Fountain Valley, near the seeded places to eat of city 1. */
    @Before
    public void placeTheDevice() {
        // Fine and coarse location are granted and a fresh GPS fix is given at 33.7090, -117.9530,
        // so the app has a device position from which to show distances and order places nearest
        // first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager shadow = shadowOf(locationManager);
        shadow.setLocationEnabled(true);
        shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(33.7090);
        location.setLongitude(-117.9530);
        location.setTime(System.currentTimeMillis());
        shadow.setLastKnownLocation(LocationManager.GPS_PROVIDER, location);

        // Preselects city 1, the city whose seeded places and deals these tests expect to see.
        E2G2Application.getInstance().getPreferences().edit()
                .putInt("city_id", 1).putString("city_name", "Fountain Valley").commit();
    }

    @Test
    public void categoriesTabFillsTheSpinnersListsPlacesWithDistanceMapsThemAndOpensOne() {
        WTECategoriesFragment categories = tab(openWhatsToEat(), 0, WTECategoriesFragment.class);
        ListView list = awaitRows(categories);

        Spinner food = categories.getView().findViewById(R.id.sp_category_1);
        Spinner meal = categories.getView().findViewById(R.id.sp_category_2);
        assertEquals(3, food.getAdapter().getCount());  // Cuisine: American, Mexican, Italian
        assertEquals(3, meal.getAdapter().getCount());  // Meal: breakfast, lunch, dinner
        // Nearest first from the device: the diner, then the two places to the north.
        assertEquals(3, rows(list));
        View first = rowView(list, 0);
        assertEquals("Main Street Diner", text(first, R.id.tv_businessName));
        assertEquals("0.1 Miles away", text(first, R.id.tv_distance));
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_distance).getVisibility());

        // Choosing Mexican narrows the places to Casa Verde.
        food.setSelection(1);
        // The rows are rebuilt after the filter, so the wait checks both the count and the name,
        // and first is taken again from the new adapter.
        idleUntil(() -> rows(list) == 1 && "Casa Verde".equals(text(rowView(list, 0), R.id.tv_businessName)));
        first = rowView(list, 0);

        categories.getView().findViewById(R.id.btn_map).performClick();
        idle();
        assertEquals(View.VISIBLE, categories.getView().findViewById(R.id.map_container).getVisibility());
        GoogleMap map = mapOf(categories);
        // One marker is expected, matching the single row that is left after the filter.
        idleUntil(() -> map.getMarkers().size() == 1);

        // Position 0 is Casa Verde, whose licensee_id of 2 also appears in the new-eateries test.
        list.performItemClick(first, 0, 0);
        idle();
        ListingFragment listing = (ListingFragment) home.getSupportFragmentManager().findFragmentByTag("fragment_listing_details");
        assertNotNull(listing);
        assertEquals(2, listing.getArguments().getInt("licensee_id"));
    }

    @Test
    public void todaysDealsTabListsTheDealsByMealAndOpensOne() {
        WTETodaysDealsFragment deals = tab(openWhatsToEat(), 1, WTETodaysDealsFragment.class);
        ListView list = awaitRows(deals);

        assertEquals(2, rows(list));
        // The offers pager fills once its row is on screen.
        View breakfast = list.getChildAt(0);
        assertEquals("breakfast", text(breakfast, R.id.tv_nutritionType));
        ViewPager offers = breakfast.findViewById(R.id.vp_offers);
        idleUntil(() -> offers.getChildCount() > 0);
        View page = offers.getChildAt(0);
        assertEquals("Free coffee with any breakfast", text(page, R.id.tv_offerName));
        assertEquals("Main Street Diner", text(page, R.id.tv_businessName));

        page.performClick();
        idle();
        DealPopularFragment deal = (DealPopularFragment) home.getSupportFragmentManager().findFragmentByTag("fragment_offer_details");
        assertNotNull(deal);
        // The offer's own _id is passed to the details screen, not the business's licensee_id.
        assertEquals(1, deal.getArguments().getInt("_id"));
    }

    @Test
    public void whatsNewTabListsFoodNoveltiesWithTheBannerAndOpensTheBusiness() {
        WTEWhatsNewFragment whatsNew = tab(openWhatsToEat(), 2, WTEWhatsNewFragment.class);
        ListView list = awaitRows(whatsNew);

        assertEquals(2, rows(list));
        assertEquals("New latte menu", text(rowView(list, 0), R.id.tv_name));
        View banner = whatsNew.getView().findViewById(R.id.v_topBanner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("Coffee at Bean There", text(banner, R.id.bannerTitle));

        list.performItemClick(rowView(list, 0), 0, 0);
        idle();
        assertEquals(3, shownListing().getArguments().getInt("licensee_id"));
    }

    @Test
    public void healthyTabShowsAllThenASubtypeChosenFromTheRowAndOpensTheBusiness() {
        WTEHealthyContainerFragment healthy = tab(openWhatsToEat(), 3, WTEHealthyContainerFragment.class);
        RecyclerView subtypes = healthy.getView().findViewById(R.id.rv_subcategories);
        idleUntil(() -> subtypes.getAdapter() != null);
        // Three subtypes: "All" at 0, then the others, with Vegan at 2; the row position matches
        // the page index of vp_healthy.
        assertEquals(3, subtypes.getAdapter().getItemCount());
        assertEquals("All", text(item(subtypes, 0), android.R.id.title));
        View vegan = item(subtypes, 2);
        assertEquals("Vegan", text(vegan, android.R.id.title));
        ListView all = awaitRows(page(healthy, 0));
        assertEquals(2, rows(all));

        // Tapping a subtype row should move vp_healthy to the same index, here 2, which is then
        // read back.
        vegan.performClick();
        idle();
        assertEquals(2, ((ViewPager) healthy.getView().findViewById(R.id.vp_healthy)).getCurrentItem());
        ListView veganList = awaitRows(page(healthy, 2));
        assertEquals(1, rows(veganList));
        assertEquals("Vegan tacos", text(rowView(veganList, 0), R.id.tv_name));

        veganList.performItemClick(rowView(veganList, 0), 0, 0);
        idle();
        assertEquals(2, shownListing().getArguments().getInt("licensee_id"));
    }

    @Test
    public void newEateriesTabListsTheNewPlacesNearestFirstAndOpensOne() {
        WTENewEateriesFragment eateries = tab(openWhatsToEat(), 4, WTENewEateriesFragment.class);
        ListView list = awaitRows(eateries);

        assertEquals(2, rows(list));
        View first = rowView(list, 0);
        assertEquals("Casa Verde", text(first, R.id.tv_businessName));
        assertEquals("0.5 Miles away", text(first, R.id.tv_distance));
        assertEquals("Bean There Cafe", text(rowView(list, 1), R.id.tv_businessName));

        list.performItemClick(first, 0, 0);
        idle();
        ListingFragment listing = (ListingFragment) home.getSupportFragmentManager().findFragmentByTag("fragment_listing_details");
        assertEquals(2, listing.getArguments().getInt("licensee_id"));
    }

    @Test
    public void loadsThatFailEndInTheEmptyListInsteadOfLoadingForever() {
        // The backend stops after the app has started, so the home screen has loaded and only the
        // hub's own loads fail.
        home = startApp();
        backend.stop();
        WhatsToEatFragment hub = clickWhatsToEatTile();
        WTECategoriesFragment categories = tab(hub, 0, WTECategoriesFragment.class);

        assertEndsEmpty(categories);
        assertEndsEmpty(tab(hub, 2, WTEWhatsNewFragment.class));
    }

    /**
     * A hidden progress view marks a load that has finished; zero rows together with a visible
     * empty view prove that the failure ended there rather than leaving the spinner up.
     */
    private static void assertEndsEmpty(Fragment fragment) {
        ListView list = fragment.getView().findViewById(android.R.id.list);
        View progress = fragment.getView().findViewById(R.id.loading_container);
        idleUntil(() -> progress.getVisibility() == View.GONE);
        assertEquals(0, rows(list));
        assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());
    }

    // The hub as the app reaches it: the What's To Eat tile on the Discover tab.

    private WhatsToEatFragment openWhatsToEat() {
        home = startApp();
        return clickWhatsToEatTile();
    }

    private WhatsToEatFragment clickWhatsToEatTile() {
        // The tile may not be bound yet, so this polls until whatsToEatTile finds it.
        idleUntil(() -> whatsToEatTile() != null);
        whatsToEatTile().performClick();
        idleUntil(() -> home.getSupportFragmentManager().findFragmentByTag("fragment_whats_to_eat") != null);
        WhatsToEatFragment hub = (WhatsToEatFragment) home.getSupportFragmentManager().findFragmentByTag("fragment_whats_to_eat");
        idleUntil(() -> hub.getView() != null);
        // Child 0 of the strip is its row of tab views. getText returns "Healthy" even though the
        // tabs use all caps, because setAllCaps only transforms how the text is displayed.
        ViewGroup strip = hub.getView().findViewById(R.id.page_indicator);
        ViewGroup tabs = (ViewGroup) strip.getChildAt(0);
        assertEquals(5, tabs.getChildCount());
        assertEquals("Healthy", ((TextView) tabs.getChildAt(3)).getText().toString());
        return hub;
    }

    /** The tile on Discover's highlights row. */
    private View whatsToEatTile() {
        RecyclerView tiles = home.findViewById(R.id.listview);
        // Returning null while the list or its adapter is missing lets idleUntil keep polling
        // instead of throwing.
        if (tiles == null || tiles.getAdapter() == null) {
            return null;
        }
        for (int i = 0; i < tiles.getAdapter().getItemCount(); i++) {
            View tile = item(tiles, i);
            // The tile is found by its Highlights tag type rather than by its position, so the
            // order of the tiles does not matter.
            if (tile != null && tile.getTag() instanceof Highlights
                    && "what_to_eat".equals(((Highlights) tile.getTag()).getType())) {
                return tile;
            }
        }
        return null;
    }

    /** A row of a RecyclerView, scrolled into view as a user does. */
    private static View item(RecyclerView recyclerView, int position) {
        // Scrolls and lays out only when the holder is not bound; the result can still be null if
        // the position never binds.
        if (recyclerView.findViewHolderForAdapterPosition(position) == null) {
            recyclerView.scrollToPosition(position);
            idle();
        }
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** Taps the hub's tab strip as a user does and returns the page fragment it shows. */
    private <F extends Fragment> F tab(WhatsToEatFragment hub, int position, Class<F> type) {
        ViewGroup strip = hub.getView().findViewById(R.id.page_indicator);
        ((ViewGroup) strip.getChildAt(0)).getChildAt(position).performClick();
        // Pages are found by class rather than by index, because the child fragment manager may
        // also hold neighbouring pages that the pager has created.
        idleUntil(() -> find(hub.getChildFragmentManager().getFragments(), type) != null
                && find(hub.getChildFragmentManager().getFragments(), type).getView() != null);
        assertEquals(position, ((ViewPager) hub.getView().findViewById(R.id.view_pager)).getCurrentItem());
        return find(hub.getChildFragmentManager().getFragments(), type);
    }

    /**
     * A page is matched by a tag ending in ":" plus its position; for position 2, a tag ending
     * ":2" matches while one ending ":12" does not. The list carries the match out of the lambda,
     * which cannot assign a local.
     */
    private WTEHealthyFragment page(WTEHealthyContainerFragment healthy, int position) {
        List<WTEHealthyFragment> pages = new ArrayList<>();
        idleUntil(() -> {
            for (Fragment f : healthy.getChildFragmentManager().getFragments()) {
                if (f instanceof WTEHealthyFragment && f.getView() != null
                        && f.getTag().endsWith(":" + position)) {
                    pages.add((WTEHealthyFragment) f);
                    return true;
                }
            }
            return false;
        });
        return pages.get(0);
    }

    /**
     * Returns the first fragment in list order that is an instance of type, or null when none is.
     */
    private static <F> F find(List<Fragment> fragments, Class<F> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    private static ListView awaitRows(Fragment fragment) {
        ListView list = fragment.getView().findViewById(android.R.id.list);
        // Waits for an adapter, at least one real row, and a hidden progress view, so that a
        // partially loaded list is not read.
        idleUntil(() -> list.getAdapter() != null && rows(list) > 0
                && fragment.getView().findViewById(R.id.loading_container).getVisibility() == View.GONE);
        return list;
    }

    /** The list's rows, without its loading footer. */
    private static int rows(ListView list) {
        // A ListView that has footers returns a wrapping adapter whose count includes them; for
        // example, three places plus one loading footer gives 4 - 1 = 3.
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    private static View rowView(ListView list, int position) {
        // Passing a null convertView builds a fresh row from the adapter's data; that row is not
        // attached to the list.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private ListingFragment shownListing() {
        Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // On failure, the message shows which fragment was actually on top.
        assertTrue(String.valueOf(shown), shown instanceof ListingFragment);
        return (ListingFragment) shown;
    }

    private static GoogleMap mapOf(WTECategoriesFragment categories) {
        SupportMapFragment mapFragment = (SupportMapFragment) categories.getChildFragmentManager().findFragmentByTag("fragment_gmap");
        // The one-element array carries the map out of the callback, because an inner class cannot
        // assign a local; the wait lasts until getMapAsync delivers it.
        GoogleMap[] map = new GoogleMap[1];
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        idleUntil(() -> map[0] != null);
        return map[0];
    }

    private static void idle() {
        // Runs every task that is due on the main looper; it does not advance the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
