/*
 * Abstract base over the AndroidX cursor adapter; both constructors pass straight to it, and each
 * instance gets its own ViewUpdater field.
 */
package utils;

import android.content.Context;
import android.database.Cursor;

public abstract class CursorAdapter extends androidx.cursoradapter.widget.CursorAdapter {
	@SuppressWarnings("deprecation")
	public CursorAdapter(Context context, Cursor c, boolean autoRequery) {
		super(context, c, autoRequery);
	}

	public CursorAdapter(Context context, Cursor c, int flags) {
		super(context, c, flags);
	}

	protected final ViewUpdater updater = new ViewUpdater();
}
