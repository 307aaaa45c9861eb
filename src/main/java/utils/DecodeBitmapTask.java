package utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

/**
 * Decodes an image file in the background, sampled down so that it is not much bigger than the
 * requested width and height. The result is null when the file can't be decoded.
 */
public class DecodeBitmapTask extends AsyncTask<Void, Void, Bitmap> {
    protected final int width;
    protected final int height;
    protected final String filename;

    public DecodeBitmapTask(int width, int height, String filename) {
        this.width = width;
        this.height = height;
        this.filename = filename;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        // First pass reads only the dimensions, to pick the sample size.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filename, options);
        if (options.outWidth <= 0 || options.outHeight <= 0)
            return null;

        options.inSampleSize = Utility.calculateInSampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        if (isCancelled())
            return null;
        return BitmapFactory.decodeFile(filename, options);
    }
}
