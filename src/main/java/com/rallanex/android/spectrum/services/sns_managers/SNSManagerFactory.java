/*
 * Maps a network type to a tagged, persistent singleton holder and installs a newly created
 * manager in it. Only Twitter is handled; every other type returns null.
 */
package com.rallanex.android.spectrum.services.sns_managers;

import com.raizlabs.android.singleton.Singleton;
import com.rallanex.android.spectrum.NetworkType;

public class SNSManagerFactory {

    public static Singleton<SNSManagerSingleton> getManager(NetworkType networkType) {

        Singleton<SNSManagerSingleton> retval = null;

        // Switching on a null networkType throws NullPointerException before any case runs.
        switch (networkType) {
            case Twitter:
                retval = new Singleton.Builder<SNSManagerSingleton>().tag("Twitter").type(SNSManagerSingleton.class).persists(true).build();
                // Each Twitter call sets a freshly created SNSManagerTwitter into the holder's
                // instance.
                retval.getInstance().setManager(new SNSManagerTwitter());
                break;

            // Unhandled types leave retval null, so callers must check before calling getInstance.
            default:
                break;
        }

        return retval;
    }
}
