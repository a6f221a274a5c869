/*
 * Base type for social-network login managers. It holds a login listener and a context field, and
 * exposes one login entry point that takes a context plus a string-keyed parameter map. Subclasses
 * override that entry point.
 */
package com.rallanex.android.spectrum.services.sns_managers;

import android.content.Context;

import java.util.Hashtable;

public class SNSManager {

    public final static String PARAM_CONTEXT = "context";

    protected Context context;
    private SNSLoginEventListener listener;

    public SNSManager() {
    }

    public SNSLoginEventListener getListener() {
        return listener;
    }

    public void setListener(SNSLoginEventListener listener) {
        this.listener = listener;
    }
    
    /**
     * Does nothing at this level. Subclasses supply the login behaviour.
     */
    public void loginWithParams(Context context, Hashtable<String, Object> params) {
    }

}
