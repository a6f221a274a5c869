/*
 * Mutable holder that the factory's singleton wraps. It carries one SNSManager, which stays null
 * until setManager is called.
 */
package com.rallanex.android.spectrum.services.sns_managers;

public class SNSManagerSingleton {

    SNSManager manager;

    public SNSManagerSingleton() {
    }

    public SNSManager getManager() {
        return manager;
    }

    public void setManager(SNSManager manager) {
        this.manager = manager;
    }
}
