/*
 * Stand-in for the Paytm payment SDK, which is not served here: its log helper.
 */
package net.one97.paytm.nativesdk.common.utils;

import android.util.Log;

public class LogUtility {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void printStackTrace(Exception e) {
        Log.e("PaytmSDK", "error", e);
    }
}
