/*
 * Drives the app under Robolectric from its splash screen into HomeActivity and checks search,
 * deep links, push messages, drawer links and city request reports against the rows the backend
 * keeps. Before each test, chooseCity stores the city and grants location. Then start() builds the
 * splash screen, takes the intent it starts and builds HomeActivity from it, keeping the
 * controller so later intents reach onNewIntent. Tests that need an account call login() before
 * start(), because the registration id and the report are sent for the user logged in by then. The
 * helpers read texts and find buttons in view trees, skip started activities until one of a given
 * class, and route a GCM message through its receiver and service.
 */
package com.e2g2.E2G2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.e2g2.E2G2.activities.HomeActivity;
import com.e2g2.E2G2.activities.ImagePreviewActivity;
import com.e2g2.E2G2.activities.ReportSentActivity;
import com.e2g2.E2G2.activities.ReportingOptionsActivity;
import com.e2g2.E2G2.activities.SplashScreenActivity;
import com.e2g2.E2G2.adapters.DrawerAdapter;
import com.e2g2.E2G2.fragments.DealPopularFragment;
import com.e2g2.E2G2.fragments.ListingFragment;
import com.e2g2.E2G2.fragments.ListingsResultListFragment;
import com.e2g2.E2G2.fragments.ReportRequestFormFragment;
import com.e2g2.E2G2.gcm.GcmIntentService;
import com.e2g2.E2G2.tasks.LoginTask;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Search, deep links, push notifications, drawer links and the city request report,
 * each from the app's start against the backend stand-in.
 */
public class LinksReportTest extends BackendTestCase {

    /**
     * Set before each test and used for permissions, system services, broadcasts and the queues of
     * started activities and services.
     */
    private Application app;

    @Before
    public void chooseCity() {
        app = RuntimeEnvironment.getApplication();
        // City id 1 is what the push tests compare against and what the registration row must
        // carry. commit() writes synchronously, so the value is in place before any activity reads
        // it.
        E2G2Application.getInstance().getPreferences().edit().putInt("city_id", 1).putString("city_name", "Fountain Valley").commit();
        // Home asks for the location at its start; granted, as the report's address needs it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void searchOpensTheListingResultsFromTheServer() {
        ActivityController<HomeActivity> home = start();

        // Delivered through onNewIntent as a search dialog's result would be. The wait needs both
        // the fragment type and the text, since the fragment can be on top before the server's
        // answer fills it.
        home.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "Diner"));
        idleUntil(() -> top(home) instanceof ListingsResultListFragment && texts(top(home).getView()).contains("Main Street Diner"));

        assertEquals("search_fragment", top(home).getTag());
        // The absent listing shows that the results are filtered by the query rather than listing
        // everything.
        assertFalse(texts(top(home).getView()).contains("Casa Verde"));
    }

    @Test
    public void searchFromTheEventsListOpensEventResults() {
        ActivityController<HomeActivity> home = start();
        // The wait also needs the holder at position 2, because findViewHolderForAdapterPosition
        // returns null until that row is laid out.
        androidx.recyclerview.widget.RecyclerView tiles = home.get().findViewById(R.id.listview);
        idleUntil(() -> tiles.getAdapter() != null && tiles.getAdapter().getItemCount() == 5
                && tiles.findViewHolderForAdapterPosition(2) != null);
        // The next wait expects EventsListFragment, so the tile at position 2 is the one that
        // opens events.
        tiles.findViewHolderForAdapterPosition(2).itemView.performClick();
        idleUntil(() -> top(home) instanceof com.e2g2.E2G2.fragments.EventsListFragment);
        // the action bar holds the search item, and tapping it starts the search
        androidx.appcompat.widget.Toolbar bar = home.get().findViewById(androidx.appcompat.R.id.action_bar);
        // The search item exists only once the fragment's menu is built, so the wait needs it
        // present and visible before it is triggered.
        idleUntil(() -> bar.getMenu().findItem(R.id.menu_search) != null && bar.getMenu().findItem(R.id.menu_search).isVisible());
        // performIdentifierAction returns true only when something handled the item.
        assertTrue(bar.getMenu().performIdentifierAction(R.id.menu_search, 0));

        // the query the search dialog hands back
        home.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "concert"));
        // The tag is part of the wait because EventsListFragment is already on top from the tile,
        // and without the tag the wait could pass before the search result replaces it.
        idleUntil(() -> "search_fragment".equals(top(home).getTag()) && texts(top(home).getView()).contains("Summer Concert in the Park"));

        assertTrue(top(home) instanceof com.e2g2.E2G2.fragments.EventsListFragment);
        assertFalse(texts(top(home).getView()).contains("Taco Festival"));
    }

    @Test
    public void deepLinkOpensTheOfferLoadedFromTheServer() {
        ActivityController<HomeActivity> home = start();

        // The offer is chosen by the id=1 query parameter of the link.
        home.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/offers/?id=1")));
        idleUntil(() -> top(home) instanceof DealPopularFragment && texts(top(home).getView()).contains("Free coffee with any breakfast"));

        assertEquals("fragment_offer_details", top(home).getTag());
    }

    @Test
    public void pushForTheCityIsShownAndOpensTheListing() {
        ActivityController<HomeActivity> home = start();

        // City "1" matches the stored city, so the message is shown; "2" is the listing the
        // notification should open.
        push("1", "listing", "2", "Casa Verde has a new menu");
        Notification notification = shadowOf(notifications()).getNotification(GcmIntentService.NOTIFICATION_ID);
        assertNotNull(notification);
        assertEquals("Casa Verde has a new menu", shadowOf(notification).getContentText().toString());
        // The notification's channel must be registered with the manager, otherwise
        // getNotificationChannel gives null.
        assertNotNull(notifications().getNotificationChannel(notification.getChannelId()));

        // The PendingIntent's saved intent is handed to onNewIntent, which is what tapping the
        // notification does.
        home.newIntent(shadowOf(notification.contentIntent).getSavedIntent());
        // The phone number is text the listing's details show once loaded from the server.
        idleUntil(() -> top(home) instanceof ListingFragment && texts(top(home).getView()).contains("714-555-0102"));
        assertEquals("fragment_from_notification", top(home).getTag());
    }

    @Test
    public void pushForAnotherCityIsNotShown() {
        start();

        // City "2" differs from the stored 1. push() waits its full 3 s when nothing is posted, so
        // the empty check comes after that wait.
        push("2", "listing", "6", "Lake Forest news");

        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }

    @Test
    public void registrationIdReachesTheServerForTheLoggedInUser() {
        // The registration id is sent for a logged-in user, so login has to happen before start().
        login();
        // The push service can't be had here, so the id is one an earlier registration kept.
        E2G2Application.getInstance().storeRegistrationId("device-42");

        start();
        // The row appears only after start-up has sent the id.
        idleUntil(() -> !backend.stored("registration_ids").isEmpty());

        Map<String, Object> row = backend.stored("registration_ids").get(0);
        assertEquals("device-42", row.get("registration_id"));
        assertEquals(1L, ((Number) row.get("city_id")).longValue());
    }

    @Test
    public void drawerLinksStartTheirIntents() {
        HomeActivity home = start().get();
        ListView drawer = home.findViewById(R.id.drawer_list);

        // clickDrawerItem idles the main looper, so the dialog exists by the time it is fetched.
        clickDrawerItem(drawer, R.id.menu_call_us);
        AlertDialog callUs = (AlertDialog) ShadowDialog.getLatestDialog();
        callUs.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's handler may post work, so the looper runs before the dial intent
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:555-010-0199", dial.getDataString());

        clickDrawerItem(drawer, R.id.menu_tell);
        // getNextStartedActivity removes what it returns, so each check sees only the intent from
        // the click just made.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the share intent in EXTRA_INTENT; only the start of its text is
        // checked.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Hey check it out!"));

        clickDrawerItem(drawer, R.id.menu_rate);
        assertEquals("market://details?id=com.e2g2.E2G2", shadowOf(home).getNextStartedActivity().getDataString());

        // The social buttons are views of the activity itself, not rows of the drawer list.
        home.findViewById(R.id.ib_facebook).performClick();
        assertEquals("fb://facewebmodal/f?href=" + home.getString(R.string.fb_link), shadowOf(home).getNextStartedActivity().getDataString());
        home.findViewById(R.id.ib_instagram).performClick();
        assertEquals(home.getString(R.string.ig_link), shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    @Config(shadows = StreetGeocoder.class)
    public void cityRequestIsSentWithItsCategoryPhotoAndAddressAndTheSentScreenResetsTheForm() throws Exception {
        login();
        ActivityController<HomeActivity> home = start();
        HomeActivity activity = home.get();

        // The Report tab opens the categories; the second one is chosen and Continue pressed.
        ((android.widget.TabHost) activity.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(3).performClick();
        // nextStarted passes over any other activity the tab click started and returns the options
        // screen's intent.
        Intent optionsIntent = nextStarted(activity, ReportingOptionsActivity.class);
        // setup() runs the lifecycle through resume; the categories come from the server, hence
        // the wait for the grid's children.
        ReportingOptionsActivity options = Robolectric.buildActivity(ReportingOptionsActivity.class, optionsIntent).setup().get();
        ViewGroup grid = options.findViewById(R.id.report_option_administration);
        idleUntil(() -> grid.getChildCount() > 0);
        buttonWithText(grid, "Graffiti").performClick();
        options.findViewById(R.id.btn_report_option_continue).performClick();
        // Continue finishes the options screen; its result intent is then handed to HomeActivity
        // with the same intent it started.
        assertTrue(options.isFinishing());
        shadowOf(activity).receiveResult(optionsIntent, Activity.RESULT_OK, shadowOf(options).getResultIntent());

        // Waiting on the category field's text confirms that the chosen category reached the form.
        idleUntil(() -> top(home) instanceof ReportRequestFormFragment
                && "Graffiti".equals(((EditText) top(home).getView().findViewById(R.id.report_option_field)).getText().toString()));
        View form = top(home).getView();
        EditText description = form.findViewById(R.id.report_description_field);
        EditText location = form.findViewById(R.id.report_location_field);

        // Send without description and location: the validators show their errors.
        form.findViewById(R.id.btn_report_send).performClick();
        // Only the description's message is checked word for word; for the location it is enough
        // that some error is set.
        assertEquals("This field cannot be empty", description.getError().toString());
        assertNotNull(location.getError());

        description.setText("Tagging on the library wall");
        attachPhoto(activity, form);
        // With a photo attached, the same image click starts the preview instead of showing the
        // chooser.
        form.findViewById(R.id.iv_image).performClick();
        // The photo opens in the preview; back from it keeps the photo.
        Intent preview = nextStarted(activity, ImagePreviewActivity.class);
        // A cancelled preview with no data must leave the photo attached, as the single stored
        // image below confirms.
        shadowOf(activity).receiveResult(preview, Activity.RESULT_CANCELED, null);

        // The address comes from the device's location.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // The fix is simulated before the location button is pressed, so a position is there when
        // the app asks; StreetGeocoder turns any coordinates into its one street line.
        fix.setLatitude(33.7092);
        fix.setLongitude(-117.9537);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        form.findViewById(R.id.btn_report_location).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> "10200 Slater Ave, Fountain Valley".equals(location.getText().toString()));

        // Category, description, photo and address are all set now, so sending should succeed and
        // start ReportSentActivity.
        form.findViewById(R.id.btn_report_send).performClick();
        Intent sent = nextStarted(activity, ReportSentActivity.class);

        List<Map<String, Object>> requests = backend.stored("city_requests");
        assertEquals(1, requests.size());
        // Category id 2 belongs to the "Graffiti" button chosen earlier.
        assertEquals(2L, ((Number) requests.get(0).get("city_request_category_id")).longValue());
        assertEquals("Tagging on the library wall", requests.get(0).get("description"));
        assertEquals("10200 Slater Ave, Fountain Valley", requests.get(0).get("location"));
        assertEquals(1, ((List<?>) requests.get(0).get("images")).size());

        // "Submit another request" returns to the form, which is cleared.
        ReportSentActivity sentScreen = Robolectric.buildActivity(ReportSentActivity.class, sent).setup().get();
        buttonWithText(sentScreen.findViewById(android.R.id.content), "Submit another request").performClick();
        // "Submit another request" has to finish with RESULT_OK; passing that result to
        // HomeActivity clears the form, and idling lets that run before the fields are read.
        assertEquals(Activity.RESULT_OK, shadowOf(sentScreen).getResultCode());
        shadowOf(activity).receiveResult(sent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", description.getText().toString());
        assertEquals("", location.getText().toString());
    }

    @Test
    public void reportWithoutCategoryIsRefusedAndTheSentScreenDoesNotShow() {
        login();
        ActivityController<HomeActivity> home = start();
        HomeActivity activity = home.get();

        // Continue pressed before the categories arrived: the form opens with none chosen.
        ((android.widget.TabHost) activity.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(3).performClick();
        Intent optionsIntent = nextStarted(activity, ReportingOptionsActivity.class);
        // Only create() runs and nothing waits for the grid, so Continue is pressed before any
        // category exists.
        ReportingOptionsActivity options = Robolectric.buildActivity(ReportingOptionsActivity.class, optionsIntent).create().get();
        options.findViewById(R.id.btn_report_option_continue).performClick();
        shadowOf(activity).receiveResult(optionsIntent, Activity.RESULT_OK, shadowOf(options).getResultIntent());
        // The wait also covers the latest dialog closing, so no dialog is still open over the form
        // when its fields are filled.
        idleUntil(() -> top(home) instanceof ReportRequestFormFragment && !ShadowDialog.getLatestDialog().isShowing());

        View form = top(home).getView();
        assertEquals("", ((EditText) form.findViewById(R.id.report_option_field)).getText().toString());
        ((EditText) form.findViewById(R.id.report_description_field)).setText("Broken bench");
        ((EditText) form.findViewById(R.id.report_location_field)).setText("Mile Square Park");
        form.findViewById(R.id.btn_report_send).performClick();
        // With no category the request fails, and a toast is the only visible outcome, so the test
        // waits for one.
        idleUntil(() -> ShadowToast.getLatestToast() != null);

        // The toast carries the server's 422 status.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error #422"));
        // startedActivities drains the application's queue, so it finds ReportSentActivity only if
        // it was started.
        assertFalse(startedActivities().contains(ReportSentActivity.class.getName()));
        assertTrue(backend.stored("city_requests").isEmpty());
    }

    /** Robolectric's Geocoder answers per instance; the app makes its own, so this one knows the street. */
    @Implements(Geocoder.class)
    public static class StreetGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setAddressLine(0, "10200 Slater Ave, Fountain Valley");
            return Collections.singletonList(address);
        }
    }

    /** startApp()'s path, keeping the controller so that intents arrive through onNewIntent. */
    private ActivityController<HomeActivity> start() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // The splash screen may start HomeActivity only after its own work, so the wait is for any
        // started activity.
        idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent intent = shadowOf(splash).getNextStartedActivity();
        // Building from the splash screen's intent gives HomeActivity the same extras a real
        // launch would.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        // HomeActivity handles its launch intent again from a Timer 2 s after onCreate; let it pass first.
        try {
            // 3000 ms leaves a second of margin over the 2 s timer; the idle afterwards runs
            // main-thread work queued in the meantime.
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            // Rethrown unchecked so that start() needs no throws clause.
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private void login() {
        Result login = new Result();
        // Result comes from the base test case; the test fails unless await() gives Boolean.TRUE.
        new LoginTask("demo@example.com", "password1", login).execute();
        assertEquals(Boolean.TRUE, login.await());
    }

    /** A GCM message through the receiver and the service it starts. */
    private void push(String cityId, String type, String id, String alert) {
        // Built as a GCM delivery: the receive action, the app's package as its category, and the
        // fields the service reads as string extras.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("city_id", cityId).putExtra("type", type).putExtra("id", id).putExtra("alert", alert);
        // Sent ordered, as GCM delivers; the idle lets the receiver run and start the service.
        app.sendOrderedBroadcast(message, null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        // The service is built and started by hand because Robolectric only records the start;
        // flags 0 and start id 1.
        Robolectric.buildService(GcmIntentService.class, started).create().startCommand(0, 1);
        // IntentService handles the message on its own thread.
        long end = System.currentTimeMillis() + 3000;
        // Polls every 20 ms for at most 3 s and returns quietly when time runs out; each pass
        // idles the main looper for work handed back to it.
        while (System.currentTimeMillis() < end && shadowOf(notifications()).getAllNotifications().isEmpty()) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Picks a picture from the gallery as a user does: the image, "Choose from Gallery", the picker's result. */
    private void attachPhoto(HomeActivity activity, View form) throws Exception {
        // READ_MEDIA_IMAGES is given as a string so the grant works whichever permissions the
        // compiled SDK defines.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, "android.permission.READ_MEDIA_IMAGES");
        File picture = new File(app.getCacheDir(), "pothole.png");
        // A real 40 by 30 PNG in the cache dir gives the picker's file Uri something that can be
        // decoded.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        form.findViewById(R.id.iv_image).performClick();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 1 of the chooser's list is "Choose from Gallery"; the view passed is null and
        // the id is 1.
        chooser.getListView().performItemClick(null, 1, 1);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The result carries the picture's file Uri, as a gallery picker returns it.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ImageView image = form.findViewById(R.id.iv_image);
        // The test takes the switch to CENTER_INSIDE as the sign that the picture has been loaded
        // into the view.
        idleUntil(() -> image.getScaleType() == ImageView.ScaleType.CENTER_INSIDE);
    }

    /** The next activity of that class the screen started (for result), passing over others. */
    private static Intent nextStarted(Activity activity, Class<?> cls) {
        // Each pass drops queued intents that have no component or belong to another class, and
        // succeeds once the head of the queue is the wanted one.
        idleUntil(() -> {
            ShadowActivity.IntentForResult next = shadowOf(activity).peekNextStartedActivityForResult();
            while (next != null && (next.intent.getComponent() == null
                    || !cls.getName().equals(next.intent.getComponent().getClassName()))) {
                shadowOf(activity).getNextStartedActivityForResult();
                next = shadowOf(activity).peekNextStartedActivityForResult();
            }
            return next != null;
        });
        // The intent that was only peeked at in the wait is taken from the queue here.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /** The classes of the activities started and not yet taken. */
    private List<String> startedActivities() {
        List<String> started = new ArrayList<>();
        Intent next;
        // Drains the application's queue; implicit intents are recorded by their action, so a
        // later call sees only activities started after this one.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            started.add(next.getComponent() == null ? next.getAction() : next.getComponent().getClassName());
        }
        return started;
    }

    private static Fragment top(ActivityController<HomeActivity> home) {
        // getTopFragment comes from HomeActivity; the callers treat it as the screen being shown.
        return home.get().getTopFragment();
    }

    private static void clickDrawerItem(ListView drawer, int id) {
        // Rows that aren't DrawerItems are skipped; the click uses a null view and id 0, then
        // idles so the item's action runs.
        for (int position = 0; position < drawer.getAdapter().getCount(); position++) {
            Object item = drawer.getAdapter().getItem(position);
            if (item instanceof DrawerAdapter.DrawerItem && ((DrawerAdapter.DrawerItem) item).id == id) {
                drawer.performItemClick(null, position, 0);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // An id with no row fails the test instead of clicking nothing.
        throw new AssertionError("no drawer item " + id);
    }

    /**
     * Returns the first TextView in depth-first order whose text matches exactly; buttons qualify
     * because Button extends TextView.
     */
    private static View buttonWithText(View root, String text) {
        List<TextView> all = new ArrayList<>();
        collect(root, all);
        for (TextView view : all) {
            if (text.contentEquals(view.getText())) {
                return view;
            }
        }
        throw new AssertionError("no view with text " + text);
    }

    /** The texts shown in the view tree, joined by newlines. */
    private static String texts(View root) {
        // A fragment whose view isn't built yet yields "", so callers' contains checks are false
        // instead of throwing.
        if (root == null) {
            return "";
        }
        List<TextView> all = new ArrayList<>();
        collect(root, all);
        StringBuilder out = new StringBuilder();
        for (TextView view : all) {
            // The newline after each text keeps one view's text from running into the next.
            out.append(view.getText()).append('\n');
        }
        return out.toString();
    }

    /**
     * Pre-order walk: the view itself, then its children.
     */
    private static void collect(View view, List<TextView> out) {
        if (view instanceof TextView) {
            out.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
        // A ListView's rows are also built fresh from its adapter with getView(i, null, list), so
        // rows not on screen are read too; rows already on screen are then collected twice.
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                if (row != null) {
                    collect(row, out);
                }
            }
        }
    }
}
