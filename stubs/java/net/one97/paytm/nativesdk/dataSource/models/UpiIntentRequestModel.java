/*
 * Stand-in for the Paytm payment SDK, which is not served here: the UPI app a payment goes to.
 */
package net.one97.paytm.nativesdk.dataSource.models;

import android.content.pm.ActivityInfo;

public class UpiIntentRequestModel {
    private final String paymentFlow;
    private final String appName;
    private final ActivityInfo activityInfo;

    public UpiIntentRequestModel(String paymentFlow, String appName, ActivityInfo activityInfo) {
        this.paymentFlow = paymentFlow;
        this.appName = appName;
        this.activityInfo = activityInfo;
    }
}
