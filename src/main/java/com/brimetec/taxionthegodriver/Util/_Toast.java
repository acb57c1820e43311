/*
 * Shows a short toast with the given message, either centred on screen with no offset or at the
 * platform's default place.
 */
package com.brimetec.taxionthegodriver.Util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class _Toast {

    public static void centerToast(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void bottomToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
