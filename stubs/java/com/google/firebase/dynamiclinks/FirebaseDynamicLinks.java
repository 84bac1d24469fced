package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Firebase Dynamic Links, whose short links need Google Play services and Google's
 * link server, which can't be had here (the served SDK is left out of the build). The "short"
 * link is the link the caller set, unshortened, so the share goes on with it.
 */
public class FirebaseDynamicLinks {

    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public Builder createDynamicLink() {
        return new Builder();
    }

    public static class Builder {
        private Uri link;
        private Uri longLink;

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setLongLink(Uri longLink) {
            this.longLink = longLink;
            return this;
        }

        /** The long link if one was set, else the link; a failed task when neither was. */
        public Task<ShortDynamicLink> buildShortDynamicLink() {
            Uri built = longLink != null ? longLink : link;
            if (built == null) {
                return Tasks.forException(new IllegalArgumentException("no link set"));
            }
            return Tasks.forResult(new ShortDynamicLink(built));
        }
    }

    public static class ShortDynamicLink {
        private final Uri shortLink;

        ShortDynamicLink(Uri shortLink) {
            this.shortLink = shortLink;
        }

        public Uri getShortLink() {
            return shortLink;
        }

        /** No link server here, so no preview page. */
        public Uri getPreviewLink() {
            return null;
        }
    }
}
