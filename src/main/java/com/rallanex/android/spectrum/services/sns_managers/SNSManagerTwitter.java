/*
 * Twitter manager that the factory installs. Its login override does nothing, so the listener is
 * never called.
 */
package com.rallanex.android.spectrum.services.sns_managers;

import android.content.Context;

import java.util.Hashtable;

public class SNSManagerTwitter extends SNSManager {


    @Override
    public void loginWithParams(Context context, Hashtable<String, Object> params) {
    }
}
