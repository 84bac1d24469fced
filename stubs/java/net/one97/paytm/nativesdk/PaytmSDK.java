/*
 * Stand-in for the Paytm payment SDK, which is not served here: only the members that the
 * app calls. It takes no payment: every payment it is asked for ends unpaid.
 */
package net.one97.paytm.nativesdk;

import android.content.Context;

public class PaytmSDK {

    /** Called once by the Application; the real SDK sets itself up here. */
    public static void init(Context context) {
    }
}
