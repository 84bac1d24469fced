/*
 * Factory returning a new DecoratedCustomViewStyle, for notifications that use custom content
 * views.
 */
package app.notify;

import android.app.Notification;

public abstract class NotifyStyles {
    public static Notification.DecoratedCustomViewStyle createDecoratedStyle() {
        return new Notification.DecoratedCustomViewStyle();
    }
}
