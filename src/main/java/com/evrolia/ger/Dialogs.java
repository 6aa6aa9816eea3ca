package com.evrolia.ger;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Shows a message, with or without a title, and an OK button that only closes it, and the update
 * dialog that every screen shows when the server asks for a newer version.
 */
public class Dialogs {

    public static void AlertDialogs(Context context, String message) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton("OK", null).show();
    }

    public static void AlertDialogs(Context context, String title, String message) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton("OK", null).show();
    }

    public static void AppUpdate(final Activity activity) {
        // Cannot be cancelled, so the user can only leave it through Ok.
        final Dialog dialog = new Dialog(activity);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.alert_dialog);
        TextView TitleTV = dialog.findViewById(R.id.message_textView);
        TitleTV.setText("New Version Available. Please Click Ok to Continue");
        Button Ok = dialog.findViewById(R.id.ok_button);
        Ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                try {
                    // Opens the app's store page and finishes the screen. If starting it fails,
                    // a toast is shown and the screen stays open.
                    Intent viewIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.evrolia.ger"));
                    activity.startActivity(viewIntent);
                    activity.finish();
                } catch (Exception e) {
                    Toast.makeText(activity.getApplicationContext(),
                            "Unable to Connect Try Again...", Toast.LENGTH_LONG)
                            .show();
                    e.printStackTrace();
                }
            }
        });
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
