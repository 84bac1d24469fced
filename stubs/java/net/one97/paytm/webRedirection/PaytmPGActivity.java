/*
 * Stand-in for the Paytm payment SDK, which is not served here: its payment page screen. The
 * page is not served, so nothing is paid: the screen closes at once and tells the listener of
 * the last built PaytmSDK that the payment was cancelled.
 */
package net.one97.paytm.webRedirection;

import android.app.Activity;
import android.os.Bundle;

import net.one97.paytm.nativesdk.app.CardProcessTransactionListener;
import net.one97.paytm.nativesdk.base.DependencyProvider;

public class PaytmPGActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CardProcessTransactionListener listener = DependencyProvider.getCallbackListener();
        finish();
        if (listener != null) {
            listener.onBackPressedCancelTransaction();
        }
    }
}
