package utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;

import java.util.List;

public class Utility {
	/**
	 * Rounds to the nearest pixel. At density 2.0, 12 dp gives 24 px.
	 */
	public static int convertDpToPixels(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return Math.round(dp * density);
	}

	/**
	 * The largest power of two that keeps both sides at least as big as the requested ones. Use it
	 * after a decode with inJustDecodeBounds, which fills outWidth and outHeight. For example, a
	 * 4000x3000 image for 1024x1024 gives 2.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	public static boolean isPackageInstalled(String packageName, Context context) {
		try {
			context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Joins ids with commas. For example, [3, 7, 9] gives "3,7,9" and an empty list gives "".
	 */
	public static String listToParamsString(List<Integer> list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			sb.append(String.valueOf(list.get(i)));
			if (i < list.size() - 1) {
				sb.append(",");
			}
		}
		return sb.toString();
	}
}
