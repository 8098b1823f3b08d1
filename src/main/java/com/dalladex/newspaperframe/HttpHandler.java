/*
 * Fetches a URL with a blocking GET and reads the whole response into memory, then decodes it as
 * UTF-8. Any exception is logged and turned into null, including the one getInputStream throws on
 * an error status.
 */
package com.dalladex.newspaperframe;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHandler {

    private static final String TAG = HttpHandler.class.getSimpleName();

    /**
     * Requests the URL with GET and returns the response body, or null when the request fails.
     */
    public String makeServiceCall(String reqUrl) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(reqUrl).openConnection();
            conn.setRequestMethod("GET");
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((length = in.read(buffer)) > 0) {
                body.write(buffer, 0, length);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            Log.e(TAG, "Request failed: " + e);
            return null;
        }
    }
}
