// Stand-in for Digits' AuthConfig (phone sign-in service, not served): the callback and the
// phone number prefix of one authentication.
package com.digits.sdk.android;

public class AuthConfig {
    final AuthCallback callback;
    final String phoneNumber;

    private AuthConfig(Builder builder) {
        callback = builder.callback;
        phoneNumber = builder.phoneNumber;
    }

    public static class Builder {
        private AuthCallback callback;
        private String phoneNumber;

        public Builder withAuthCallBack(AuthCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder withPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
            return this;
        }

        public AuthConfig build() {
            return new AuthConfig(this);
        }
    }
}
