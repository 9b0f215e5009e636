package com.qualavia.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Small checks shared by the screens.
 */
public class Validator {

    /**
     * True for null or "", not for blank text; callers trim first where blanks count as empty.
     */
    public static boolean isEmptyString(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isConnectedToInternet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }
}
