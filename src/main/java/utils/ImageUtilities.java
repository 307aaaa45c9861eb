package utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;

public class ImageUtilities {
	/**
	 * Longest side the decoded image is sampled down towards, the same 1024 the report form uses.
	 */
	private static final int MAX_IMAGE_DIMENSION = 1024;

	/**
	 * Decodes the image at the uri (file:// or content://), sampled down towards 1024x1024 and
	 * turned upright by its EXIF orientation. Throws IOException when the image can't be opened or
	 * decoded, so the caller can fall back to its own decoding.
	 */
	public static Bitmap getCorrectlyOrientedImage(Context context, Uri photoUri) throws IOException {
		ContentResolver resolver = context.getContentResolver();

		// First pass: only the dimensions, to pick the sample size.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream is = open(resolver, photoUri);
		try {
			BitmapFactory.decodeStream(is, null, options);
		} finally {
			is.close();
		}
		if (options.outWidth <= 0 || options.outHeight <= 0)
			throw new IOException("Not an image: " + photoUri);

		options.inSampleSize = Utility.calculateInSampleSize(options, MAX_IMAGE_DIMENSION, MAX_IMAGE_DIMENSION);
		options.inJustDecodeBounds = false;

		Bitmap bitmap;
		is = open(resolver, photoUri);
		try {
			bitmap = BitmapFactory.decodeStream(is, null, options);
		} finally {
			is.close();
		}
		if (bitmap == null)
			throw new IOException("Could not decode " + photoUri);

		int rotation = getRotation(resolver, photoUri);
		if (rotation == 0)
			return bitmap;

		Matrix matrix = new Matrix();
		matrix.postRotate(rotation);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		if (rotated != bitmap)
			bitmap.recycle();
		return rotated;
	}

	private static InputStream open(ContentResolver resolver, Uri uri) throws IOException {
		InputStream is = resolver.openInputStream(uri);
		if (is == null)
			throw new IOException("Can't open " + uri);
		return is;
	}

	/**
	 * Degrees from the EXIF orientation tag; 0 when there is none or it can't be read.
	 */
	private static int getRotation(ContentResolver resolver, Uri uri) {
		int orientation = ExifInterface.ORIENTATION_NORMAL;
		try {
			if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
				orientation = new ExifInterface(uri.getPath())
						.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				// Reading EXIF from a stream needs API 24.
				InputStream is = open(resolver, uri);
				try {
					orientation = new ExifInterface(is)
							.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
				} finally {
					is.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
		}
	}
}
