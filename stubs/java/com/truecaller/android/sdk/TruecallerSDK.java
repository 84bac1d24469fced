/*
 * Stand-in for the Truecaller sign-in SDK, which is not served here. Sign-in is not rebuilt: the
 * SDK can't be used on this device, so the app takes its own mobile-number and OTP path.
 */
package com.truecaller.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TruecallerSDK {
    private final ITrueCallback callback;

    public TruecallerSDK(Context context, ITrueCallback callback) {
        this.callback = callback;
    }

    /** False: the Truecaller sign-in is not available here. */
    public boolean isUsable() {
        return false;
    }

    /** Shares no profile: the callback hears, on the main thread, that the SDK can't be used. */
    public void getUserProfile(Activity activity) {
        new Handler(Looper.getMainLooper()).post(
                () -> callback.onFailureProfileShared(new TrueError(TrueError.ERROR_TYPE_NOT_USABLE)));
    }
}
