/*
 * Drives the app's data tasks and model finders against the backend test server and checks what
 * comes back. Each task gets a Result and is run with execute(). The test then reads the delivered
 * value through await() and casts it to the type that task yields. The login tests also read the
 * shared preferences and the application's current user, which LoginTask updates.
 */
package com.e2g2.E2G2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.e2g2.E2G2.model.City;
import com.e2g2.E2G2.model.Listing;
import com.e2g2.E2G2.model.ListingsWrapper;
import com.e2g2.E2G2.model.User;
import com.e2g2.E2G2.tasks.GetCitiesTask;
import com.e2g2.E2G2.tasks.GetCityTask;
import com.e2g2.E2G2.tasks.GetListingsTask;
import com.e2g2.E2G2.tasks.LoginTask;
import com.e2g2.E2G2.tasks.SignupTask;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.oauth2.Response;

import org.junit.Test;

import java.util.HashMap;
import java.util.List;

/**
 * The data jobs through the app's own tasks, models, tokens and HTTP client, against the backend
 * stand-in.
 */
public class DataLayerTest extends BackendTestCase {

    /**
     * Taken once per test instance. The login tests read preferences and the current user from
     * this same application object.
     */
    private final E2G2Application app = E2G2Application.getInstance();

    @Test
    public void citiesAreLoadedByGetCitiesTask() {
        Result result = new Result();
        new GetCitiesTask(app, 10, result).execute();

        List<City> cities = (List<City>) result.await();
        assertEquals(3, cities.size());
        assertEquals("Fountain Valley", cities.get(0).getName());
    }

    @Test
    public void cityIsLoadedById() {
        Result result = new Result();
        new GetCityTask(app, 2, result).execute();

        City city = (City) result.await();
        assertEquals(2, city.getId());
        assertEquals("Lake Forest", city.getName());
    }

    @Test
    public void userSignsUpLogsInAndIsReadBack() {
        User user = new User();
        user.setFirstName("Ada");
        user.setLastName("Lovelace");
        user.setEmail("ada@example.com");
        user.setPassword("secret12");
        Result signup = new Result();
        new SignupTask(user, signup).execute();
        // Signup hands back the raw Response, so success is judged by its HTTP status alone.
        assertEquals(200, ((Response) signup.await()).getHttpStatusCode());

        Result login = new Result();
        new LoginTask("ada@example.com", "secret12", login).execute();

        assertEquals(Boolean.TRUE, login.await());
        // Besides returning TRUE, a good login writes the logged-in flag and sets the current
        // user.
        assertTrue(app.getPreferences().getBoolean("pref_isUserLoggedIn", false));
        assertEquals("ada@example.com", app.getCurrentUser().getEmail());
    }

    @Test
    public void listingSearchIsFilteredByCategoryAndPage() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("city_id", "1");
        params.put("category_id", "11");
        Result result = new Result();
        new GetListingsTask(null, 1, 2, params, result).execute();

        List<Listing> listings = ((ListingsWrapper) result.await()).getResults();
        assertEquals(1, listings.size());
        assertEquals("Casa Verde", listings.get(0).getDirectoryName());
    }

    @Test
    public void wrongPasswordFailsTheLogin() {
        Result login = new Result();
        new LoginTask("demo@example.com", "wrong-password", login).execute();

        assertEquals(Boolean.FALSE, login.await());
        // The default here is true, so this passes only if the failed login stored the flag as
        // false, not if it left it unset.
        assertFalse(app.getPreferences().getBoolean("pref_isUserLoggedIn", true));
        assertNull(app.getCurrentUser());
    }

    @Test
    public void userOnlyCallWithoutLoginIsRefused() throws Exception {
        try {
            // Nobody is logged in, so the finder must throw before any favourites come back;
            // returning normally reaches fail().
            Listing.findFavouriteListings();
            fail("a user-only call went out without a user");
        } catch (RequestUnauthorizedException expected) {
        }
    }

    @Test
    public void expiredTokenIsRenewedAndTheCallRepeated() throws Exception {
        // Tokens from now on live 1 second. The 1.5 s sleep lets the first call's token expire, so
        // the second call succeeds only if the expired token is renewed and the request is sent
        // again.
        backend.setTokenLifetime(1);
        assertEquals("Fountain Valley", City.findById(1, app).getName());
        Thread.sleep(1500);

        assertEquals("Lake Forest", City.findById(2, app).getName());
    }

    @Test
    public void nullValuesAreFilteredFromJson() throws Exception {
        org.json.JSONObject json = new org.json.JSONObject("{\"a\":1,\"b\":null,\"c\":\"null\"}");
        // Both a JSON null and the string "null" are removed in place, leaving only "a".
        com.e2g2.E2G2.model.APIModel.filterNullJSONValues(json);

        assertEquals("{\"a\":1}", json.toString());
    }
}
