/*
 * Stand-in for the Paytm payment SDK, which is not served here: pays an order on the payment
 * page. The page is not served and nothing is paid: the callback hears that the payment was not
 * completed (a null response), unless a test has called PaytmSDK.answerPaidForTests() just before.
 */
package com.paytm.pgsdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

import net.one97.paytm.nativesdk.PaytmSDK;

import payment.PaytmCallback;

public class TransactionManager {
    private final PaytmOrder order;
    private final PaytmCallback callback;

    public TransactionManager(PaytmOrder order, PaytmCallback callback) {
        this.order = order;
        this.callback = callback;
    }

    /** Whether the Paytm app may be used instead of the page; no app is used here. */
    public void setAppInvokeEnabled(boolean enabled) {
    }

    /** The payment page's address; the stand-in opens no page. */
    public void setShowPaymentUrl(String url) {
    }

    /** The result reaches the callback on the main thread, as when the page closes. */
    public void startTransaction(Activity activity, int requestCode) {
        Bundle response = null;
        Map<String, String> fields = PaytmSDK.transactionFields(order.mid, order.orderId, order.amount);
        if (fields.get("STATUS").equals("TXN_SUCCESS")) {
            response = new Bundle();
            for (Map.Entry<String, String> field : fields.entrySet()) {
                response.putString(field.getKey(), field.getValue());
            }
        }
        Bundle result = response;
        new Handler(Looper.getMainLooper()).post(() -> callback.onTransactionResponse(result));
    }
}
