// Stand-in for Digits' DigitsSession (phone sign-in service, not served): the id and Twitter
// token of a verified phone number.
package com.digits.sdk.android;

import com.twitter.sdk.android.core.TwitterAuthToken;

public class DigitsSession {
    private final TwitterAuthToken authToken;
    private final long id;

    public DigitsSession(TwitterAuthToken authToken, long id) {
        this.authToken = authToken;
        this.id = id;
    }

    public TwitterAuthToken getAuthToken() {
        return authToken;
    }

    public long getId() {
        return id;
    }
}
