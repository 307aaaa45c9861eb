/*
 * Background task that sends a listing's new rating type through the photo feed, paired with that
 * feed's own id, and keeps the server's answer for the task's listener.
 */
package com.e2g2.E2G2.tasks;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.model.PhotoFeed;
import com.e2g2.oauth2.RequestUnauthorizedException;

import java.io.IOException;

public class UpdateRatingTypeTask extends ApiTask {

	private PhotoFeed photoFeed = null;
	private int listingId = 0;
	private String ratingType = null;

	public UpdateRatingTypeTask(PhotoFeed photoFeed,
								int listingId,
								String ratingType,
								TaskListener listener) {
		super(listener);
		this.photoFeed = photoFeed;
		this.listingId = listingId;
		this.ratingType = ratingType;
	}

	@Override
	public Integer doInBackground(String... arg0) {

		try {
			response = photoFeed.updateRatingType(listingId, photoFeed.getId(), ratingType);
		} catch (E2G2Application.LocationUnavailableException | IOException e) {
			e.printStackTrace();
		} catch (RequestUnauthorizedException e) {
			// An unauthorized request is stored as the response object itself, so the caller can
			// tell it apart, while location and I/O failures leave response unassigned here; the
			// method always returns null.
			response = e;
		}

		return null;
	}
}
