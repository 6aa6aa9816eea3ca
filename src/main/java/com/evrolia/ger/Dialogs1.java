package com.evrolia.ger;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Shows a message under a title, with an OK button that only closes it.
 */
public class Dialogs1 {

    public static void AlertDialogs(Context context, String title, String message) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton("OK", null).show();
    }
}
