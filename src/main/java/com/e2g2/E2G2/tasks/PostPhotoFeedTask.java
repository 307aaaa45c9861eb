/*
 * Uploads one bitmap as a photo feed entry for a listing. The bitmap is first written to a
 * temporary file through FileUtils, and that file is attached as the feed's only image. The feed
 * is then sent for listingId, and the result or an authorization exception goes into response. The
 * finally block deletes the file whatever the outcome.
 */
package com.e2g2.E2G2.tasks;

import android.graphics.Bitmap;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.model.PhotoFeed;
import com.e2g2.oauth2.RequestUnauthorizedException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import utils.FileUtils;

public class PostPhotoFeedTask extends ApiTask {

    private PhotoFeed photoFeed;
    private int listingId;
    private Bitmap bitmap;

    public PostPhotoFeedTask(PhotoFeed photoFeed, int listingId, Bitmap bitmap, TaskListener listener) {
        super(listener);
        this.photoFeed = photoFeed;
        this.listingId = listingId;
        this.bitmap = bitmap;
    }

    @Override
    public Integer doInBackground(String... params) {

        // Declared outside the try so that finally can reach it; it stays null if saving the
        // bitmap fails.
        File imageFile = null;
        try {

            // write the bitmap to a file for upload
            imageFile = FileUtils.saveBitmapToFile(E2G2Application.getInstance(), bitmap);

            ArrayList<File> images = new ArrayList<>();

            images.add(imageFile);

            photoFeed.setImages_attributes(images);

            response = photoFeed.send(listingId);

        } catch (E2G2Application.LocationUnavailableException e) {
            // Location and I/O failures are only printed and leave response unassigned.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (RequestUnauthorizedException e) {
            response = e;
        } finally {
            // delete temp file
            if (imageFile != null && imageFile.exists()) {
                // Runs whether or not the upload threw.
                imageFile.delete();
            }
        }

        return null;
    }
}
