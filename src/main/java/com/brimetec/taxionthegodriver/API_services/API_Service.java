/*
 * Runs one HTTP request off the UI thread and passes the outcome to a Result on the UI thread.
 * doInBackground builds the address from getUrl(), sends the params as a form body only for
 * Util.POST, and reads the body only for a 2xx code. It records the outcome in the success field.
 * onPostExecute then hands success and the text to the Result. Every failure path yields "" with
 * success false.
 */
package com.brimetec.taxionthegodriver.API_services;

import android.content.Context;
import android.os.AsyncTask;

import com.brimetec.taxionthegodriver.Util.Log;
import com.brimetec.taxionthegodriver.Util.Urlutil;
import com.brimetec.taxionthegodriver.Util.Util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Sends one request to the server and hands the body to the Result on the UI thread. The url is
 * relative to Urlutil.COMMON_URL, read when the request starts. With Util.POST the params are sent
 * as form fields; with Util.GET they are not used.
 */
public class API_Service extends AsyncTask<Void, Void, String> {

    protected final Result result;
    protected final String url;
    protected final Map<String, String> params;
    protected final String method;
    /**
     * Written in doInBackground on the worker thread and read in onPostExecute on the UI thread.
     * AsyncTask runs these two in that order. It turns true only after the whole body has been
     * read.
     */
    private boolean success = false;

    /**
     * context is not kept.
     */
    public API_Service(Context context, Result result, String url, Map<String, String> params, String method) {
        this.result = result;
        this.url = url;
        this.params = params;
        this.method = method;
    }

    /**
     * Execute_API overrides this to use url as given. COMMON_URL is read each time a request
     * starts, not at construction.
     */
    protected String getUrl() {
        return Urlutil.COMMON_URL + url;
    }

    @Override
    protected String doInBackground(Void... voids) {
        HttpURLConnection connection = null;
        try {
            // Only spaces are escaped here, so any other special characters must already be
            // encoded by the caller.
            String address = getUrl().replace(" ", "%20");
            // The key is kept out of the log.
            Log.e("API_Service", method + " " + address.split("&key=")[0]);
            connection = (HttpURLConnection) new URL(address).openConnection();
            // Each limit is 30 s on its own, so a slow request can run longer than 30 s in total.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod(method);
            // For GET or any other method no body is written and params is ignored.
            if (Util.POST.equals(method)) {
                StringBuilder body = new StringBuilder();
                if (params != null) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        if (body.length() > 0) {
                            body.append('&');
                        }
                        // A null value is sent as an empty field, so {a="x y", b=null} becomes
                        // "a=x+y&b=".
                        body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                                .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
                    }
                }
                byte[] bytes = body.toString().getBytes("UTF-8");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // The fixed length must equal the bytes written below, and it lets the body stream
                // out without buffering.
                connection.setFixedLengthStreamingMode(bytes.length);
                OutputStream out = connection.getOutputStream();
                out.write(bytes);
                out.close();
            }
            int code = connection.getResponseCode();
            // A non-2xx code returns "" without reading the error body, and success stays false.
            if (code < 200 || code >= 300) {
                Log.e("API_Service", "HTTP " + code);
                return "";
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder response = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Every line, the last included, gets '\n', so the text always ends with a newline
                // and any CRLF endings become '\n'.
                response.append(line).append('\n');
            }
            reader.close();
            success = true;
            return response.toString();
        } catch (Exception e) {
            // Any failure, such as a bad URL, a timeout or an I/O error, also ends as "" with
            // success false.
            Log.e("API_Service", "" + e);
            return "";
        } finally {
            // Runs on every return path, the early HTTP-error return included.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String response) {
        // Called on the UI thread, so the Result may touch views.
        result.getResult(success, response);
    }
}
