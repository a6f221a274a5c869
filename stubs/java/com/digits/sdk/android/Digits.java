// Stand-in for Digits (phone sign-in service, not served). The phone that "verifies" is the one
// the run sets with setAccount; with none set, authenticate reports a failure as the real service
// does when the user gives up. Results arrive on the main thread.
package com.digits.sdk.android;

import android.os.Handler;
import android.os.Looper;

public class Digits {
    private static DigitsSession session;
    private static String phoneNumber;

    public static void setAccount(DigitsSession verifiedSession, String verifiedPhoneNumber) {
        session = verifiedSession;
        phoneNumber = verifiedPhoneNumber;
    }

    public static void authenticate(final AuthConfig config) {
        final DigitsSession currentSession = session;
        final String currentPhone = phoneNumber;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (config.callback == null) {
                    return;
                }
                if (currentSession == null) {
                    config.callback.failure(new DigitsException("Phone number not verified"));
                } else {
                    config.callback.success(currentSession, currentPhone);
                }
            }
        });
    }
}
