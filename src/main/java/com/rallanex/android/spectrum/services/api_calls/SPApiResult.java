package com.rallanex.android.spectrum.services.api_calls;

import org.json.JSONObject;

/**
 * Result of api call.
 */
public class SPApiResult {
    /** Json data of result */
    private JSONObject resultData;
    /** Indicates whether api operation was canceled or not */
    private boolean isCancelled;
    /** Exception of api operation */
    private Exception error;

    public JSONObject getResultData() {
        return resultData;
    }

    public void setResultData(JSONObject resultData) {
        this.resultData = resultData;
    }

    public boolean isCancelled() {
        return isCancelled;
    }

    public void setIsCancelled(boolean isCancelled) {
        this.isCancelled = isCancelled;
    }

    public Exception getError() {
        return error;
    }

    public void setError(Exception error) {
        this.error = error;
    }
}
