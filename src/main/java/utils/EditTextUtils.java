/*
 * Wires one callback to both the hardware Enter key and the soft keyboard's Done action of an
 * EditText, returning the same EditText so calls can chain.
 */
package utils;

import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

public class EditTextUtils {
	public interface BooleanRunnable {
		public boolean run();
	}

	/** Adds listener for DONE action */
	public static EditText onDone(EditText edittext, final BooleanRunnable runnable) {
		// hardware keyboard ENTER (if single-line)
		if ((edittext.getInputType() & InputType.TYPE_TEXT_FLAG_MULTI_LINE) == 0) {
			// Set only for single-line input, so Enter in a multi-line field keeps its default
			// handling.
			edittext.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(@SuppressWarnings("unused") View view, int keyCode, KeyEvent event) {
					if (keyCode != KeyEvent.KEYCODE_ENTER) return false;
					if (event == null)						return false;
					// Acting on ACTION_DOWN alone keeps one key press from firing the callback
					// twice, once on down and once on up.
					if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
					return runnable.run();
				}
			});
		}

		// soft keyboard DONE button
		edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(@SuppressWarnings("unused") TextView textView, int actionId, @SuppressWarnings("unused") KeyEvent event) {
				// The callback's result becomes the listener's return value, so returning true
				// marks the event as consumed.
				if (actionId != EditorInfo.IME_ACTION_DONE) return false;
				return runnable.run();
			}
		});

		return edittext;
	}
}
