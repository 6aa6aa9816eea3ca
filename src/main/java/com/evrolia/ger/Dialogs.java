package com.evrolia.ger;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Shows a message with an OK button that only closes it.
 */
public class Dialogs {

    public static void AlertDialogs(Context context, String message) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton("OK", null).show();
    }
}
