/*
 * Performs blocking HTTP POST and GET requests and returns the response body as UTF-8 text, or
 * "fail" on error. SyncHttpClient runs the handler callback on the calling thread before post or
 * get returns, so the callback's write to result is in place at the return. Both methods share the
 * static result and failString, and failString holds the message of the latest failure.
 */
package in.torvotia.utils;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;

import java.nio.charset.StandardCharsets;

public class GetPostJson {

    private static String result;

    /**
     * Starts as a single space and is never reset on success, so after a success it still holds
     * any earlier failure message.
     */
    public static String failString = " ";

    public static String post(String url, RequestParams para) {
        // Cleared first so a value left by an earlier call is never returned; if neither callback
        // runs, the method returns null.
        result = null;
        SyncHttpClient client = new SyncHttpClient();
        client.post(url, para, new AsyncHttpResponseHandler() {

            // StandardCharsets needs API 19, hence the KITKAT requirement.
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                try {
                    // A null body throws here, and the catch turns that into "fail" with the
                    // empty-answer message.
                    result = new String(responseBody, StandardCharsets.UTF_8);
                } catch (Exception e) {
                    result = "fail";
                    failString = "The server sent an empty answer";
                    Log.d("", "" + e.getMessage());
                }
            }


            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                result = "fail";

                // Only 404 and 500 get specific texts; every other status, including connection
                // failures, gets the generic text.
                if (statusCode == 404) {
                    failString = "Requested resource not found";
                } else if (statusCode == 500) {
                    failString = "Something went wrong at server end";
                } else {
                    failString = "Unexpected Error occcured! Most common Error: Device might not be connected to Internet or remote server is not up and running";
                }
            }
        });
        return result;
    }

    /**
     * Same flow as post, but a GET without parameters; its handler duplicates post's, so any
     * change to the messages must be made in both.
     */
    public static String invokeWSGet(String url) {
        result = null;
        SyncHttpClient client = new SyncHttpClient();

        client.get(url, new AsyncHttpResponseHandler() {

            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                try {
                    result = new String(responseBody, StandardCharsets.UTF_8);
                } catch (Exception e) {
                    result = "fail";
                    failString = "The server sent an empty answer";
                    Log.d("", "" + e.getMessage());
                }
            }


            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                result = "fail";

                if (statusCode == 404) {
                    failString = "Requested resource not found";
                } else if (statusCode == 500) {
                    failString = "Something went wrong at server end";
                } else {
                    failString = "Unexpected Error occcured! Most common Error: Device might not be connected to Internet or remote server is not up and running";
                }
            }
        });
        return result;
    }
}
