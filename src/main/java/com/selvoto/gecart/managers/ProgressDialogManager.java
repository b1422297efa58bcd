package com.selvoto.gecart.managers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * One progress dialog at a time for the whole app. getInstance(null) returns the manager as it
 * stands, so a callback can dismiss the dialog without a context.
 */
public class ProgressDialogManager {

    private static final ProgressDialogManager ourInstance = new ProgressDialogManager();

    private Context context;
    private String message;
    private ProgressDialog progressDialog;
    private Context dialogContext;

    public static ProgressDialogManager getInstance(Context context) {
        if (context != null) {
            ourInstance.context = context;
        }
        return ourInstance;
    }

    private ProgressDialogManager() {
    }

    public ProgressDialogManager setProgressMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * Replaces any dialog still showing.
     */
    public void show() {
        dismiss();
        dialogContext = context;
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Does nothing when no dialog shows; a dialog whose activity is already destroyed has lost
     * its window and is only dropped.
     */
    public void dismiss() {
        if (progressDialog == null) {
            return;
        }
        if (progressDialog.isShowing()
                && !(dialogContext instanceof Activity && ((Activity) dialogContext).isDestroyed())) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        dialogContext = null;
    }
}
