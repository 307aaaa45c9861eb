package com.e2g2.E2G2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TabHost;

import com.e2g2.E2G2.activities.HomeActivity;

import org.junit.Test;

/**
 * The start: the splash loads the cities from the backend and opens the home screen.
 */
public class StartTest extends BackendTestCase {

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
