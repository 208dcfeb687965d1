package com.drateno.android.sdk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;

/**
 * The exit confirmation dialog. UIAdapterBase loads it by name.
 */
public class UIUtils {
    public static final int EXIT_CONFIRM = 1;
    public static final int EXIT_CANCEL = 2;

    /**
     * Sends EXIT_CONFIRM to handler when the player confirms, EXIT_CANCEL when the player cancels
     * or backs out of the dialog.
     */
    public void exit(Activity activity, final Handler handler) {
        new AlertDialog.Builder(activity)
                .setMessage("Exit the game?")
                .setPositiveButton(android.R.string.ok, (dialog, which) -> handler.sendEmptyMessage(EXIT_CONFIRM))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> handler.sendEmptyMessage(EXIT_CANCEL))
                .setOnCancelListener(dialog -> handler.sendEmptyMessage(EXIT_CANCEL))
                .show();
    }
}
