/*
 * Stand-in for the Paytm payment SDK, which is not served here: the SDK's settings.
 */
package net.one97.paytm.nativesdk.Gtm;

public class NativeSdkGtmLoader {
    /** The payment page's address; the stand-in never opens it. */
    public static String getShowPaymentPageUrl() {
        return "https://securegw.paytm.in/theia/api/v1/showPaymentPage";
    }
}
