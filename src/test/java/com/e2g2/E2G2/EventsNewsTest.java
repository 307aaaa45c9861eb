/*
 * Robolectric tests that start the app in a city stored in preferences and drive it through
 * Discover tiles, list rows, alert dialogs and menu items. Each test checks the fragments, intents
 * and viewer activities that result against data held by the backend inherited from
 * BackendTestCase. The usual path is that startInCity starts HomeActivity, a helper such as
 * tapTile or openEventsList pushes a fragment, and top returns the newest fragment after draining
 * the main looper. Network work arrives asynchronously, so the helpers poll with idleUntil rather
 * than asserting at once. The media tests then build the started intent into its own activity to
 * check the PDF, video and image viewers.
 */
package com.e2g2.E2G2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.e2g2.E2G2.activities.HomeActivity;
import com.e2g2.E2G2.activities.ImageViewActivity;
import com.e2g2.E2G2.activities.LoginActivity;
import com.e2g2.E2G2.activities.PDFViewerActivity;
import com.e2g2.E2G2.activities.VideoPlayerActivity;
import com.e2g2.E2G2.fragments.CityResourcesFragment;
import com.e2g2.E2G2.fragments.CouncilListFragment;
import com.e2g2.E2G2.fragments.DepartmentsListFragment;
import com.e2g2.E2G2.fragments.EventFragment;
import com.e2g2.E2G2.fragments.EventsListFragment;
import com.e2g2.E2G2.fragments.ListingFragment;
import com.e2g2.E2G2.fragments.NewsFragment;
import com.e2g2.E2G2.model.Council;
import com.e2g2.E2G2.model.Department;
import com.e2g2.E2G2.model.Event;
import com.e2g2.E2G2.model.Highlights;
import com.e2g2.E2G2.model.IItem;
import com.e2g2.E2G2.model.Listing;
import com.e2g2.E2G2.model.NewsArticle;
import com.e2g2.E2G2.tasks.LoginTask;
import com.joanzapata.pdfview.PDFView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Events, news, city resources and the media viewers, reached from the app's start.
 */
public class EventsNewsTest extends BackendTestCase {

    @Test
    public void eventsTileListsTheCityEventsAndOpensOne() {
        HomeActivity home = startInCity();
        EventsListFragment list = openEventsList(home);

        // titles keeps only IItem rows, so the header and footer items of this adapter never
        // appear in the compared list.
        ListView rows = list.getView().findViewById(android.R.id.list);
        // the city's events not yet over, by start (the past cleanup is left out), between the
        // header and the paging footer
        assertEquals(Arrays.asList("City Council Meeting", "Summer Concert in the Park", "Taco Festival"), titles(rows));

        // openEvent clicks the matching row and waits until the event screen's title is bound, so
        // the text reads below do not race the binding.
        EventFragment event = openEvent(home, list, "Summer Concert in the Park");
        assertEquals("Summer Concert in the Park", text(event, R.id.tv_title));
        assertEquals("Live music on the main lawn. Bring a blanket.", text(event, R.id.tv_description));
        // This event's button reads RSVP, while Taco Festival in a later test reads Buy Tickets!,
        // so the label depends on the event.
        assertEquals("RSVP", text(event, R.id.tv_rsvp));
        // the start and end on the 12-hour clock with their minutes
        assertTrue(text(event, R.id.tv_description_time).matches("([1-9]|1[0-2]):\\d\\d [AP]M - ([1-9]|1[0-2]):\\d\\d [AP]M"));
    }

    @Test
    public void rsvpReachesTheServerAndShowsTheSuccessDialog() {
        // Logging in first sets the logged-in preference; rsvpWhileLoggedOutAsksToLogIn skips this
        // step and gets the login screen instead of a stored RSVP.
        logIn();
        HomeActivity home = startInCity();
        EventFragment event = openEvent(home, openEventsList(home), "Summer Concert in the Park");

        event.getView().findViewById(R.id.tv_rsvp).performClick();
        // The RSVP click first shows a confirmation alert, and only its positive button sends the
        // request.
        clickPositive(latestAlert());
        // The request is asynchronous, so the backend's stored rsvps are polled until one arrives.
        idleUntil(() -> !backend.stored("rsvps").isEmpty());
        // The id is read through Number.longValue so the check holds whether the stored value is
        // an Integer or a Long; 1 is this event's id.
        assertEquals(1L, ((Number) backend.stored("rsvps").get(0).get("event_id")).longValue());
        // The success alert is a new dialog, so latestAlert is polled until the newest showing
        // dialog carries the success message.
        idleUntil(() -> latestAlert() != null && "You're on the list! See you soon!".equals(message(latestAlert())));
        idleUntil(() -> "On the list!".equals(text(event, R.id.tv_rsvp)));
    }

    @Test
    public void rsvpWhileLoggedOutAsksToLogIn() {
        HomeActivity home = startInCity();
        EventFragment event = openEvent(home, openEventsList(home), "Summer Concert in the Park");

        event.getView().findViewById(R.id.tv_rsvp).performClick();
        clickPositive(latestAlert());
        // The login screen is started for a result, so the for-result queue is checked; peek
        // leaves the entry for the get on the next line.
        idleUntil(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
        Intent login = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The default false makes this fail when the extra is missing.
        assertTrue(login.getBooleanExtra("is_login_from_rsvp", false));
        // Nothing may reach the backend when the user is logged out.
        assertTrue(backend.stored("rsvps").isEmpty());
    }

    @Test
    public void ticketsCalendarAndShareStartTheirIntents() {
        // The permission is granted before the activity starts, so the calendar step below runs
        // with it present.
        shadowOf(application()).grantPermissions(Manifest.permission.READ_CALENDAR);
        HomeActivity home = startInCity();
        EventFragment event = openEvent(home, openEventsList(home), "Taco Festival");
        // Taco Festival has a ticket link, so the same button leads to a browser intent for that
        // link instead of an RSVP.
        assertEquals("Buy Tickets!", text(event, R.id.tv_rsvp));

        event.getView().findViewById(R.id.tv_rsvp).performClick();
        clickPositive(latestAlert());
        // getNextStartedActivity removes the intent from Robolectric's queue, so each later call
        // sees only the next started activity.
        Intent tickets = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tickets.getAction());
        assertEquals("https://casaverde.example/festival", tickets.getDataString());

        event.getView().findViewById(R.id.tv_addToCalendar).performClick();
        Intent calendar = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, calendar.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, calendar.getData());
        assertEquals("Taco Festival", calendar.getStringExtra(CalendarContract.Events.TITLE));

        // The share item opens a dialog whose share targets sit in a GridView; findGrid searches
        // the dialog's decor view for it.
        shadowOf(home).clickMenuItem(R.id.menu_share);
        Dialog sheet = ShadowDialog.getLatestDialog();
        GridView options = findGrid(sheet.getWindow().getDecorView());
        // With a null view, performItemClick still calls the item listener with position 2 and id
        // share_other.
        options.performItemClick(null, 2, R.id.share_other);
        // The chooser is started only after the main looper runs the queued click work.
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text must link to this event, whose id is 3.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("/events/?id=3"));
    }

    @Test
    public void cityHallTileShowsCouncilAndDepartmentsAndADepartmentOpensItsBusiness() {
        HomeActivity home = startInCity();
        // Home is paused while City Hall opens; the council that arrives meanwhile shows on resume
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Pausing through Instrumentation runs the activity's real onPause, so the council result
        // from City Hall comes in while home is not resumed.
        instrumentation.callActivityOnPause(home);
        tapTile(home, "City Hall");
        CityResourcesFragment resources = (CityResourcesFragment) top(home);
        ViewPager pager = resources.getView().findViewById(R.id.view_pager);
        assertEquals("Council", pager.getAdapter().getPageTitle(0));
        // Five tabs: council at 0, departments at 1, then alerts, news and events at 2 to 4 as the
        // other tests read them.
        assertEquals(5, pager.getAdapter().getCount());
        // the departments load after the council, so once they are in, the council's answer came
        idleUntil(() -> {
            // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so
            // page 1, the departments list, is found by that tag.
            Fragment next = resources.getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":1");
            return next != null && next.getView() != null
                    && ((ListView) next.getView().findViewById(android.R.id.list)).getAdapter().getItem(0) instanceof Department;
        });
        // Home is resumed only after the departments are in, so the council answer is already
        // waiting when it resumes.
        instrumentation.callActivityOnResume(home);

        CouncilListFragment council = (CouncilListFragment) page(resources, pager, 0);
        GridView grid = council.getView().findViewById(android.R.id.list);
        // The grid is polled until both council members have been bound.
        idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        assertEquals("Alex Rivera", ((Council) grid.getAdapter().getItem(0)).getName());

        DepartmentsListFragment departments = (DepartmentsListFragment) page(resources, pager, 1);
        ListView rows = departments.getView().findViewById(android.R.id.list);
        idleUntil(() -> rows.getAdapter().getItem(0) instanceof Department);
        // Each Department carries its licensee Listing; its id is compared with the argument of
        // the screen that the click opens.
        Listing business = ((Department) rows.getAdapter().getItem(0)).getLicensee();
        // Clicking row 0 opens that department's business as a ListingFragment on home.
        rows.performItemClick(null, 0, 0);
        Fragment listing = top(home);
        assertTrue(listing instanceof ListingFragment);
        assertEquals(business.getId(), listing.getArguments().getInt("licensee_id"));
    }

    @Test
    public void cityResourcesMenuOpensTheTabsInHomeAndARowOpensItsDetail() {
        HomeActivity home = startInCity();
        // The menu is clicked only once the Discover fragment has resumed, so the City Resources
        // screen is pushed on top of it.
        idleUntil(() -> home.getSupportFragmentManager().findFragmentByTag("fragment_discover").isResumed());
        shadowOf(home).clickMenuItem(R.id.menu_city_resources);
        // The menu path reuses the news-tab helper with the fragment that the menu opened, instead
        // of the City Hall tile.
        openBudgetArticle(home, (CityResourcesFragment) top(home));
    }

    @Test
    public void cityResourcesListAlertsNewsAndEventsByType() {
        HomeActivity home = startInCity();
        tapTile(home, "City Hall");
        CityResourcesFragment resources = (CityResourcesFragment) top(home);
        ViewPager pager = resources.getView().findViewById(R.id.view_pager);

        // Page 2 lists the alerts.
        assertEquals(Arrays.asList("Street closure on Main St"), titlesOf(page(resources, pager, 2)));
        // the government news and events (parent category 1084)
        assertEquals(Arrays.asList("Budget hearing next week"), titlesOf(page(resources, pager, 3)));
        // Page 4 lists only the government events, so of the three city events only the council
        // meeting shows.
        assertEquals(Arrays.asList("City Council Meeting"), titlesOf(page(resources, pager, 4)));
    }

    @Test
    public void newsArticleShowsItsImageVideoAndDocument() {
        HomeActivity home = startInCity();
        NewsFragment article = openBudgetArticle(home);
        assertEquals("By: City Clerk", text(article, R.id.tv_author));
        // The budget article has a video, so its container is visible.
        assertEquals(View.VISIBLE, article.getView().findViewById(R.id.youtube_container).getVisibility());
        assertEquals(View.VISIBLE, article.getView().findViewById(R.id.documents_container).getVisibility());
        ViewPager documents = article.getView().findViewById(R.id.vp_documents);
        // One document page means the article carries exactly one document.
        assertEquals(1, documents.getAdapter().getCount());
        ImageView image = article.getView().findViewById(R.id.iv_image);
        waitForPicture(image);
    }

    @Test
    public void pdfViewerDownloadsTheDocumentIntoFilesAndShowsIt() {
        HomeActivity home = startInCity();
        NewsFragment article = openBudgetArticle(home);
        ViewPager documents = article.getView().findViewById(R.id.vp_documents);
        // The first child of the documents pager is the page for the single document; clicking it
        // starts the PDF viewer.
        documents.getChildAt(0).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(PDFViewerActivity.class.getName(), intent.getComponent().getClassName());

        // setup runs create, start and resume on the intent the app started, so the viewer starts
        // its download as it would on a device.
        PDFViewerActivity viewer = Robolectric.buildActivity(PDFViewerActivity.class, intent).setup().get();
        assertEquals("Proposed budget", String.valueOf(viewer.getTitle()));
        PDFView pdf = viewer.findViewById(R.id.pdfview);
        // The PDFView's content description naming the file is the sign that the downloaded file
        // was loaded.
        idleUntil(() -> "budget.pdf".equals(String.valueOf(pdf.getContentDescription())));
        File file = new File(viewer.getFilesDir(), "budget.pdf");
        // The download lands in the app's files directory as budget.pdf and must not be empty.
        assertTrue(file.length() > 0);
        assertEquals(View.VISIBLE, pdf.getVisibility());
        assertEquals(View.GONE, viewer.findViewById(android.R.id.progress).getVisibility());
    }

    @Test
    public void pdfThatFailsToDownloadIsLoggedAndNotShown() {
        // the intent a document page starts, for a file the server doesn't have
        Intent intent = new Intent(application(), PDFViewerActivity.class)
                .putExtra("title", "Agenda")
                .putExtra("extras_pdf_url", backend.baseUrl() + "/uploads/missing.pdf");
        // The viewer is built straight from an intent, with no home screen, since only the failing
        // download matters here.
        PDFViewerActivity viewer = Robolectric.buildActivity(PDFViewerActivity.class, intent).setup().get();

        // The failure is visible only in the log under the tag PDFViewerActivity: a message naming
        // onDownloadFailed with the 404 status.
        idleUntil(() -> ShadowLog.getLogsForTag("PDFViewerActivity").stream()
                .anyMatch(log -> log.msg.contains("onDownloadFailed") && log.msg.contains(": 404 :")));
        // No partial file may be left behind after the failed download.
        assertFalse(new File(viewer.getFilesDir(), "missing.pdf").exists());
        assertEquals(View.GONE, viewer.findViewById(android.R.id.progress).getVisibility());
        // ShadowToast keeps the text of the last toast so the failure message can be checked.
        assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast().startsWith("Download failed"));
        // A null content description means no file was ever loaded into the view.
        assertNull(viewer.findViewById(R.id.pdfview).getContentDescription());
    }

    @Test
    public void videoPlayerHandsTheVideoCodeToThePlayer() {
        HomeActivity home = startInCity();
        NewsFragment article = openBudgetArticle(home);
        article.getView().findViewById(R.id.youtube_container).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());

        // The controller is kept so the same activity can be recreated later in the test.
        org.robolectric.android.controller.ActivityController<VideoPlayerActivity> player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        // Idling commits the player fragment's transaction before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment youtube = player.get().getSupportFragmentManager().findFragmentByTag("fragment_youtube_player");
        // The video code reaches the player fragment, which shows it as its view's content
        // description.
        assertEquals("M7lc1UVf-VE", String.valueOf(youtube.getView().getContentDescription()));

        // turning the screen recreates the activity; the player is there again and plays
        player.recreate();
        // Idling again lets the recreated activity restore its fragments before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment again = player.get().getSupportFragmentManager().findFragmentByTag("fragment_youtube_player");
        assertEquals("M7lc1UVf-VE", String.valueOf(again.getView().getContentDescription()));
    }

    @Test
    public void imageViewerShowsTheArticleImageFullScreen() {
        HomeActivity home = startInCity();
        NewsFragment article = openBudgetArticle(home);
        ImageView image = article.getView().findViewById(R.id.iv_image);
        image.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), intent.getComponent().getClassName());
        // The viewer receives a list of image URLs; the first is the article's image.
        String url = intent.getStringArrayListExtra("image_urls").get(0);
        assertTrue(url.endsWith("/images/news-budget.png"));

        ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, intent).setup().get();
        // The fullscreen bit must be set in the window's layout flags.
        assertTrue((viewer.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        ViewPager pager = viewer.findViewById(R.id.pager);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // With one image, the pager's only child is the ImageView for page 0.
        ImageView shown = (ImageView) pager.getChildAt(0);
        waitForPicture(shown);
    }

    // ---- helpers

    private static Application application() {
        return RuntimeEnvironment.getApplication();
    }

    private HomeActivity startInCity() {
        // commit writes synchronously, unlike apply, so city id 1 is stored before startApp runs.
        E2G2Application.getInstance().getPreferences().edit().putInt("city_id", 1).putString("city_name", "Fountain Valley").commit();
        return startApp();
    }

    /** Logs the demo user in through the app's own login task. */
    private void logIn() {
        // The task runs asynchronously; the test waits on result before checking the preference,
        // so the check sees the task's outcome.
        Result result = new Result();
        new LoginTask("demo@example.com", "password1", result).execute();
        result.await();
        assertTrue(E2G2Application.getInstance().getPreferences().getBoolean("pref_isUserLoggedIn", false));
    }

    private EventsListFragment openEventsList(HomeActivity home) {
        tapTile(home, "Coming up");
        // top returns the fragment the tile tap pushed.
        EventsListFragment list = (EventsListFragment) top(home);
        // the header and the paging footer are rows too: wait for the events themselves
        idleUntil(() -> list.getView() != null && !titles(list.getView().findViewById(android.R.id.list)).isEmpty());
        return list;
    }

    private EventFragment openEvent(HomeActivity home, EventsListFragment list, String title) {
        ListView rows = list.getView().findViewById(android.R.id.list);
        // The message names the missing title if the row never appears.
        idleUntil("no event row " + title, () -> titles(rows).contains(title));
        // Row 0 is the header, so the loop starts at 1, and only Event rows are compared; each row
        // whose title matches is clicked.
        for (int i = 1; i < rows.getAdapter().getCount(); i++) {
            Object row = rows.getAdapter().getItem(i);
            if (row instanceof Event && title.equals(((Event) row).getTitle())) {
                rows.performItemClick(null, i, i);
            }
        }
        // Idling commits the event fragment's transaction so top finds it.
        shadowOf(Looper.getMainLooper()).idle();
        EventFragment event = (EventFragment) top(home);
        idleUntil(() -> event.getView() != null && title.equals(text(event, R.id.tv_title)));
        return event;
    }

    /** Discover's City Hall tile, the News tab, then the budget article. */
    private NewsFragment openBudgetArticle(HomeActivity home) {
        tapTile(home, "City Hall");
        return openBudgetArticle(home, (CityResourcesFragment) top(home));
    }

    /** The News tab of City Resources, then the budget article. */
    private NewsFragment openBudgetArticle(HomeActivity home, CityResourcesFragment resources) {
        ViewPager pager = resources.getView().findViewById(R.id.view_pager);
        // Page 3 is the News tab.
        Fragment news = page(resources, pager, 3);
        assertEquals(Arrays.asList("Budget hearing next week"), titlesOf(news));
        ListView rows = news.getView().findViewById(android.R.id.list);
        // Position 0 is the header, and the budget article is the tab's only article, so it sits
        // at position 1.
        rows.performItemClick(null, 1, 1);
        NewsFragment article = (NewsFragment) top(home);
        idleUntil(() -> "Budget hearing next week".equals(text(article, R.id.tv_title)));
        return article;
    }

    /** The page at this position of a tab pager, once shown. */
    private static Fragment page(Fragment host, ViewPager pager, int position) {
        // The page fragment is created and committed only after the looper runs, so without the
        // idle the tag lookup could return null.
        pager.setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        return host.getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + position);
    }

    /** The titles a list page shows once its first page has loaded. */
    private static List<String> titlesOf(Fragment list) {
        // An empty list means the first page has not arrived yet, so the wait goes on until a
        // title appears.
        idleUntil(() -> list.getView() != null && !titles(list.getView().findViewById(android.R.id.list)).isEmpty());
        return titles(list.getView().findViewById(android.R.id.list));
    }

    /**
     * Any IItem row that is not an Event is cast to NewsArticle, so this expects only those two
     * item types in the lists it reads.
     */
    private static List<String> titles(ListView rows) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object row = rows.getAdapter().getItem(i);
            if (row instanceof IItem) {
                titles.add(row instanceof Event ? ((Event) row).getTitle() : ((NewsArticle) row).getTitle());
            }
        }
        return titles;
    }

    /**
     * The idle commits pending transactions first; the last entry of getFragments is the most
     * recently added fragment, and an empty list makes get throw.
     */
    private static Fragment top(HomeActivity home) {
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> fragments = home.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }

    /** Taps the Discover tile with this name, scrolling the row of tiles to it. */
    private void tapTile(HomeActivity home, String name) {
        // The tiles are polled until the Discover adapter has items.
        idleUntil(() -> {
            RecyclerView tiles = home.findViewById(R.id.listview);
            return tiles != null && tiles.getAdapter() != null && tiles.getAdapter().getItemCount() > 0;
        });
        RecyclerView tiles = home.findViewById(R.id.listview);
        // RecyclerView has children only for attached tiles, so the loop scrolls one position at a
        // time, letting 50 ms pass each step, until the tile appears or the list ends.
        for (int position = 0; tile(tiles, name) == null && position < tiles.getAdapter().getItemCount(); position++) {
            tiles.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // If no tile matched, tile returns null and this click throws.
        tile(tiles, name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View tile(RecyclerView tiles, String name) {
        for (int i = 0; i < tiles.getChildCount(); i++) {
            View child = tiles.getChildAt(i);
            // A tile is matched by the Highlights object held in its view tag.
            if (child.getTag() instanceof Highlights && name.equals(((Highlights) child.getTag()).getName())) {
                return child;
            }
        }
        return null;
    }

    /**
     * Waits for Picasso's drawable of the loaded picture (not a placeholder). Picasso's dispatcher
     * batches its completions for 200 ms of the clock, so the clock is moved on while waiting.
     */
    private static void waitForPicture(ImageView image) {
        idleUntil(() -> {
            // Each poll moves the clock 250 ms, past the 200 ms batch, so one poll is enough once
            // the image has arrived.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            // The drawable is matched by its class's simple name; a placeholder drawable has a
            // different class, so it does not end the wait.
            return image.getDrawable() != null && "PicassoDrawable".equals(image.getDrawable().getClass().getSimpleName());
        });
    }

    private static String text(Fragment fragment, int id) {
        // This returns null while the view is not created or the id is absent, so idleUntil
        // predicates can call it early; a view that is not a TextView throws on the cast.
        View view = fragment.getView() == null ? null : fragment.getView().findViewById(id);
        return view == null ? null : String.valueOf(((TextView) view).getText());
    }

    private static AlertDialog latestAlert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // This returns null when the newest dialog is not a showing AlertDialog, such as the share
        // sheet or a dismissed alert, so polls keep waiting.
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    private static String message(AlertDialog dialog) {
        TextView message = dialog.findViewById(android.R.id.message);
        // Null when the dialog has no message view.
        return message == null ? null : String.valueOf(message.getText());
    }

    private static void clickPositive(AlertDialog dialog) {
        // A missing alert fails here with an assertion instead of a NullPointerException on the
        // button.
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The idle runs the work the button posts, such as a follow-up dialog or request.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static GridView findGrid(View view) {
        // Depth-first search that returns the first GridView found under the view, or null when
        // there is none.
        if (view instanceof GridView) {
            return (GridView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                GridView grid = findGrid(group.getChildAt(i));
                if (grid != null) {
                    return grid;
                }
            }
        }
        return null;
    }
}
