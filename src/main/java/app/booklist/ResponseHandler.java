/*
 * On any message on its looper, it posts first-load processing to the activity's UI thread and
 * shares its responses array with FirstLoadTask. The message contents are ignored.
 */
package app.booklist;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ResponseHandler extends Handler {
    final String[] responses;
    final HomeFragment homeFragment;

    ResponseHandler(HomeFragment homeFragment, Looper looper, String[] responses) {
        super(looper);
        this.homeFragment = homeFragment;
        this.responses = responses;
    }

    @Override
    public void handleMessage(Message message) {
        this.homeFragment.activity.runOnUiThread(new FirstLoadTask(this));
    }
}
