/*
 * Initialises the Paytm native SDK when this Application is created, passing the application
 * itself as the context.
 */
package brinoria.tamil.rasipalan.horoscope;

import android.app.Application;

import net.one97.paytm.nativesdk.PaytmSDK;

public class PaytmClass extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        PaytmSDK.init(this);
    }

}
