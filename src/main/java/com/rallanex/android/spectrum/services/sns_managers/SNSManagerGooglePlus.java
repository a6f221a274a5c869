/*
 * Google Plus login manager. Its login looks up the permission key in the params map and does
 * nothing else.
 */
package com.rallanex.android.spectrum.services.sns_managers;

import android.content.Context;

import java.util.Hashtable;

public class SNSManagerGooglePlus extends SNSManager {

    public final static String PARAM_PERMISSION = "haha";

    @Override
    public void loginWithParams(Context context, Hashtable<String, Object> params) {
        // A null params map throws NullPointerException here.
        params.get(PARAM_PERMISSION);
    }
}
