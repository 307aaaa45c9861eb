package utils;

import android.app.Activity;
import android.content.Intent;

public class ActivityUtils {
	/** Flags CLEAR_TOP and SINGLE_TOP are used to return to home screen */
	public static void goHome(Activity activity, Class<?> home) {
		activity.finish();
		Intent intent = new Intent(activity, home);
		// SINGLE_TOP reuses a running home instance; CLEAR_TOP removes every activity above it.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(intent);		
	}
}
