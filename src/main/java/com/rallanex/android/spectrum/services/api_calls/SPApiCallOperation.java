package com.rallanex.android.spectrum.services.api_calls;

import android.os.AsyncTask;

import java.util.Hashtable;

/**
 * Base class of api calls
 */
public abstract class SPApiCallOperation extends AsyncTask<Hashtable<String, Void>, Void, SPApiResult>{
    /** The TAG definition. */
    protected final String LOG_TAG = this.getClass().getSimpleName();

    /**
     * Constructor with parameter.
     * @param params Parameter set for one api call.
     * @param handler Result callback
     */
    public SPApiCallOperation(Hashtable<String, Void> params, SPApiCallResponseHandler handler){
        mParams = params;
        mCallback = handler;
    }

    /** Parameters to pass to each api call */
    Hashtable<String, Void> mParams;
    /** Response callback from api call */
    SPApiCallResponseHandler mCallback;
}
