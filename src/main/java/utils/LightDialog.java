/*
 * Creates AlertDialogs with a light look: the Holo light theme from API 14 on, and on older
 * platforms the default dialog with an inverse background forced. The create overloads all go
 * through the one-argument create. They take title and message as strings or resource ids,
 * resolving message ids through the given context. The button setters return the dialog so calls
 * can be chained. Their one-argument forms use the platform's OK and Cancel labels.
 */
package utils;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;

public class LightDialog extends AlertDialog {

    public static LightDialog create(Context context) {
        LightDialog dialog;
        // Below API 14 the Holo theme constant is not available, so a different path is needed.
        if (Build.VERSION.SDK_INT >= 14)
            dialog = new LightDialog(context, THEME_HOLO_LIGHT);
        else {
            dialog = new LightDialog(context);
            // Forces the inverted background, giving older platforms the light appearance.
            dialog.setInverseBackgroundForced(true);
        }
        return dialog;
    }

    @SuppressWarnings("SameParameterValue")
    public static LightDialog create(Context context, String title, String message) {
        LightDialog dialog = create(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        return dialog;
    }

    @SuppressWarnings("SameParameterValue")
    public static LightDialog create(Context context, int title, int message) {
        LightDialog dialog = create(context);
        dialog.setTitle(title);
        // The title id can go straight to setTitle(int). The message id is turned into a string
        // with the context first, because the message is set as text.
        dialog.setMessage(context.getString(message));
        return dialog;
    }

    @SuppressWarnings("SameParameterValue")
    public static LightDialog create(Context context, int title, String message) {
        LightDialog dialog = create(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        return dialog;
    }

    @SuppressWarnings("SameParameterValue")
    public static LightDialog create(Context context, String title, int message) {
        // Resolves the message id, then reuses the string-title overload.
        return create(context, title, context.getString(message));
    }

    /**
     * The constructors are protected, so callers get instances from the create methods, which pick
     * the theme.
     */
    protected LightDialog(Context context) {
        super(context);
    }

    protected LightDialog(Context context, int theme) {
        super(context, theme);
    }

    public LightDialog setPositiveButton(int textId, final OnClickListener listener) {
        // Uses the dialog's own context to look up the label.
        return setPositiveButton(getContext().getString(textId), listener);
    }

    public LightDialog setPositiveButton(CharSequence text, final OnClickListener listener) {
        setButton(BUTTON_POSITIVE, text, listener);
        return this;
    }

    public LightDialog setPositiveButton(final OnClickListener listener) {
        // With no label given, the text comes from android.R.string.ok.
        return setPositiveButton(android.R.string.ok, listener);
    }

    public LightDialog setNegativeButton(int textId, final OnClickListener listener) {
        return setNegativeButton(getContext().getString(textId), listener);
    }

    public LightDialog setNegativeButton(CharSequence text, final OnClickListener listener) {
        setButton(BUTTON_NEGATIVE, text, listener);
        return this;
    }

    public LightDialog setNegativeButton(final OnClickListener listener) {
        // With no label given, the text comes from android.R.string.cancel.
        return setNegativeButton(android.R.string.cancel, listener);
    }
}
