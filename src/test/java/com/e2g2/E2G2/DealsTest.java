/*
 * Drives the deals screens of HomeActivity through Robolectric against the backend test server,
 * clicking views as a user would and checking both the screens and what the server stored. Each
 * test starts the app in city 1 with start(), which also records the start time that deliver()
 * waits on. Helpers walk the view tree (find), read the fragment in the main container (top) and
 * poll with idleUntil until lists, fragments or dialogs appear, because loads finish
 * asynchronously. Logged-in tests call logIn() before start(); sellOut() and post() talk HTTP to
 * the server directly, outside the app.
 */
package com.e2g2.E2G2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.e2g2.E2G2.activities.AddReviewActivity;
import com.e2g2.E2G2.activities.HomeActivity;
import com.e2g2.E2G2.activities.LoginActivity;
import com.e2g2.E2G2.adapters.DrawerAdapter;
import com.e2g2.E2G2.fragments.CategoriesFragment;
import com.e2g2.E2G2.fragments.DealInfoFragment;
import com.e2g2.E2G2.fragments.DealPopularFragment;
import com.e2g2.E2G2.fragments.DealShareFragment;
import com.e2g2.E2G2.fragments.DealsMapFragment;
import com.e2g2.E2G2.fragments.DealsResultListFragment;
import com.e2g2.E2G2.fragments.DynamicFiltersFragment;
import com.e2g2.E2G2.fragments.MyCouponsFragment;
import com.e2g2.E2G2.fragments.RedemptionCodeFragment;
import com.e2g2.E2G2.model.Category;
import com.e2g2.E2G2.model.Highlights;
import com.e2g2.E2G2.model.Offer;
import com.e2g2.E2G2.tasks.LoginTask;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

/**
 * Deals: the deals list with its categories, filters and map, a deal with save,
 * redeem, code and share, and the saved deals.
 */
public class DealsTest extends BackendTestCase {

    /**
     * Wall-clock milliseconds when start() returned; deliver() waits until 3 s past it.
     */
    private long started;

    private HomeActivity start() {
        // The city is written to preferences before the app starts, so HomeActivity comes up with
        // city 1 already chosen.
        E2G2Application.getInstance().getPreferences().edit().putInt("city_id", 1).putString("city_name", "Fountain Valley").commit();
        HomeActivity home = startApp();
        started = System.currentTimeMillis();
        return home;
    }

    private static void logIn() {
        Result result = new Result();
        // The demo account's credentials. await() must give TRUE, so a failed login stops the test
        // here.
        new LoginTask("demo@example.com", "password1", result).execute();
        assertEquals(Boolean.TRUE, result.await());
    }

    private static View find(View root, Predicate<View> test) {
        // Depth-first, parent before children: the first view in that order that passes the test
        // is returned, or null when none does.
        if (test.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Fragment top(HomeActivity home) {
        // The fragment currently in the main container; checks compare it by type or by identity
        // to tell which screen is showing.
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    private static DealsResultListFragment loaded(HomeActivity home) {
        // Waits until the deals list is on top and its adapter holds at least one row, so callers
        // can read rows at once.
        idleUntil(() -> top(home) instanceof DealsResultListFragment && ((DealsResultListFragment) top(home)).getListAdapter() != null
                && ((DealsResultListFragment) top(home)).getListAdapter().getCount() > 0);
        return (DealsResultListFragment) top(home);
    }

    /** The titles of the rows, sorted. */
    private static String titles(DealsResultListFragment list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getListAdapter().getCount(); i++) {
            titles.add(list.getListAdapter().getItem(i).getTitle());
        }
        // Sorting makes the check independent of the server's order. For example, the tile's two
        // offers give "2-for-1 Taco Tuesday|Free coffee with any breakfast".
        Collections.sort(titles);
        return String.join("|", titles);
    }

    /** Discover tile "Today's deals" (offers 1 and 2) into the deals list. */
    private DealsResultListFragment openTodaysDeals(HomeActivity home) {
        View root = home.getWindow().getDecorView();
        // The tile is recognised by the Highlights object in its tag, not by its text.
        Predicate<View> tile = v -> v.getTag() instanceof Highlights && "Today's deals".equals(((Highlights) v.getTag()).getName());
        // The discover tiles come from the server, so the test waits until the tile is in the view
        // tree before clicking it.
        idleUntil(() -> find(root, tile) != null);
        find(root, tile).performClick();
        return loaded(home);
    }

    /** Searches the way the action bar's search view hands the query to HomeActivity. */
    private DealsResultListFragment search(HomeActivity home, String query) {
        // Kept so the wait below ends only when the search has put a new fragment on top, not
        // while the old list is still there.
        Fragment before = top(home);
        deliver(home, new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query));
        idleUntil(() -> top(home) != before);
        return loaded(home);
    }

    /**
     * Hands a new intent to the running HomeActivity. It handles its own intent again 2 s after it
     * starts (a Timer): deliver after that, as a user does, so that the intent is handled once.
     */
    private void deliver(HomeActivity home, Intent intent) {
        // 3 s leaves a 1 s margin over the 2 s Timer.
        idleUntil(() -> System.currentTimeMillis() > started + 3000);
        // onNewIntent is protected in Activity, so it is called through reflection with the intent
        // as its one parameter.
        ReflectionHelpers.callInstanceMethod(home, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class, intent));
    }

    private static void clickPositive() {
        // Runs the main looper's pending work first, so the dialog the click posted is showing
        // before its positive button is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static DealPopularFragment openDeal(HomeActivity home, DealsResultListFragment list, String title) {
        for (int i = 0; i < list.getListAdapter().getCount(); i++) {
            if (title.equals(list.getListAdapter().getItem(i).getTitle())) {
                ListView listView = list.getView().findViewById(android.R.id.list);
                // ListView positions count header views, so row index i is shifted by the header
                // count; the id passed is i itself.
                listView.performItemClick(null, i + listView.getHeaderViewsCount(), i);
            }
        }
        // The wait covers the expiry text and the loaders as well as the fragment, so the
        // assertions that follow read the loaded deal and not a half-filled screen.
        idleUntil(() -> top(home) instanceof DealPopularFragment && top(home).getView() != null
                && !text(top(home), R.id.tv_expiresAt).isEmpty() && top(home).getLoaderManager().hasRunningLoaders() == false);
        return (DealPopularFragment) top(home);
    }

    private static RedemptionCodeFragment awaitCode(HomeActivity home) {
        // The code screen is found by its tag rather than in the main container, and its view must
        // exist before its text is read.
        idleUntil(() -> home.getSupportFragmentManager().findFragmentByTag("fragment_redemption_code") != null
                && home.getSupportFragmentManager().findFragmentByTag("fragment_redemption_code").getView() != null);
        return (RedemptionCodeFragment) home.getSupportFragmentManager().findFragmentByTag("fragment_redemption_code");
    }

    /** Another shopper takes the last of offer 6 (two in stock) on the server. */
    private void sellOut(int offerId) throws Exception {
        // A password grant for the organizer account with the app's client id and secret, sent
        // straight to the token endpoint.
        String token = post("/oauth/token", null, "grant_type=password&username=organizer@example.com&password=password2"
                + "&client_id=e2g2-android&client_secret=e2g2-secret");
        // The regex keeps only the access_token value from the JSON body; if it does not match,
        // replaceAll leaves the body unchanged.
        token = token.replaceAll(".*\"access_token\"\\s*:\\s*\"([^\"]+)\".*", "$1");
        // Redeem, then a DELETE on the same redeem path, then redeem again. All three go out as
        // the organizer, and each must answer 200.
        post("/api/v3/offers/" + offerId + "/redeem", token, "");
        HttpURLConnection delete = (HttpURLConnection) new URL(backend.baseUrl() + "/api/v3/offers/" + offerId + "/redeem").openConnection();
        delete.setRequestMethod("DELETE");
        delete.setRequestProperty("Authorization", "Bearer " + token);
        // getResponseCode sends the DELETE and waits for its status.
        assertEquals(200, delete.getResponseCode());
        post("/api/v3/offers/" + offerId + "/redeem", token, "");
    }

    /**
     * Sends a form-encoded POST, with a bearer token only when one is given, asserts status 200
     * and returns the body decoded as UTF-8.
     */
    private String post(String path, String token, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (token != null) {
            c.setRequestProperty("Authorization", "Bearer " + token);
        }
        // The form is written and the stream closed before getResponseCode asks for the status.
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    // ---- deals list

    @Test
    public void discoverTileListsTheDealsWithPromotionsBannerAndCount() {
        HomeActivity home = start();

        // The tile holds offers 1 and 2, so the list shows exactly those two, and the header
        // counts them.
        DealsResultListFragment list = openTodaysDeals(home);

        assertEquals("2-for-1 Taco Tuesday|Free coffee with any breakfast", titles(list));
        assertEquals("2 Deals", text(list, R.id.tv_count));
        androidx.viewpager.widget.ViewPager pager = list.getView().findViewById(R.id.pager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        // One promotion page is shown, and the sponsor banner carries a single offer's title.
        assertEquals(1, pager.getAdapter().getCount());
        View sponsor = list.getView().findViewById(R.id.sponsor_deals);
        assertEquals(View.VISIBLE, sponsor.getVisibility());
        assertEquals("Oil change special", ((TextView) sponsor.findViewById(R.id.title)).getText().toString());

        // the banner of a single offer opens that offer's deal screen
        sponsor.performClick();
        // The banner text and the deal's title differ, so the wait matches the deal screen by the
        // deal's own title.
        idleUntil(() -> top(home) instanceof DealPopularFragment && top(home).getView() != null
                && "Oil change $19.99".equals(text(top(home), R.id.title)));
    }

    @Test
    public void searchFromTheDealsListFindsDealsThatCategoriesAndFiltersNarrow() {
        HomeActivity home = start();
        openTodaysDeals(home);

        // The search reaches beyond the tile: the oil change matches "free" as well.
        DealsResultListFragment results = search(home, "free");
        assertEquals("2-for-1 Taco Tuesday|Free coffee with any breakfast|Oil change $19.99", titles(results));

        // The filters menu item opens the category chooser first.
        shadowOf(home).clickMenuItem(R.id.menu_filters);
        idleUntil(() -> top(home) instanceof CategoriesFragment && ((CategoriesFragment) top(home)).getListAdapter() != null);
        CategoriesFragment categories = (CategoriesFragment) top(home);
        ListView categoryList = categories.getListView();
        // The category row is found by name, so its position in the server's list does not matter.
        for (int i = 0; i < categoryList.getAdapter().getCount(); i++) {
            if ("Food & Drink".equals(((Category) categoryList.getAdapter().getItem(i)).getName())) {
                categoryList.performItemClick(null, i, i);
                break;
            }
        }
        // Choosing a category returns to the same results fragment, narrowed to food and drink;
        // the wait compares it by identity.
        idleUntil(() -> top(home) == results && titles(results).equals("2-for-1 Taco Tuesday|Free coffee with any breakfast"));
        assertEquals("Food & Drink", text(results, R.id.tv_category_name));

        View filterBar = results.getView().findViewById(R.id.v_filter);
        assertEquals(View.VISIBLE, filterBar.getVisibility());
        // The filter bar's button opens the filter screen built from the server's filters.
        filterBar.findViewById(R.id.btn_filter).performClick();
        idleUntil(() -> top(home) instanceof DynamicFiltersFragment && top(home).getView() != null);
        DynamicFiltersFragment filters = (DynamicFiltersFragment) top(home);
        // The daily-deals switch is found by its text anywhere in the filter screen's view tree.
        View dailyDeals = find(filters.getView(), v -> v instanceof android.widget.CompoundButton
                && "Daily deals only".contentEquals(((TextView) v).getText()));
        dailyDeals.performClick();
        filters.getView().findViewById(R.id.actionbar_done).performClick();
        // With daily deals only, just the coffee deal is left, and done returns to the same
        // results fragment.
        idleUntil(() -> top(home) == results && titles(results).equals("Free coffee with any breakfast"));
    }

    @Test
    public void mapToggleShowsTheDealsOnTheMap() {
        HomeActivity home = start();
        openTodaysDeals(home);

        shadowOf(home).clickMenuItem(R.id.menu_map);
        idleUntil(() -> top(home) instanceof DealsMapFragment && top(home).getView() != null);
        MapView mapView = top(home).getView().findViewById(R.id.view_map);
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        // The callback stores the map in an AtomicReference, which the polling lambda reads.
        mapView.getMapAsync(map::set);
        // Waits until the map exists and carries at least one marker.
        idleUntil(() -> map.get() != null && !map.get().getMarkers().isEmpty());

        // Clicking the first marker shows the marker info list with at least one row.
        map.get().clickMarker(map.get().getMarkers().get(0));
        shadowOf(Looper.getMainLooper()).idle();
        AdapterView<?> info = top(home).getView().findViewById(R.id.lv_markersInfo);
        assertEquals(View.VISIBLE, info.getVisibility());
        assertTrue(info.getAdapter().getCount() > 0);
    }

    // ---- deal detail

    @Test
    public void dealIsSavedAndRedeemedWithTheServersCodeAndItsNotices() {
        logIn();
        HomeActivity home = start();
        // The coffee deal is offer 1, which the save check below looks for.
        DealPopularFragment deal = openDeal(home, openTodaysDeals(home), "Free coffee with any breakfast");
        assertEquals("Free coffee with any breakfast", text(deal, R.id.title));
        assertEquals("Main Street Diner", text(deal, R.id.tv_business));

        // Save asks for confirmation. clickPositive accepts it, and the wait polls the server's
        // stored_offers until offer 1 is there. Stored values go through Number because JSON
        // numbers may come back as Integer or Long.
        deal.getView().findViewById(R.id.btn_save).performClick();
        clickPositive();
        idleUntil(() -> backend.stored("stored_offers").stream().anyMatch(r -> ((Number) r.get("offer_id")).intValue() == 1));

        deal.getView().findViewById(R.id.btn_redeem).performClick();
        clickPositive();
        // The code on screen must equal the one the server stored for the single redemption.
        RedemptionCodeFragment code = awaitCode(home);

        List<Map<String, Object>> redemptions = backend.stored("redemptions");
        assertEquals(1, redemptions.size());
        assertEquals(redemptions.get(0).get("code"), text(code, R.id.tv_redemptionCode));
        // Each of the two notification stores holds one entry once redemption has finished. The
        // second one's body is a map of form fields, with the business's phone as recipient and
        // the deal title in the text.
        idleUntil(() -> backend.stored("monday").size() == 1 && backend.stored("twilio").size() == 1);
        Map<?, ?> sms = (Map<?, ?>) backend.stored("twilio").get(0).get("body");
        assertEquals("714-555-0101", sms.get("To"));
        assertTrue(((String) sms.get("Body")).contains("Free coffee with any breakfast"));
    }

    @Test
    public void codeScreenLeadsToTheShareScreenAndTheDealToTheShareSheet() {
        logIn();
        HomeActivity home = start();
        // Taco Tuesday is offer 2, which the shared link below names.
        DealPopularFragment deal = openDeal(home, openTodaysDeals(home), "2-for-1 Taco Tuesday");
        deal.getView().findViewById(R.id.btn_redeem).performClick();
        clickPositive();
        RedemptionCodeFragment code = awaitCode(home);

        // Done on the code screen opens the share fragment, found by its tag.
        code.getView().findViewById(R.id.tv_done).performClick();
        idleUntil(() -> home.getSupportFragmentManager().findFragmentByTag("fragment_deal_share") != null
                && home.getSupportFragmentManager().findFragmentByTag("fragment_deal_share").getView() != null);
        DealShareFragment share = (DealShareFragment) home.getSupportFragmentManager().findFragmentByTag("fragment_deal_share");
        // Runs pending main-looper work so the share fragment's views are ready before the click.
        shadowOf(Looper.getMainLooper()).idle();
        share.getView().findViewById(R.id.tv_share_other).performClick();
        // Sharing through other apps starts a chooser; the wrapped intent's text carries the link
        // to offer 2.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("/offers/?id=2"));

        // Cancel removes the share fragment. The deal's share menu item then shows a dialog of its
        // own.
        share.getView().findViewById(R.id.tv_cancel).performClick();
        idleUntil(() -> home.getSupportFragmentManager().findFragmentByTag("fragment_deal_share") == null);
        shadowOf(home).clickMenuItem(R.id.menu_share);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(org.robolectric.shadows.ShadowDialog.getLatestDialog());
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void redeemWhileLoggedOutAsksToLogInThenCarriesOn() {
        HomeActivity home = start();
        DealPopularFragment deal = openDeal(home, openTodaysDeals(home), "Free coffee with any breakfast");

        // Logged out, redeem starts LoginActivity for a result instead of redeeming.
        deal.getView().findViewById(R.id.btn_redeem).performClick();
        // peek leaves the intent queued; the same intent is handed back to receiveResult below.
        Intent loginIntent = shadowOf(home).peekNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        // The login screen is built as its own activity from that intent and filled in as a user
        // would fill it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        ((TextView) login.findViewById(R.id.email)).setText("demo@example.com");
        ((TextView) login.findViewById(R.id.password)).setText("password1");
        login.findViewById(R.id.email_sign_in_button).performClick();
        idleUntil(login::isFinishing);
        // Feeds the login's result code and data back to HomeActivity, as the system does when
        // LoginActivity finishes.
        shadowOf(home).receiveResult(loginIntent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());

        // After login, the redeem carries on with its confirmation dialog.
        clickPositive();
        RedemptionCodeFragment code = awaitCode(home);
        assertEquals(backend.stored("redemptions").get(0).get("code"), text(code, R.id.tv_redemptionCode));
    }

    @Test
    public void redeemTheServerRefusesShowsAnErrorAndNoCode() throws Exception {
        logIn();
        HomeActivity home = start();
        openTodaysDeals(home);
        // The oil change is not among the tile's deals, so a search reaches it.
        DealsResultListFragment results = search(home, "oil");
        DealPopularFragment deal = openDeal(home, results, "Oil change $19.99");

        // Offer 6 is sold out on the server after the deal screen has loaded, so the screen still
        // offers redeem.
        sellOut(6);
        deal.getView().findViewById(R.id.btn_redeem).performClick();
        clickPositive();
        // The refusal shows an alert dialog titled Error; the wait checks both that it is showing
        // and its title.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && "Error".contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        assertNull(home.getSupportFragmentManager().findFragmentByTag("fragment_redemption_code"));
        // User 1 has no redemption, and the notification store stays empty for the refused redeem.
        assertTrue(backend.stored("redemptions").stream().noneMatch(r -> ((Number) r.get("user_id")).intValue() == 1));
        assertTrue(backend.stored("monday").isEmpty());

        // saving a deal that has expired is refused too, and no Offer reaches the screen
        Result saved = new Result();
        // store(saved) hands its outcome to saved; anything but an Offer there counts as refused.
        Offer.findById(4).store(saved);
        assertFalse(saved.await() instanceof Offer);
    }

    // ---- saved deals

    @Test
    public void savedDealsFromTheDrawerRedeemRemoveAndReview() throws Exception {
        logIn();
        // Offers 2 and 3 are saved through the model before the app starts, so the saved deals
        // screen loads them from the server.
        Offer.findById(2).store();
        Offer.findById(3).store();
        HomeActivity home = start();

        ListView drawer = home.findViewById(R.id.drawer_list);
        // The drawer fills asynchronously, so the test waits for more than one item before
        // searching it.
        idleUntil(() -> drawer.getAdapter() != null && drawer.getAdapter().getCount() > 1);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            Object item = drawer.getAdapter().getItem(i);
            // The drawer entry is matched by its menu id, not by its position.
            if (item instanceof DrawerAdapter.DrawerItem && ((DrawerAdapter.DrawerItem) item).id == R.id.menu_your_deals) {
                drawer.performItemClick(null, i, i);
            }
        }
        idleUntil(() -> top(home) instanceof MyCouponsFragment && top(home).getView() != null
                && ((RecyclerView) top(home).getView().findViewById(R.id.rv_savedCoupons)).getAdapter() != null);
        MyCouponsFragment coupons = (MyCouponsFragment) top(home);
        // Two deals are in the saved list and one is in the missed list.
        assertEquals(2, ((RecyclerView) coupons.getView().findViewById(R.id.rv_savedCoupons)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) coupons.getView().findViewById(R.id.rv_missedCoupons)).getAdapter().getItemCount());

        DealInfoFragment info = openSaved(home, coupons, "2-for-1 Taco Tuesday");
        info.getView().findViewById(R.id.tv_writeReview).performClick();
        // Write a review starts AddReviewActivity for the deal's business, listing 2.
        Intent review = shadowOf(home).getNextStartedActivity();
        assertEquals(AddReviewActivity.class.getName(), review.getComponent().getClassName());
        assertEquals(2, review.getIntExtra("listing_id", 0));
        // Here no confirmation is clicked before the code screen is awaited, and the stored
        // redemption is for offer 2.
        info.getView().findViewById(R.id.tv_redeem).performClick();
        awaitCode(home);
        assertEquals(2, ((Number) backend.stored("redemptions").get(0).get("offer_id")).intValue());

        // Pops the back stack twice to return to the saved deals list, then waits for its redeemed
        // list to have an adapter.
        home.getSupportFragmentManager().popBackStackImmediate();
        home.getSupportFragmentManager().popBackStackImmediate();
        idleUntil(() -> coupons.getView() != null
                && ((RecyclerView) coupons.getView().findViewById(R.id.rv_redeemedCoupons)).getAdapter() != null);
        DealInfoFragment other = openSaved(home, coupons, "20% off denim");
        // Remove deletes offer 3 from the server's saved offers and closes the info fragment.
        other.getView().findViewById(R.id.btn_remove).performClick();
        idleUntil(() -> backend.stored("stored_offers").stream().noneMatch(r -> ((Number) r.get("offer_id")).intValue() == 3));
        idleUntil(() -> home.getSupportFragmentManager().findFragmentByTag("fragment_offer_info") == null);
    }

    @Test
    public void savedDealsDeepLinkListsTheExpiredDeal() {
        logIn();
        HomeActivity home = start();

        // The deep link reaches the running activity the same way the searches do, after the
        // start-up Timer.
        deliver(home, new Intent(Intent.ACTION_VIEW, Uri.parse("e2g2://saveddeals")));

        idleUntil(() -> top(home) instanceof MyCouponsFragment && top(home).getView() != null
                && ((RecyclerView) top(home).getView().findViewById(R.id.rv_missedCoupons)).getAdapter() != null);
        RecyclerView expired = top(home).getView().findViewById(R.id.rv_missedCoupons);
        assertEquals(1, expired.getAdapter().getItemCount());
        // The saved list shows its empty view while the missed list holds the expired deal.
        assertEquals(View.VISIBLE, top(home).getView().findViewById(R.id.empty_savedCoupons).getVisibility());
    }

    private static DealInfoFragment openSaved(HomeActivity home, MyCouponsFragment coupons, String title) {
        RecyclerView saved = coupons.getView().findViewById(R.id.rv_savedCoupons);
        // A RecyclerView creates child views only once it is measured and laid out, so it gets an
        // exact 1080 by 600 size before the card is looked up.
        saved.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        saved.layout(0, 0, 1080, 600);
        // Cards are identified by the Offer in their tag, matched on its title.
        View card = find(saved, v -> v.getTag() instanceof Offer && title.equals(((Offer) v.getTag()).getTitle()));
        card.performClick();
        // The saved deal opens in a fragment tagged fragment_offer_info rather than in the main
        // container.
        idleUntil(() -> home.getSupportFragmentManager().findFragmentByTag("fragment_offer_info") != null
                && home.getSupportFragmentManager().findFragmentByTag("fragment_offer_info").getView() != null);
        return (DealInfoFragment) home.getSupportFragmentManager().findFragmentByTag("fragment_offer_info");
    }
}
