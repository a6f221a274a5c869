// Stand-in for Digits' AuthCallback (phone sign-in service, not served).
package com.digits.sdk.android;

public interface AuthCallback {
    void success(DigitsSession session, String phoneNumber);

    void failure(DigitsException error);
}
