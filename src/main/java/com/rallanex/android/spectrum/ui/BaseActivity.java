/*
 * Base FragmentActivity that gives each subclass a protected REST client field.
 */
package com.rallanex.android.spectrum.ui;

import android.support.v4.app.FragmentActivity;

import com.rallanex.android.spectrum.services.RestClient;

public class BaseActivity extends FragmentActivity {

    protected RestClient mRestClient;

}
