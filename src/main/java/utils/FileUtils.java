/*
 * Helpers that turn a Uri into a local File: a file-scheme Uri maps to its path, while other Uris
 * are copied into the app's files directory under their display name. Stream copying, name
 * trimming, size lookup and PNG bitmap saving support this.
 */
package utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
	/**
	 * Caveat: Returns null if the display name can't be read
	 */
	public static String getContentName(Context context, Uri content) {
		String name = null;
		Cursor c = null;
		try {
			c = context.getContentResolver().query(content, null, null, null, null);
			// Any failure here, including a null cursor or an empty result, lands in the catch and
			// leaves name null.
			c.moveToFirst();
			int col = c.getColumnIndex(OpenableColumns.DISPLAY_NAME);
			if (col < 0) return null;
			name = c.getString(col);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null && !c.isClosed()) // null-safe
				c.close();
		}

		return name;
	}

	/**
	 * copies from content URI to filesdir.
	 * @return null on any error, otherwise file object
	 */
	public static File getFileFromContent(Context context, Uri content) {
		if (content == null)
			return null;
		
		File f;
		String name;
		try {
			name = getContentName(context, content);
		} catch (Exception e) {
			name = content.getLastPathSegment();
		}
		if (name == null)
			name = content.getLastPathSegment();
		
		boolean ok;
		File dir = context.getFilesDir();
		// getName keeps only the last path element, so a name such as "../a.txt" becomes "a.txt";
		// a still-null name becomes the text "null".
		f = new File(dir, new File(String.valueOf(name)).getName());
		try {
			// Resolving the canonical parent rejects any name that would place the copy outside
			// the files directory.
			File parent = f.getCanonicalFile().getParentFile();
			if (parent == null || !parent.equals(dir.getCanonicalFile()))
				return null;
			InputStream in = context.getContentResolver().openInputStream(content);
			OutputStream out;
			try {
				out = new FileOutputStream(f);
			} catch (IOException e) {
				// The already opened input is closed before rethrowing, because copyFile, which
				// would close both streams, is never reached.
				if (in != null) in.close();
				throw e;
			}
			ok = copyFile(in, out, true);
		} catch (Exception e) {
			e.printStackTrace();
			ok = false;
		}
		
		return ok ? f : null;
	}

	/** If file then object, otherwise copies the content into filesdir. */
	public static File uriToFile(Context context, Uri uri) {
		return (uri == null) ? null : (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) ? new File(uri.getPath()) : FileUtils.getFileFromContent(context, uri));
	}

	/**
	 * Copies data from file streams.
	 * @param close - if true then closes both streams upon exit (normal or exceptional).
	 * @return true on success, false otherwise
	 */
	public static boolean copyFile(InputStream in, OutputStream out, boolean close) {
		try {
			byte[] buf = new byte[1024];
			int len;
			// Stops at end of stream, when read returns -1.
			while ((len = in.read(buf)) > 0)
				out.write(buf, 0, len);		
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (close) {
				try {
					in.close();
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static String getNameWithoutExtension(String pathname) {
		if (pathname == null) return null;
		String filename = new File(pathname).getName();
	    // Only the last dot counts: "a/photo.tar.gz" gives "photo.tar", and ".bashrc" gives an
	    // empty string.
	    int dotIndex = filename.lastIndexOf('.');
	    return (dotIndex == -1) ? filename : filename.substring(0, dotIndex);
	}

	public static long sizeOf(File file) throws IOException {
		if (!file.exists()) throw new IOException(file+" does not exist");
		// Directories report 0 rather than the total size of their contents.
		if (file.isDirectory()) return 0; /* ignored */
		return file.length();
	}

	public static File saveBitmapToFile(Context context, Bitmap bitmap) {
		// The file name is the current epoch time in milliseconds followed by .png.
		String filepath = context.getFilesDir().getPath()+File.separator+System.currentTimeMillis()+".png";
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(filepath);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try { if (out != null) out.close(); } catch (IOException e) { e.printStackTrace(); }
		}
		// The File is returned whether or not the write succeeded.
		return new File(filepath);
	}
}
