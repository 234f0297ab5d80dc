/*
 * Fetches text from a configured URL on a background thread and hands it to a LoadingInforDone
 * callback on the main thread. doInBackground makes the blocking OkHttp call, and onPostExecute
 * delivers the body, or "error" on failure, unless the activity is finishing.
 */
package com.dravinor.hd.tv.com.animehdtv;

import android.app.Activity;
import android.os.AsyncTask;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.concurrent.TimeUnit;

public class GetInforServer extends AsyncTask<Void, Integer, String> {

    /**
     * The system property app.info.url, when set, overrides the built-in default address.
     */
    private final String URL_SERVER = System.getProperty("app.info.url", "https://config.example/app-info.txt");
    LoadingInforDone callback = null;
    Activity activity;
    /**
     * Seconds, used for both the connect and the read timeout.
     */
    private static final int TIMEOUT = 20;


    GetInforServer(Activity activity, LoadingInforDone callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... params) {
        return getResponseFromUrl(URL_SERVER);
    }

    @Override
    protected void onPostExecute(String result) {
        // Skips delivery while the activity is closing, so the callback does not run against an
        // activity on its way out.
        if (activity.isFinishing()) {
            MyLog.d("AppLog", "bo qua");
        } else {
            if (callback != null) {
                callback.done(result);
            }
            super.onPostExecute(result);
        }
    }

    // Returns the response body, or "error" if the request fails.
    public String getResponseFromUrl(String url) {
        MyLog.d("AppLog", "get " + url);
        try {

            // A fresh client per request means these timeouts apply only to this call.
            OkHttpClient client = new OkHttpClient();
            client.setConnectTimeout(TIMEOUT, TimeUnit.SECONDS);
            client.setReadTimeout(TIMEOUT, TimeUnit.SECONDS);
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            Response responses = null;
            try {
                responses = client.newCall(request).execute();
            } catch (Exception err) {
                MyLog.d("AppLog", "responses " + err.toString());
            }
            return responses.isSuccessful() ? responses.body().string() : "error";
        } catch (Exception ex) {
            MyLog.d("AppLog", "error " + ex.toString());
            return "error";
        }
    }
}
