package com.e2g2.E2G2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TabHost;

import com.e2g2.E2G2.activities.HomeActivity;
import com.e2g2.E2G2.activities.SplashScreenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: the splash loads the cities from the backend and opens the home screen.
 */
public class StartTest extends BackendTestCase {

    /** Starts the launcher as a user does and follows it into HomeActivity. */
    protected HomeActivity startApp() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void splashOpensHomeWithTheCityTabsAndDrawer() {
        E2G2Application.getInstance().getPreferences().edit().putInt("city_id", 1).putString("city_name", "Fountain Valley").commit();

        HomeActivity home = startApp();

        assertEquals(3, E2G2Application.getInstance().getCities().size());
        TabHost tabs = home.findViewById(android.R.id.tabhost);
        assertEquals(3, tabs.getTabWidget().getTabCount());
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("fragment_discover"));
        assertNotNull(home.findViewById(R.id.drawer_list));
    }
}
