// Stand-in for Twitter core's TwitterCore (sign-in service, not served). No app credentials exist
// here, so there is no auth config.
package com.twitter.sdk.android.core;

public class TwitterCore {
    private static final TwitterCore INSTANCE = new TwitterCore();

    public static TwitterCore getInstance() {
        return INSTANCE;
    }

    public Object getAuthConfig() {
        return null;
    }
}
