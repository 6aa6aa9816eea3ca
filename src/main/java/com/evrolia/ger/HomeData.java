package com.evrolia.ger;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Values that the screens and the server classes share: the app's version, sent as deviceVersion
 * with every request, and the error text that a request ending in code 110 shows.
 */
public class HomeData {

    public static String sAppVersion;
    public static String rErrorMsgFromServer;

    /**
     * Reads the versionName from the manifest into sAppVersion.
     */
    public static void readDeviceDetails(Context context) {
        try {
            sAppVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
