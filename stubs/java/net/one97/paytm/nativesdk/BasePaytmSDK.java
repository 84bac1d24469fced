/*
 * Stand-in for the Paytm payment SDK, which is not served here: only the members that the
 * app calls. It takes no payment.
 */
package net.one97.paytm.nativesdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.ArrayList;

import net.one97.paytm.nativesdk.Utils.Server;
import net.one97.paytm.nativesdk.instruments.upicollect.models.UpiOptionsModel;

public class BasePaytmSDK {

    private static Server server;
    private static final PaymentsHelper PAYMENTS_HELPER = new PaymentsHelper();

    public static void setServer(Server server) {
        BasePaytmSDK.server = server;
    }

    public static PaymentsHelper getPaymentsHelper() {
        return PAYMENTS_HELPER;
    }

    /** Forgets the server. */
    public static void clearPaytmSDKData() {
        server = null;
    }

    public static class PaymentsHelper {
        /** The apps on this device that open upi://pay links (none unless a test installs one). */
        public ArrayList<UpiOptionsModel> getUpiAppsInstalled(Context context) {
            PackageManager packageManager = context.getPackageManager();
            ArrayList<UpiOptionsModel> apps = new ArrayList<>();
            for (ResolveInfo app : packageManager.queryIntentActivities(
                    new Intent(Intent.ACTION_VIEW, Uri.parse("upi://pay")), 0)) {
                apps.add(new UpiOptionsModel(app, String.valueOf(app.loadLabel(packageManager)),
                        app.loadIcon(packageManager)));
            }
            return apps;
        }
    }
}
