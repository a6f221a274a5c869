package com.rallanex.android.spectrum.services.api_calls;

/**
 * Interface for api call result callback.
 */
public interface SPApiCallResponseHandler<RESULT>{
    void onSuccess(RESULT data);
    void onError(Exception ex);
    void onCancel();
}
