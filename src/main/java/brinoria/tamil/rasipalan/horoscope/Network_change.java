/*
 * Receives broadcasts and only keeps the Context of the latest one in a field; nothing else
 * happens.
 */
package brinoria.tamil.rasipalan.horoscope;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Network_change extends BroadcastReceiver {
    private Context context;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        this.context = context;
    }
}
