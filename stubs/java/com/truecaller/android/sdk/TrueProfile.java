/*
 * Stand-in for the Truecaller sign-in SDK, which is not served here: a shared profile.
 */
package com.truecaller.android.sdk;

public class TrueProfile {
    /** The number with its country's calling code, e.g. "+919876543210". */
    public final String phoneNumber;
    /** ISO country code, e.g. "IN". */
    public final String countryCode;
    public final String signature;

    public TrueProfile(String phoneNumber, String countryCode, String signature) {
        this.phoneNumber = phoneNumber;
        this.countryCode = countryCode;
        this.signature = signature;
    }
}
