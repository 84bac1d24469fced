/*
 * Stand-in for the Paytm payment SDK, which is not served here: what the SDK's parts share.
 */
package net.one97.paytm.nativesdk.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import net.one97.paytm.nativesdk.app.CardProcessTransactionListener;

public class DependencyProvider {

    private static CardProcessTransactionListener callbackListener;
    private static final UtilitiesHelper UTILITIES_HELPER = new UtilitiesHelper();

    /** The listener of the last built PaytmSDK, or null. */
    public static CardProcessTransactionListener getCallbackListener() {
        return callbackListener;
    }

    public static void setCallbackListener(CardProcessTransactionListener listener) {
        callbackListener = listener;
    }

    public static UtilitiesHelper getUtilitiesHelper() {
        return UTILITIES_HELPER;
    }

    public static class UtilitiesHelper {
        public boolean isNetworkAvailable(Context context) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
            return network != null && network.isConnected();
        }
    }
}
