package com.rallanex.android.spectrum.services.api_calls;

import android.net.Uri;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;

/**
 * Signup operation for SID app.
 */
public class SPSignupOperation extends SPApiCallOperation {

    public SPSignupOperation(Hashtable<String, Void> params, SPApiCallResponseHandler handler) {
        super(params, handler);
    }

    @Override
    protected SPApiResult doInBackground(Hashtable<String, Void>... params) {
        String responseJsonStr = null;

        if (params.length == 0) {
            return null;
        }

        SPApiResult apiResult = null;

        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;

        try {
            final String SID_BASE_URL =
                    "http://backend.example/users/";

            Uri builtUri = Uri.parse(SID_BASE_URL).buildUpon()
                    .build();

            URL url = new URL(builtUri.toString());

            Log.v(LOG_TAG, "Built URI " + builtUri.toString());

            // Create the request and open the connection
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");

            urlConnection.connect();

            // Read the input stream into a String
            InputStream inputStream = urlConnection.getInputStream();
            StringBuffer buffer = new StringBuffer();
            if (inputStream == null) {
                // Nothing to do.
                return apiResult;
            }
            reader = new BufferedReader(new InputStreamReader(inputStream));

            String line;
            while ((line = reader.readLine()) != null) {
                // Since it's JSON, adding a newline isn't necessary (it won't affect parsing)
                // But it does make debugging a *lot* easier if you print out the completed
                // buffer for debugging.
                buffer.append(line + "\n");
            }

            if (buffer.length() == 0) {
                // Stream was empty.  No point in parsing.
                return apiResult;
            }
            responseJsonStr = buffer.toString();

            apiResult = new SPApiResult();

            Log.v(LOG_TAG, "Response string: " + responseJsonStr);
        } catch (IOException e) {
            Log.e(LOG_TAG, "Error ", e);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (final IOException e) {
                    Log.e(LOG_TAG, "Error closing stream", e);
                }
            }
        }

        return apiResult;
    }
}
