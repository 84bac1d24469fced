/*
 * Stand-in for the Paytm payment SDK, which is not served here: the web payment service type.
 */
package net.one97.paytm.nativesdk.base;

import android.content.Context;

import java.util.HashMap;

public interface WebRedirectionProvider {

    interface WebPgService {
        void initialize(HashMap params);

        void setAssistEnabled(boolean enable);

        void startPaymentTransaction(Context context);
    }
}
