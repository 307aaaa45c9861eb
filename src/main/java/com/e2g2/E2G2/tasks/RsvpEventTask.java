/*
 * RSVPs to the given event and, when the server replies with HTTP 200, replaces the raw reply with
 * an Event parsed from it. Authorization and location exceptions are stored as the response
 * instead.
 */
package com.e2g2.E2G2.tasks;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.model.Event;
import com.e2g2.E2G2.model.Offer;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.oauth2.Response;

public class RsvpEventTask extends ApiTask {

    protected Event event = null;

    public RsvpEventTask(Event e, TaskListener listener) {
        super(listener);
        this.event = e;
    }

    @Override
    protected Integer doInBackground(String... params) {

        try {

            this.response = this.event.rsvp();

            if (this.response != null) {

                // The rsvp result is treated as a Response here, and any status other than 200
                // leaves that Response as the result.
                Response r = (Response)this.response;

                if ( r.getHttpStatusCode() == 200) {
                   try {
                        // The body is parsed as the Event; on failure the raw Response remains.
                        this.response = r.fromJSONObject(Event.class);
                    } catch (Exception e) {
                       e.printStackTrace();
                   }
                }
            }

        } catch (RequestUnauthorizedException e) {
            this.response = e;
        }catch (E2G2Application.LocationUnavailableException e) {
          this.response = e;
        }

        return null;
    }
}
