package com.google.firebase.inappmessaging;

/**
 * Stand-in for Firebase In-App Messaging (not served by any registry): it shows no campaigns and
 * only keeps whether messages are suppressed.
 */
public class FirebaseInAppMessaging {

    private static final FirebaseInAppMessaging INSTANCE = new FirebaseInAppMessaging();
    private boolean suppressed;

    public static FirebaseInAppMessaging getInstance() {
        return INSTANCE;
    }

    public void setMessagesSuppressed(Boolean suppressed) {
        this.suppressed = suppressed;
    }

    public boolean areMessagesSuppressed() {
        return suppressed;
    }
}
