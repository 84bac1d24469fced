/*
 * Holds a single process-wide payment session. initialize copies the merchant id, order id,
 * transaction token and callback URL out of a parameter map, then builds a show-payment URL from
 * NativeSdkGtmLoader's page URL. startPaymentTransaction checks for a network connection, packs
 * those values into an Intent and launches PaytmPGActivity. It marks the service as running, so a
 * later call on the same instance only logs. getInstance creates the singleton lazily, and
 * stopService drops it, so the next getInstance returns a fresh object with empty fields. Call
 * initialize before startPaymentTransaction.
 */
package zb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;

import net.one97.paytm.nativesdk.Gtm.NativeSdkGtmLoader;
import net.one97.paytm.nativesdk.base.DependencyProvider;
import net.one97.paytm.nativesdk.base.WebRedirectionProvider;
import net.one97.paytm.nativesdk.common.utils.LogUtility;
import net.one97.paytm.webRedirection.PaytmPGActivity;

public class PaymentPgService implements WebRedirectionProvider.WebPgService {

    private static final String LOG_TAG = "PaytmPGService";
    /**
     * Set to true just before the activity launch and never reset here. Only a new instance, after
     * stopService, starts at false again.
     */
    private volatile boolean serviceRunning;
    private String merchantId;
    private String orderId;
    private String txnToken;
    private String callbackUrl;
    /**
     * Filled only when empty, so a second initialize on the same instance keeps the URL built from
     * the first mid and orderId.
     */
    private volatile String showPaymentUrl;
    private static volatile PaymentPgService instance;
    private boolean assistEnabled = false;

    private PaymentPgService() {
        // default constructor
    }

    /**
     * Synchronized on the class, so concurrent first calls create one object. The catch only logs,
     * so the method returns whatever instance holds at that point.
     */
    public static synchronized PaymentPgService getInstance() {
        try {
            if (instance == null) {
                LogUtility.d(LOG_TAG, "Creating an instance of Paytm PG Service...");
                instance = new PaymentPgService();
                LogUtility.d(LOG_TAG, "Created a new instance of Paytm PG Service.");
            }
        } catch (Exception e) {
            LogUtility.printStackTrace(e);
        }
        return instance;

    }

    private synchronized void buildShowPaymentUrl() {
        getInstance();
        if (TextUtils.isEmpty(showPaymentUrl)) {
            showPaymentUrl = NativeSdkGtmLoader.getShowPaymentPageUrl() + "?mid=" + merchantId + "&orderId=" + orderId;
        }
    }

    private boolean isAssistEnabled() {
        return assistEnabled;
    }

    /**
     * Uses the same four keys that initialize reads, so this map can be passed straight back into
     * initialize.
     */
    public HashMap getTransactionParams() {
        HashMap hashMap = new HashMap();
        hashMap.put("MID", merchantId);
        hashMap.put("ORDER_ID", orderId);
        hashMap.put("TXN_TOKEN", txnToken);
        hashMap.put("CALLBACK_URL", callbackUrl);
        return hashMap;
    }

    public String getShowPaymentUrl() {
        return showPaymentUrl;
    }

    /**
     * Clears only the static reference. This object keeps its fields, and code still holding it
     * keeps seeing them.
     */
    public synchronized void stopService() {
        instance = null;
        LogUtility.d(LOG_TAG, "Service Stopped.");
    }

    @Override
    public synchronized void initialize(HashMap params) {
        // params must be non-null. A missing key leaves the field null, and a non-String value
        // throws ClassCastException.
        this.merchantId = (String) params.get("MID");
        this.orderId = (String) params.get("ORDER_ID");
        this.txnToken = (String) params.get("TXN_TOKEN");
        this.callbackUrl = (String) params.get("CALLBACK_URL");
        buildShowPaymentUrl();
    }

    @Override
    public void setAssistEnabled(boolean enable) {
        assistEnabled = enable;
    }

    @Override
    public synchronized void startPaymentTransaction(Context context) {
        try {
            if (DependencyProvider.getUtilitiesHelper().isNetworkAvailable(context)) {
                String serviceMessage;
                if (!serviceRunning) {
                    // The nested Bundle also carries txnToken. callbackUrl goes into neither the
                    // Bundle nor the Intent.
                    Bundle bundle = new Bundle();
                    bundle.putString("mid", merchantId);
                    bundle.putString("orderId", orderId);
                    bundle.putString("txnToken", txnToken);
                    LogUtility.d(LOG_TAG, "Starting the Service...");
                    Intent intent = new Intent(context, PaytmPGActivity.class);
                    intent.putExtra("mid", merchantId);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("Parameters", bundle);
                    intent.putExtra("IS_ENABLE_ASSIST", isAssistEnabled());
                    // context must be an Activity. If the cast or startActivity throws, the catch
                    // calls stopService so the next getInstance starts clean.
                    serviceRunning = true;
                    ((Activity) context).startActivity(intent);
                    serviceMessage = "Service Started.";
                } else {
                    serviceMessage = "Service is already running.";
                }
                LogUtility.d(LOG_TAG, serviceMessage);
            } else {
                // When offline, the singleton is dropped and networkError is sent only if a
                // callback listener is registered.
                stopService();

                if (DependencyProvider.getCallbackListener() != null)
                    DependencyProvider.getCallbackListener().networkError();
            }
        } catch (Exception e) {
            stopService();
            LogUtility.printStackTrace(e);
        }

    }
}
