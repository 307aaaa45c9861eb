/*
 * Drives the app's start under Robolectric, with each test seeding the saved city or leaving it
 * unset before calling startApp. Most tests then poll with idleUntil or drain the main looper
 * before asserting, because lists, fragments and dialogs fill only after queued work runs. Covered
 * are the home screen's tabs and drawer, the first-run city picker, opening screens from
 * Discover's tiles and pager, and the splash screen's message when there is no network.
 */
package com.e2g2.E2G2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.e2g2.E2G2.activities.HomeActivity;
import com.e2g2.E2G2.activities.SplashScreenActivity;
import com.e2g2.E2G2.fragments.ListingsResultListFragment;
import com.e2g2.E2G2.fragments.NavigationScreenFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: the splash loads the cities from the backend and opens the home screen, where a city
 * is chosen and Discover shows it.
 */
public class StartTest extends BackendTestCase {

    /**
     * Writes the same city_id and city_name keys that getCityId and getCityName are checked
     * against in the first-run test; commit writes them synchronously, so the choice is stored
     * before startApp runs.
     */
    private static void chooseCity(int id, String name) {
        E2G2Application.getInstance().getPreferences().edit().putInt("city_id", id).putString("city_name", name).commit();
    }

    private static RecyclerView discoverTiles(HomeActivity home) {
        return home.findViewById(R.id.listview);
    }

    @Test
    public void splashOpensHomeWithTheCityTabsAndDrawer() {
        chooseCity(1, "Fountain Valley");

        HomeActivity home = startApp();

        // Three cities are expected from the backend. The tab count is read from the TabWidget,
        // which holds indicator views only because RealTabHost lets the real TabHost run.
        assertEquals(3, E2G2Application.getInstance().getCities().size());
        TabHost tabs = home.findViewById(android.R.id.tabhost);
        assertEquals(4, tabs.getTabWidget().getTabCount());
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("fragment_discover"));
        assertNotNull(home.findViewById(R.id.drawer_list));
    }

    @Test
    public void firstRunAsksForTheCityAndDiscoverShowsIt() {
        HomeActivity home = startApp();

        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView cities = findListView(picker.getWindow().getDecorView());
        assertEquals(3, cities.getAdapter().getCount());
        // Clicks position 1, the second city, with id 1 and no row view; the test expects this to
        // store city 2, "Lake Forest", and to leave Discover with exactly one tile.
        cities.performItemClick(null, 1, 1);
        idleUntil(() -> discoverTiles(home).getAdapter() != null && discoverTiles(home).getAdapter().getItemCount() == 1);

        assertEquals(2, E2G2Application.getInstance().getCityId());
        assertEquals("Lake Forest", E2G2Application.getInstance().getCityName());
    }

    @Test
    public void discoverTileOpensItsScreen() {
        chooseCity(1, "Fountain Valley");
        HomeActivity home = startApp();
        // Polls for five tiles and for a bound holder at position 0, since
        // findViewHolderForAdapterPosition gives null until the RecyclerView has laid that row
        // out.
        idleUntil(() -> discoverTiles(home).getAdapter() != null && discoverTiles(home).getAdapter().getItemCount() == 5
                && discoverTiles(home).findViewHolderForAdapterPosition(0) != null);

        discoverTiles(home).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Runs the fragment transaction the click posts, so that fragment_container holds the new
        // screen before it is checked.
        shadowOf(Looper.getMainLooper()).idle();

        Fragment top = home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(top instanceof ListingsResultListFragment);
    }

    @Test
    public void discoverPageOpensItsNavigationScreen() {
        chooseCity(1, "Fountain Valley");
        HomeActivity home = startApp();
        ViewPager pager = home.findViewById(R.id.pager);
        // A pager child exists only once the adapter has instantiated its first page, so clicking
        // any earlier would have nothing to click.
        idleUntil(() -> pager.getAdapter() != null && pager.getChildCount() > 0);

        pager.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment top = home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(top instanceof NavigationScreenFragment);
        // The test ends by waiting until the navigation screen has attached at least one child
        // fragment of its own.
        idleUntil(() -> top.getChildFragmentManager().getFragments().size() > 0);
    }

    @Test
    public void withoutNetworkTheSplashSaysSoAndHomeIsNotOpened() {
        ConnectivityManager cm = (ConnectivityManager) E2G2Application.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the splash should detect that it is offline.
        shadowOf(cm).setActiveNetworkInfo(null);

        // setup() runs create, start and resume; the idle that follows lets the splash's posted
        // work show its dialog.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("This application requires internet connectivity.", message.getText().toString());
        // No next started activity means that the splash never fired an intent, so the home screen
        // was not opened.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /**
     * Depth-first search that returns the first ListView under the given view, or null when there
     * is none; the picker's list sits somewhere inside the dialog's decor view tree.
     */
    private static ListView findListView(android.view.View view) {
        if (view instanceof ListView)
            return (ListView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findListView(group.getChildAt(i));
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
