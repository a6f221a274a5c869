/*
 * Callback contract for a social-network login outcome: a result on success, an Error on failure.
 */
package com.rallanex.android.spectrum.services.sns_managers;

public interface SNSLoginEventListener {
    public void onLoggedIn(SNSLoginResult result);
    public void onLoggedFailed(Error error);
}
