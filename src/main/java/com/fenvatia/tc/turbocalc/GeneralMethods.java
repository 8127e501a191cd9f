/*
 * Keeps the screen size and the signed-in player's id, name and email in static fields for the
 * screens to read, with unit conversion and a network check.
 */
package com.fenvatia.tc.turbocalc;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Values shared by the screens, set by MainActivity, and the unit and network helpers they use.
 */
public class GeneralMethods {

    static int screenWidth, screenHeight;
    static String userId, userName, userEmail;

    /**
     * Divides by the display density: 300 px at density 2.0 gives 150 dp, and dpToPixel multiplies
     * back.
     */
    static float pixelsToDp(float px, Context context) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    static float dpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // False both when there is no active network and when one exists but is not connected.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
