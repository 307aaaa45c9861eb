package utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class Toaster {
	/**
	 * A null or empty message shows nothing, for example an exception without a message.
	 */
	public static void showLong(Context context, String message) {
		show(context, message, Toast.LENGTH_LONG);
	}

	public static void showShort(Context context, String message) {
		show(context, message, Toast.LENGTH_SHORT);
	}

	private static void show(Context context, String message, int duration) {
		// The context is null once a fragment is detached.
		if (context == null || TextUtils.isEmpty(message))
			return;
		Toast.makeText(context, message, duration).show();
	}
}
