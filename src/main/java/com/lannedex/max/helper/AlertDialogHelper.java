/*
 * Builds and shows an AppCompat alert with a positive and a negative button. Each click is
 * forwarded to the activity, which also serves as the listener, together with a code chosen by the
 * caller. One activity can then run several dialogs through a single pair of handlers and tell
 * their clicks apart by that code.
 */
package com.lannedex.max.helper;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * Shows a two-button dialog and reports the clicks to the activity, which implements the listener.
 */
public class AlertDialogHelper {

    private Activity activity;
    private AlertDialogListener listener;

    public AlertDialogHelper(Activity activity) {
        this.activity = activity;
        // If the activity does not implement AlertDialogListener, this cast throws
        // ClassCastException at construction, before any dialog is shown.
        this.listener = (AlertDialogListener) activity;
    }

    /**
     * from is handed back unchanged to whichever handler runs. With isCancelable set to false,
     * back presses and outside taps do not dismiss the dialog, so only the two buttons close it.
     */
    public void showAlertDialog(String title, String message, String positive, String negative, final int from, boolean isCancelable) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onPositiveClick(from);
                    }
                })
                .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onNegativeClick(from);
                    }
                })
                .setCancelable(isCancelable)
                .show();
    }

    public interface AlertDialogListener {
        void onPositiveClick(int from);

        void onNegativeClick(int from);

        void onNeutralClick(int from);
    }
}
