/*
 * Fetches one page of novelties for the current city, choosing the finder by the NoveltyType given
 * at construction. The city id is read from the application instance when the task runs, not when
 * it is built. A location failure is stored in the inherited response field. An unauthorized
 * request is only logged and leaves response unset. doInBackground returns null.
 */
package com.e2g2.E2G2.tasks;

import com.e2g2.E2G2.Const;
import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.model.Novelty;
import com.e2g2.oauth2.RequestUnauthorizedException;

import java.util.HashMap;

public class GetNoveltiesTask extends ApiTask {
    protected Const.NoveltyType type;
    protected int limit;
    protected int page;
    /**
     * Only the HEALTHY case reads this. It stays null when the four-argument constructor is used.
     */
    protected HashMap<String, String> params;

    public GetNoveltiesTask(Const.NoveltyType type, int limit, int page, HashMap<String, String> params, TaskListener listener) {
        super(listener);
        this.limit = limit;
        this.page = page;
        this.type = type;
        this.params = params;
    }

    public GetNoveltiesTask(Const.NoveltyType type, int limit, int page, TaskListener listener) {
        super(listener);
        this.limit = limit;
        this.page = page;
        this.type = type;
    }


    @Override
    protected Integer doInBackground(String... strings) {

        try {
            // A type that matches none of the three cases leaves response unset.
            switch (this.type) {
                case CITY_NOVELTY: {
                    // All three lookups use the current city id with the same 0, limit, page
                    // arguments and a false flag. Only HEALTHY passes params; the others pass
                    // null.
                    this.response = Novelty.find(E2G2Application.getInstance().getCityId(), 0, limit, page, null, false);
                    break;
                }
                case FOOD_NOVELTY: {
                    this.response = Novelty.findNoveltyFood(E2G2Application.getInstance().getCityId(), 0, limit, page, null, false);
                    break;
                }
                case HEALTHY: {
                    this.response = Novelty.findHealthy(E2G2Application.getInstance().getCityId(), 0, limit, page, this.params, false);
                    break;
                }
            }
        } catch (E2G2Application.LocationUnavailableException e) {
            this.response = e;
        } catch (RequestUnauthorizedException e) {
            // This is only logged, unlike the location failure, so response stays unset.
            e.printStackTrace();
        }

        return null;
    }
}
