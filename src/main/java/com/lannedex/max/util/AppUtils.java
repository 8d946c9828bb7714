/*
 * Static helpers that show a message as a long-duration toast or snackbar.
 */
package com.lannedex.max.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;

public class AppUtils {
    public static void showToast(Context context, String message)
    {
        // A null context or an empty message shows nothing.
        if(context != null && !message.isEmpty()) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    public static void showSnackBar(Activity activity,String message) {
        // Anchors the snackbar to the window's decor view, so callers need no layout view of their
        // own.
        Snackbar.make(activity.getWindow().getDecorView(), message, Snackbar.LENGTH_LONG).show();
    }


}
