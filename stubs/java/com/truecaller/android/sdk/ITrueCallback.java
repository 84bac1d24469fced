/*
 * Stand-in for the Truecaller sign-in SDK, which is not served here: the callback of
 * TruecallerSDK.getUserProfile.
 */
package com.truecaller.android.sdk;

public interface ITrueCallback {
    void onSuccessProfileShared(TrueProfile trueProfile);

    void onFailureProfileShared(TrueError trueError);

    void onVerificationRequired(TrueError trueError);
}
