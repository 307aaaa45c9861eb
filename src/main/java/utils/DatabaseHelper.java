/*
 * Abstract SQLiteOpenHelper base that opens the database with one retry and runs a caller's
 * Transaction callback inside a single SQLite transaction, committing only when the callback
 * returns normally.
 */
package utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class DatabaseHelper extends SQLiteOpenHelper {
	public interface Transaction {
		public void perform(SQLiteDatabase db);
	}
	
	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * Tries twice; if both attempts throw SQLiteException, returns null instead of throwing.
	 */
	protected SQLiteDatabase getReadable() {
		SQLiteDatabase db = null;
		try {
			db = getReadableDatabase();
		} catch (SQLiteException ex) {
			// retry
			try {
				db = getReadableDatabase();
			} catch (SQLiteException ignored) {}
		}
		return db;
	}
	
	protected SQLiteDatabase getWritable() {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
		} catch (SQLiteException ex) {
			// retry
			try {
				db = getWritableDatabase();
			} catch (SQLiteException ignored) {}
		}
		return db;
	}

	protected boolean run(Transaction action) {
		SQLiteDatabase db = getWritable();
		if (db == null) return false;
		// If perform throws, setTransactionSuccessful is skipped, so endTransaction rolls back and
		// the exception propagates; false means only that no database could be opened.
		db.beginTransaction();
		try {
			action.perform(db);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return true;
	}
}
