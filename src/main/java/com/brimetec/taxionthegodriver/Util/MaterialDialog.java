package com.brimetec.taxionthegodriver.Util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * A dialog with a title, a message and up to two buttons, set up through chained calls. A button
 * runs only its listener and leaves the dialog open; the listener dismisses it when it wants to.
 */
public class MaterialDialog {

    private final AlertDialog mAlertDialog;
    private View.OnClickListener mPositiveListener, mNegativeListener;

    public MaterialDialog(Context context) {
        mAlertDialog = new AlertDialog.Builder(context).create();
    }

    public MaterialDialog setTitle(CharSequence title) {
        mAlertDialog.setTitle(title);
        return this;
    }

    public MaterialDialog setMessage(CharSequence message) {
        mAlertDialog.setMessage(message);
        return this;
    }

    public MaterialDialog setPositiveButton(String text, View.OnClickListener listener) {
        mAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, text, (DialogInterface.OnClickListener) null);
        mPositiveListener = listener;
        return this;
    }

    public MaterialDialog setNegativeButton(String text, View.OnClickListener listener) {
        mAlertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, text, (DialogInterface.OnClickListener) null);
        mNegativeListener = listener;
        return this;
    }

    public MaterialDialog setCanceledOnTouchOutside(boolean cancel) {
        mAlertDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public MaterialDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mAlertDialog.setOnDismissListener(listener);
        return this;
    }

    public void show() {
        mAlertDialog.show();
        // Replacing the buttons' own click handling keeps the dialog open after a click.
        if (mPositiveListener != null) {
            mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(mPositiveListener);
        }
        if (mNegativeListener != null) {
            mAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(mNegativeListener);
        }
    }

    public void dismiss() {
        mAlertDialog.dismiss();
    }
}
