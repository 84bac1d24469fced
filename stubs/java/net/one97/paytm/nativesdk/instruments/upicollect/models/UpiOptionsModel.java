/*
 * Stand-in for the Paytm payment SDK, which is not served here: one payment option (a UPI app,
 * or with no resolveInfo one of the app's own card and net-banking rows).
 */
package net.one97.paytm.nativesdk.instruments.upicollect.models;

import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

public class UpiOptionsModel {
    private final ResolveInfo resolveInfo;
    private final String appName;
    private final Drawable drawable;

    public UpiOptionsModel(ResolveInfo resolveInfo, String appName, Drawable drawable) {
        this.resolveInfo = resolveInfo;
        this.appName = appName;
        this.drawable = drawable;
    }

    public ResolveInfo getResolveInfo() {
        return resolveInfo;
    }

    public String getAppName() {
        return appName;
    }

    public Drawable getDrawable() {
        return drawable;
    }
}
