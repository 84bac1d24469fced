package brinoria.matrimony_lib.payment;

import android.app.Application;

import net.one97.paytm.nativesdk.PaytmSDK;

/**
 * Must be the manifest's application class for the Paytm SDK to be set up at startup.
 */
public final class SampleApplication extends Application {


    /**
     * Called when the application is starting, before any other application objects have been created.
     */
    @Override
    public void onCreate() {

        super.onCreate();

        // Give the Paytm SDK Application Reference.
        PaytmSDK.init(this);
    }
}
