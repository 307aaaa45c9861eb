package com.e2g2.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

/**
 * A small alert dialog built in steps: title, message or content view, and up to two buttons.
 * Button clicks go to the given View.OnClickListener and do not close the dialog; the listener calls
 * dismiss() itself.
 */
public class MaterialDialog {

    private final Context mContext;
    private AlertDialog mAlertDialog;

    private CharSequence mTitle;
    private CharSequence mMessage;
    private View mContentView;
    private CharSequence mPositiveText;
    private View.OnClickListener mPositiveListener;
    private CharSequence mNegativeText;
    private View.OnClickListener mNegativeListener;

    public MaterialDialog(Context context) {
        mContext = context;
    }

    public MaterialDialog setTitle(CharSequence title) {
        mTitle = title;
        if (mAlertDialog != null) {
            mAlertDialog.setTitle(title);
        }
        return this;
    }

    public MaterialDialog setTitle(int resId) {
        return setTitle(mContext.getText(resId));
    }

    public MaterialDialog setMessage(CharSequence message) {
        mMessage = message;
        if (mAlertDialog != null) {
            mAlertDialog.setMessage(message);
        }
        return this;
    }

    /**
     * Shown below the title, in place of the message.
     */
    public MaterialDialog setContentView(View view) {
        mContentView = view;
        return this;
    }

    public MaterialDialog setPositiveButton(String text, View.OnClickListener listener) {
        mPositiveText = text;
        mPositiveListener = listener;
        return this;
    }

    public MaterialDialog setNegativeButton(String text, View.OnClickListener listener) {
        mNegativeText = text;
        mNegativeListener = listener;
        return this;
    }

    public MaterialDialog setNegativeButton(int resId, View.OnClickListener listener) {
        mNegativeText = mContext.getText(resId);
        mNegativeListener = listener;
        return this;
    }

    /**
     * Builds the dialog on the first call and shows it.
     */
    public void show() {
        if (mAlertDialog == null) {
            mAlertDialog = build();
        }
        mAlertDialog.show();
        // Set after show(), when the buttons exist, so a click does not dismiss the dialog.
        bindButton(mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE), mPositiveListener);
        bindButton(mAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE), mNegativeListener);
    }

    /**
     * Safe to call on a dialog that was never shown or is already dismissed.
     */
    public void dismiss() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
    }

    /**
     * The dialog on screen, for DialogInterface listeners; null before the first show().
     */
    public DialogInterface getAlertDialog() {
        return mAlertDialog;
    }

    private AlertDialog build() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        if (mTitle != null) {
            builder.setTitle(mTitle);
        }
        if (mContentView != null) {
            // A view can have only one parent, so it is taken out of an earlier one.
            if (mContentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mContentView.getParent()).removeView(mContentView);
            }
            builder.setView(mContentView);
        } else if (mMessage != null) {
            builder.setMessage(mMessage);
        }
        if (mPositiveText != null) {
            builder.setPositiveButton(mPositiveText, null);
        }
        if (mNegativeText != null) {
            builder.setNegativeButton(mNegativeText, null);
        }
        return builder.create();
    }

    private void bindButton(Button button, final View.OnClickListener listener) {
        if (button == null) {
            return;
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the button just closes the dialog.
                if (listener != null) {
                    listener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
    }
}
