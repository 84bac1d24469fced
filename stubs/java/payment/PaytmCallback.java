/*
 * Stand-in for the Paytm payment SDK, which is not served here: the callback of
 * com.paytm.pgsdk.TransactionManager, under the name the app's code uses.
 */
package payment;

import android.os.Bundle;

public interface PaytmCallback {
    /** The payment's result fields, or null when the payment was not completed. */
    void onTransactionResponse(Bundle response);

    void networkNotAvailable();

    void onErrorProcess(String message);

    void onErrorLoadingWeb(int errorCode, String message, String failingUrl);

    void onUiError(String message);

    void onTransactionCancel(String message, Bundle response);
}
