/*
 * Stand-in for the Truecaller sign-in SDK, which is not served here: why no profile was shared.
 */
package com.truecaller.android.sdk;

public class TrueError {
    /** The Truecaller sign-in can't be used on this device. */
    public static final int ERROR_TYPE_NOT_USABLE = 1;

    private final int errorType;

    public TrueError(int errorType) {
        this.errorType = errorType;
    }

    public int getErrorType() {
        return errorType;
    }
}
