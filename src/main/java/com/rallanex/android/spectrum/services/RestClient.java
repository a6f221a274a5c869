/*
 * Each RestClient builds its own Retrofit instance on its own OkHttpClient and uses Gson for the
 * bodies. Callers reach the endpoints through the proxy that Retrofit generates for
 * SPApiInterface.
 */
package com.rallanex.android.spectrum.services;

import com.rallanex.android.spectrum.SpectrumApplication;
import com.rallanex.android.spectrum.services.api_calls.SPApiInterface;
import com.rallanex.spectrum.R;
import com.squareup.okhttp.OkHttpClient;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

/**
 * Retrofit client of the REST API, whose address is the rest_api_url setting.
 */
public class RestClient {

    private final OkHttpClient okClient = new OkHttpClient();
    private final SPApiInterface apiInterface;

    public RestClient() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(SpectrumApplication.getInstance().getString(R.string.rest_api_url))
                .client(okClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        apiInterface = retrofit.create(SPApiInterface.class);
    }

    /**
     * Returns the same OkHttpClient instance that was handed to Retrofit above.
     */
    public OkHttpClient getOkClient() {
        return okClient;
    }

    public SPApiInterface getApiInterface() {
        return apiInterface;
    }
}
