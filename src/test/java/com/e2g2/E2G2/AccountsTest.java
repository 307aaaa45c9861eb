/*
 * Drives the app's account screens end to end in Robolectric against the local backend that
 * BackendTestCase starts for each test. Each test opens the app through startCityApp, acts through
 * the drawer, dialogs or activities, and then checks three things: what the backend stored, the
 * login state in the app's preferences and current user, and which activity started next. Work
 * that the app does on background threads posts its results to the main looper. The tests
 * therefore pump that looper with idleUntil until the expected state appears, and use the plain
 * idle only where the result is already queued.
 */
package com.e2g2.E2G2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.e2g2.E2G2.activities.FeedbackActivity;
import com.e2g2.E2G2.activities.HomeActivity;
import com.e2g2.E2G2.activities.LoginActivity;
import com.e2g2.E2G2.activities.SettingsActivity;
import com.e2g2.E2G2.activities.SignupActivity;
import com.e2g2.E2G2.adapters.DrawerAdapter;
import com.e2g2.E2G2.tasks.LoginTask;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The account jobs from the app's start: sign up, log in, the social buttons, log out, the profile
 * and its avatar, the settings and the feedback form, against the backend stand-in.
 */
public class AccountsTest extends BackendTestCase {

    /**
     * The application singleton, shared by every test, so its preferences and current user are
     * what the app itself reads and writes.
     */
    private final E2G2Application app = E2G2Application.getInstance();

    /**
     * Sign-up through the drawer row: filling the form and accepting the terms dialog should store
     * the user, add the email to the mailing list and log the new user in.
     */
    @Test
    public void signUpFromTheDrawerAcceptsTheTermsAndLogsIn() {
        HomeActivity home = startCityApp();
        Intent intent = clickDrawer(home, "Create Profile");
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class, intent).setup().get();

        type(signup, R.id.first_name, "Ada");
        type(signup, R.id.last_name, "Lovelace");
        type(signup, R.id.email, "ada@example.com");
        type(signup, R.id.password, "secret12");
        type(signup, R.id.password_confirmation, "secret12");
        signup.findViewById(R.id.email_sign_up_button).performClick();
        idle();
        // The sign-up click opens the terms as a dialog fragment under this tag, and only its
        // accept button carries the sign-up on to the server.
        DialogFragment terms = (DialogFragment) signup.getSupportFragmentManager().findFragmentByTag("fragment_terms");
        terms.getView().findViewById(R.id.btn_terms_accept).performClick();

        AlertDialog registered = awaitAlert("Registered");
        registered.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        Map<String, Object> user = last(backend.stored("users"));
        assertEquals("ada@example.com", user.get("email"));
        assertEquals("Lovelace", user.get("last_name"));
        // The mailing-list entry arrives after the "Registered" alert, on a background call, so
        // the test waits for it instead of checking at once.
        idleUntil(() -> backend.stored("mailchimp").size() == 1);
        assertTrue(backend.stored("mailchimp").get(0).toString().contains("ada@example.com"));
        assertTrue(app.getPreferences().getBoolean("pref_isUserLoggedIn", false));
        assertEquals("ada@example.com", app.getCurrentUser().getEmail());
        Intent next = shadowOf(signup).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // Home is expected as a new task, so the sign-up screens do not stay behind it.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /**
     * A form with an empty email and two different passwords must be rejected on the screen,
     * before any request is made.
     */
    @Test
    public void signUpWithMismatchedPasswordsIsRefusedOnTheScreen() {
        HomeActivity home = startCityApp();
        // This time through the login dialog's sign-up link.
        home.login(new Result());
        // The login dialog's sign-up button starts SignupActivity, which the next line reads from
        // the started-activity queue.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_signup).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SignupActivity.class.getName(), intent.getComponent().getClassName());
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class, intent).setup().get();
        ((CheckBox) signup.findViewById(R.id.cb_terms)).setChecked(true);
        // Counts the dialogs shown so far; an unchanged count later proves the refused form opened
        // no dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();

        type(signup, R.id.first_name, "Ada");
        type(signup, R.id.last_name, "Lovelace");
        type(signup, R.id.password, "secret12");
        type(signup, R.id.password_confirmation, "secret13");
        signup.findViewById(R.id.email_sign_up_button).performClick();
        idle();

        assertEquals("This field cannot be empty", ((EditText) signup.findViewById(R.id.email)).getError().toString());
        assertEquals("Your password and password confirmation do not match",
                ((EditText) signup.findViewById(R.id.password)).getError().toString());
        // The backend keeps its seeded two users, so the refused sign-up stored nothing.
        assertEquals(2, backend.stored("users").size());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void logInWithEmailFromTheDrawerOpensHomeLoggedIn() {
        HomeActivity home = startCityApp();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, clickDrawer(home, "Log in")).setup().get();

        type(login, R.id.email, "demo@example.com");
        type(login, R.id.password, "password1");
        login.findViewById(R.id.email_sign_in_button).performClick();
        // Peeks rather than takes, so the started intent is still queued for the checks below.
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("is_logged_in", false));
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(app.getPreferences().getBoolean("pref_isUserLoggedIn", false));
        // A login keeps the user's state but must not save the password in the preferences.
        assertNull(app.getPreferences().getString("password", null));
        assertEquals("demo@example.com", app.getCurrentUser().getEmail());
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        assertTrue(drawerTitles(again).contains("Log out"));
    }

    /**
     * A wrong password must end in the "Failed Login" alert with the server's message, leave the
     * user logged out and start no screen.
     */
    @Test
    public void logInWithAWrongPasswordShowsTheError() {
        HomeActivity home = startCityApp();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, clickDrawer(home, "Log in")).setup().get();

        type(login, R.id.email, "demo@example.com");
        type(login, R.id.password, "wrong-password");
        login.findViewById(R.id.email_sign_in_button).performClick();

        AlertDialog failed = awaitAlert("Failed Login");
        assertEquals("Your username or password is invalid.", shadowOf(failed).getMessage().toString());
        assertFalse(app.getPreferences().getBoolean("pref_isUserLoggedIn", true));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /**
     * The login dialog reports to its TaskListener when it is done, which lets the test await the
     * Result instead of polling the preferences.
     */
    @Test
    public void loginDialogLogsInAndTellsItsCaller() {
        HomeActivity home = startCityApp();
        Result afterLogin = new Result();
        home.login(afterLogin);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.username)).setText("demo@example.com");
        ((EditText) dialog.findViewById(R.id.password)).setText("password1");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        afterLogin.await();
        assertTrue(app.getPreferences().getBoolean("pref_isUserLoggedIn", false));
        assertEquals("demo@example.com", app.getPreferences().getString("username", null));
        // the password itself is not kept on the device
        assertNull(app.getPreferences().getString("password", null));
        assertEquals("demo@example.com", app.getCurrentUser().getEmail());
    }

    @Test
    public void logInAskedForByACallerReturnsToIt() {
        HomeActivity home = startCityApp();
        // Asking with a request code starts LoginActivity for a result instead of opening it as a
        // plain screen.
        home.login(3);
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        // Also takes the matching plain started intent, so it is not left queued for a later
        // check.
        shadowOf(home).getNextStartedActivity();
        assertEquals(3, asked.requestCode);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, asked.intent).setup().get();

        type(login, R.id.email, "demo@example.com");
        type(login, R.id.password, "password1");
        login.findViewById(R.id.email_sign_in_button).performClick();
        // A login requested for a result ends by finishing with that result, not by starting Home.
        idleUntil(login::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(shadowOf(login).getResultIntent().getBooleanExtra("is_login_from_favourite", false));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("demo@example.com", app.getCurrentUser().getEmail());
    }

    @Test
    public void socialButtonsEndWithoutALogin() {
        HomeActivity home = startCityApp();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, clickDrawer(home, "Log in")).setup().get();

        login.findViewById(R.id.btn_facebook).performClick();
        login.findViewById(R.id.btn_twitter).performClick();
        login.findViewById(R.id.btn_googlePlus).performClick();
        // Play services answer on their own thread that they are missing.
        idleUntil(() -> ShadowToast.shownToastCount() == 2);

        assertTrue(ShadowToast.showedToast("not signed in"));
        assertTrue(ShadowToast.showedToast("Google sign-in is not available on this device."));
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(app.getPreferences().getBoolean("pref_isUserLoggedIn", false));
        assertNull(app.getCurrentUser());
    }

    /**
     * Log out is offered only when logged in; after it, the token and the stored user JSON are
     * removed and the drawer switches back to "Log in".
     */
    @Test
    public void logOutFromTheDrawerClearsTheLoginAndShowsLogInAgain() {
        logInAsDemo();
        HomeActivity home = startCityApp();
        assertTrue(drawerTitles(home).contains("Log out"));

        clickDrawer(home, "Log out");

        // Log out finishes in the background, so the flag is polled rather than read once.
        idleUntil(() -> !app.getPreferences().getBoolean("pref_isUserLoggedIn", true));
        assertNull(app.getCurrentUser());
        assertFalse(app.getPreferences().contains("user_token"));
        assertFalse(app.getPreferences().contains("curr_user_json"));
        assertTrue(drawerTitles(home).contains("Log in"));
        assertFalse(drawerTitles(home).contains("Log out"));
    }

    /**
     * A click on the drawer header opens the profile fragment, whose name loads asynchronously and
     * whose logout must also rebuild the drawer.
     */
    @Test
    public void profileFromTheDrawerHeaderShowsTheUserAndLogsOut() {
        logInAsDemo();
        HomeActivity home = startCityApp();
        drawerHeader(home).performClick();
        idleUntil(() -> home.getSupportFragmentManager().findFragmentByTag("fragment_user_profile") != null);
        View profile = home.getSupportFragmentManager().findFragmentByTag("fragment_user_profile").getView();
        TextView name = profile.findViewById(R.id.tv_name);
        idleUntil(() -> "Demo User".contentEquals(name.getText()));
        assertEquals(View.GONE, profile.findViewById(R.id.btn_signIn).getVisibility());

        profile.findViewById(R.id.btn_logout).performClick();

        // Waits for the sign-in button first and then for the token removal, because the two
        // changes need not arrive together.
        idleUntil(() -> profile.findViewById(R.id.btn_signIn).getVisibility() == View.VISIBLE);
        idleUntil(() -> !app.getPreferences().contains("user_token"));
        assertFalse(app.getPreferences().getBoolean("pref_isUserLoggedIn", true));
        assertNull(app.getCurrentUser());
        assertEquals(View.GONE, profile.findViewById(R.id.btn_logout).getVisibility());
        // the drawer no longer offers the logged-in items
        assertTrue(drawerTitles(home).contains("Log in"));
        assertFalse(drawerTitles(home).contains("Saved Deals"));
    }

    // Real image decoding: the chooser makes a JPEG thumbnail and the header shows it.
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    public void avatarPickedFromTheDrawerHeaderIsUploaded() throws Exception {
        logInAsDemo();
        HomeActivity home = startCityApp();
        // Granting both permissions up front keeps the chooser from stopping at a permission
        // request.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        drawerHeader(home).findViewById(R.id.iv_userImage).performClick();
        androidx.appcompat.app.AlertDialog choice = awaitCompatAlert("Add Photo");
        // The item at index 1 of the "Add Photo" list is the option that opens a content picker,
        // which pickPicture then checks for ACTION_GET_CONTENT.
        choice.getListView().performItemClick(null, 1, 1);
        idle();

        pickPicture(home);

        idleUntil(() -> !backend.stored("uploads").isEmpty());
        Map<String, Object> upload = backend.stored("uploads").get(0);
        // The upload is expected under user id 1, the demo account logged in above, and with a
        // non-empty body.
        assertEquals(1L, ((Number) upload.get("user_id")).longValue());
        assertTrue(((Number) upload.get("size")).intValue() > 0);
        idleUntil(() -> app.getCurrentUser().getAvatar() != null);
        awaitAlert("Photo upload success!");
        // Exactly one upload row, so the upload was not sent twice.
        assertEquals(1, backend.stored("uploads").size());
    }

    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    public void avatarPickedOnTheProfileIsUploaded() throws Exception {
        logInAsDemo();
        HomeActivity home = startCityApp();
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        drawerHeader(home).performClick();
        idleUntil(() -> home.getSupportFragmentManager().findFragmentByTag("fragment_user_profile") != null);
        View profile = home.getSupportFragmentManager().findFragmentByTag("fragment_user_profile").getView();
        idleUntil(() -> profile.findViewById(R.id.iv_icon).getVisibility() == View.VISIBLE);
        profile.findViewById(R.id.iv_icon).performClick();
        awaitCompatAlert("Add Photo").getListView().performItemClick(null, 1, 1);
        idle();

        pickPicture(home);

        idleUntil(() -> !backend.stored("uploads").isEmpty());
        assertEquals(1L, ((Number) last(backend.stored("uploads")).get("user_id")).longValue());
        idleUntil(() -> app.getCurrentUser().getAvatar() != null);
        assertEquals(1, backend.stored("uploads").size());
    }

    /**
     * Each settings row writes the value the rest of the app reads back: the search distance
     * through API, the text size through the application, GPS through include_location, and the
     * server list.
     */
    @Test
    public void settingsRowsWriteThePreferencesTheAppReads() {
        HomeActivity home = startCityApp();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, clickDrawer(home, "Settings")).setup().get();

        ((View) settings.findViewById(R.id.current_search_distance).getParent()).performClick();
        AlertDialog distances = (AlertDialog) ShadowDialog.getLatestDialog();
        // The sixth entry of the distance list is expected to read back as 25 from API and to be
        // shown as "25" in the row.
        shadowOf(distances).clickOnItem(5);
        idle();
        assertEquals(25, API.getSearchDistance());
        assertEquals("25", ((TextView) settings.findViewById(R.id.current_search_distance)).getText().toString());

        ((View) settings.findViewById(R.id.current_text_size).getParent()).performClick();
        AlertDialog textSize = (AlertDialog) ShadowDialog.getLatestDialog();
        ((SeekBar) textSize.findViewById(R.id.dialog_textSize_seekbar)).setProgress(12);
        textSize.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Seekbar progress 12 is expected to come back from the application as text size 20, with
        // the row showing the offset "+4".
        assertEquals(20, app.getDetailsTextSize());
        assertEquals("+4", ((TextView) settings.findViewById(R.id.current_text_size)).getText().toString());

        CheckBox gps = settings.findViewById(R.id.checkbox);
        assertTrue(gps.isChecked());
        ((View) gps.getParent()).performClick();
        assertFalse(gps.isChecked());
        // Unchecking GPS must both save include_location as false and make getLocation throw, so
        // no location goes to the server.
        assertFalse(app.getPreferences().getBoolean("include_location", true));
        try {
            app.getLocation();
            fail("the location is sent with GPS off");
        } catch (E2G2Application.LocationUnavailableException expected) {
        }

        // the server row shows the server in use and offers the list of servers
        TextView server = settings.findViewById(R.id.current_city);
        // The row shows the URL that BackendTestCase wrote to pref_clientApiUrl, and its chooser
        // lists two servers.
        assertEquals(backend.baseUrl(), server.getText().toString());
        ((View) server.getParent()).performClick();
        AlertDialog servers = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, servers.getListView().getCount());
    }

    /**
     * The feedback form loads its categories from the server, posts the chosen one with the
     * message, and closes after the "Submitted" alert is confirmed.
     */
    @Test
    public void feedbackFromTheDrawerIsStoredOnTheServer() {
        HomeActivity home = startCityApp();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, clickDrawer(home, "Feedback")).setup().get();
        Spinner categories = feedback.findViewById(R.id.sp_regarding);
        idleUntil(() -> categories.getAdapter() != null);
        // The spinner is filled asynchronously with three categories; the one at index 1 is
        // expected to be stored as "Suggestion".
        assertEquals(3, categories.getAdapter().getCount());

        categories.setSelection(1);
        ((EditText) feedback.findViewById(R.id.et_message)).setText("Please add more parks");
        feedback.findViewById(R.id.btn_submit).performClick();

        androidx.appcompat.app.AlertDialog submitted = awaitCompatAlert("Submitted");
        Map<String, Object> row = last(backend.stored("feedback"));
        assertEquals("Please add more parks", row.get("message"));
        assertTrue(row.toString(), row.toString().contains("Suggestion"));
        submitted.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(feedback.isFinishing());
    }

    // --- helpers ---

    private HomeActivity startCityApp() {
        // Uses commit rather than apply, so the city is written before the app starts and reads
        // it.
        app.getPreferences().edit().putInt("city_id", 1).putString("city_name", "Fountain Valley").commit();
        // Every started intent is drained below; only Home itself is kept.
        HomeActivity home = startApp();
        // Home asks for the location permission first; that request is not a screen of the app.
        while (shadowOf(home).getNextStartedActivity() != null) {
        }
        // Discover's first load (the user when logged in, then the city) ends before the user acts.
        idleUntil(() -> home.findViewById(R.id.listview) != null
                && ((RecyclerView) home.findViewById(R.id.listview)).getAdapter() != null);
        // Returns only after the discover list has its adapter, so the tests act on a loaded
        // screen.
        return home;
    }

    /**
     * Logs the demo account in straight through LoginTask, skipping the login screens, and fails
     * unless the task reports Boolean.TRUE.
     */
    private void logInAsDemo() {
        Result login = new Result();
        new LoginTask("demo@example.com", "password1", login).execute();
        assertEquals(Boolean.TRUE, login.await());
    }

    /**
     * Runs what is already queued on the main looper once; unlike idleUntil it does not wait for
     * background threads.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Asserts non-empty first, so an empty store fails as an assertion rather than an index error.
     */
    private static <T> T last(List<T> list) {
        assertFalse(list.isEmpty());
        return list.get(list.size() - 1);
    }

    /**
     * The drawer ListView wraps DrawerAdapter in a HeaderViewListAdapter because of its header, so
     * the titles come from the wrapped adapter and exclude the header.
     */
    private static List<String> drawerTitles(HomeActivity home) {
        ListView list = home.findViewById(R.id.drawer_list);
        DrawerAdapter adapter = (DrawerAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        ArrayList<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(adapter.getItem(i).title);
        }
        return titles;
    }

    /** Clicks the drawer row with this title and returns the activity it starts, if any. */
    private static Intent clickDrawer(HomeActivity home, String title) {
        ListView list = home.findViewById(R.id.drawer_list);
        int index = drawerTitles(home).indexOf(title);
        assertTrue(title + " not in " + drawerTitles(home), index >= 0);
        // List positions count the header views, so with one header the title at index 0 is
        // clicked at position 1.
        int position = index + list.getHeaderViewsCount();
        list.performItemClick(null, position, list.getAdapter().getItemId(position));
        idle();
        // Null when the row opens no activity, as with "Log out".
        return shadowOf(home).getNextStartedActivity();
    }

    /** Plays the gallery the chooser opened: it hands back a picture file. */
    private static void pickPicture(HomeActivity home) throws Exception {
        // Takes the chooser's start-for-result, so the result below goes back under the same
        // intent and request code.
        ShadowActivity.IntentForResult gallery = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        File picture = new File(home.getCacheDir(), "picked.png");
        // Writes a real 640x480 PNG into the cache directory, so the app has a decodable image to
        // scale and upload.
        ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "png", picture);
        shadowOf(home).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    /**
     * Position 0 of the list's adapter is the header, so the returned view is the header with its
     * click listeners.
     */
    private static View drawerHeader(HomeActivity home) {
        ListView list = home.findViewById(R.id.drawer_list);
        return list.getAdapter().getView(0, null, list);
    }

    /**
     * Polls until the newest dialog is a showing framework AlertDialog with this title, then
     * returns it.
     */
    private static AlertDialog awaitAlert(String title) {
        idleUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // String.valueOf turns a null title into "null", so an untitled dialog never matches
            // and the wait goes on.
            return d instanceof AlertDialog && d.isShowing() && title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()));
        });
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The showing AppCompat alert with this title (the fragments use androidx's AlertDialog). */
    private static androidx.appcompat.app.AlertDialog awaitCompatAlert(String title) {
        // The title is read from the alertTitle view, because the framework AlertDialog shadow
        // does not apply to this AppCompat dialog.
        idleUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            if (!(d instanceof androidx.appcompat.app.AlertDialog) || !d.isShowing())
                return false;
            TextView t = d.findViewById(androidx.appcompat.R.id.alertTitle);
            return t != null && title.contentEquals(t.getText());
        });
        return (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
    }
}
