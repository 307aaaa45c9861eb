package utils;

import android.view.View;

public class ViewUtils {
	/**
	 * Shows the view, or hides it without keeping its space. A null view is ignored, since callers
	 * pass lookups and fields that are null once the view is destroyed.
	 */
	public static void setGone(View view, boolean gone) {
		if (view == null)
			return;
		view.setVisibility(gone ? View.GONE : View.VISIBLE);
	}

	/**
	 * Shows the view, or hides it while keeping its space. A null view is ignored.
	 */
	public static void setInvisible(View view, boolean invisible) {
		if (view == null)
			return;
		view.setVisibility(invisible ? View.INVISIBLE : View.VISIBLE);
	}
}
