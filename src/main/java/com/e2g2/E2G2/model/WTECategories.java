package com.e2g2.E2G2.model;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.tasks.ApiTask;
import com.e2g2.E2G2.tasks.GetWTECategoriesTask;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.oauth2.Response;

import java.util.HashMap;
import java.util.List;

/**
 * What's To Eat categories (each with its subcategories) and the eateries found in them, both from
 * one reply of the current city's food navigation.
 */
public class WTECategories extends APIModel {

    private List<Category> categories;
    private List<Listing> licensees;

    /**
     * Starts the task at once and returns it. The listener gets a WTECategories, null, or an
     * exception.
     */
    public static ApiTask find(int perPage, int page, HashMap<String, String> params, TaskListener listener) {
        return (ApiTask) new GetWTECategoriesTask(perPage, page, params, listener).execute();
    }

    /**
     * A null map is replaced by a fresh one; a caller's map gets per_page and page written into
     * it. The device location is not needed, so distance is not sent. Returns null when the reply
     * cannot be parsed.
     */
    public static WTECategories find(int distance, int perPage, int page, HashMap<String, String> params) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        if (params == null) params = new HashMap<String, String>();
        params.put("per_page", Integer.toString(perPage));
        params.put("page", Integer.toString(page));
        // The current city is in the path; city id 7 gives "/cities/7/food_navigations/categories".
        String path = "/cities/" + E2G2Application.getInstance().getCityId() + "/food_navigations/categories";
        Response response = get(path, params, false, false);
        WTECategories wteCategories = null;
        try {
            wteCategories = (WTECategories) response.fromJSONObject(WTECategories.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wteCategories;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public List<Listing> getLicensees() {
        return licensees;
    }
}
