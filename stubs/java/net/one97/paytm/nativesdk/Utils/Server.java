/*
 * Stand-in for the Paytm payment SDK, which is not served here: the server the app selects.
 */
package net.one97.paytm.nativesdk.Utils;

public enum Server {
    PRODUCTION
}
