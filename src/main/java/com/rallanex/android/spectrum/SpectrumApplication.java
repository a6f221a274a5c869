/*
 * Runs once for each process, before any activity starts. It stores the application in a static
 * field so code without a Context can reach resources. Network setup comes after the Parse SDK is
 * configured.
 */
package com.rallanex.android.spectrum;

import android.app.Application;

import com.parse.Parse;
import com.rallanex.android.spectrum.models.Network;
import com.rallanex.spectrum.R;

/**
 * Sets up Parse with the backend named in the settings, and the network catalogue.
 */
public class SpectrumApplication extends Application {

    private static SpectrumApplication instance;

    public static SpectrumApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that getInstance() returns this object once onCreate has run; RestClient
        // reads its base URL through it.
        instance = this;
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_app_id))
                .clientKey(getString(R.string.parse_client_key))
                .server(getString(R.string.parse_server_url))
                .build());
        Network.loadConfig(this);
    }
}
