/*
 * Runs one HTTP request through AsyncTask. doInBackground builds the request from TaskParams,
 * execute sends it with HttpURLConnection, and onPostExecute hands the status code and body to
 * onResult on the main thread. Subclasses override buildRequestBody to supply a POST body and
 * onResult to receive the answer. resultCode is written in the background and read in
 * onPostExecute, which AsyncTask runs after doInBackground. execute also serves callers on its own
 * as a blocking call.
 */
package com.caldarex.messagesdk.util;

import android.os.AsyncTask;

import com.sylaro.lib.jkhttp.InputStreamUtils;
import com.sylaro.lib.jkhttp.Request;
import com.sylaro.lib.jkhttp.Response;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * 后台执行http请求, 在UI线程回调 onResult(code, body)
 */
public class HttpTask extends AsyncTask<TaskParams, String, String> {
    private static final String TAG = HttpTask.class.getName();
    private int resultCode = -1;

    /**
     * POST 请求的请求体
     */
    public String buildRequestBody() {
        return null;
    }

    public void onResult(int resultCode, String result) {
        Logger.debug(TAG, "onResult: " + resultCode + " " + result);
    }

    @Override
    protected String doInBackground(TaskParams... params) {
        TaskParams task = params[0];
        Request.Builder builder = new Request.Builder().url(task.getUrl());
        String body = null;
        // Only method 2 sets POST and a body; any other value keeps the builder's default method
        // and sends no body.
        if (task.getMethod() == 2) {
            // Mode 2 selects JSON; any other mode is sent form-encoded.
            builder.post().header("Content-Type", task.mode == 2 ? "application/json; charset=utf-8"
                    : "application/x-www-form-urlencoded");
            body = buildRequestBody();
        }
        Response response = execute(builder.build(), body);
        resultCode = response.getResponseCode();
        // A response without a stream yields a null result, so onResult receives a null body.
        return response.getResponseStream() == null ? null : response.asString();
    }

    @Override
    protected void onPostExecute(String result) {
        onResult(resultCode, result);
    }

    /**
     * Sends the request and waits for the answer. A failed connection gives code -1 and no body.
     */
    public static Response execute(Request request, String body) {
        Response.Builder response = new Response.Builder();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            // Connecting and reading are each limited to 10 s.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod(request.getMethod());
            // A header may carry several values; addRequestProperty keeps them all instead of
            // replacing the earlier ones.
            for (Map.Entry<String, List<String>> header : request.getHeader().getHeaders().entrySet()) {
                for (String value : header.getValue()) {
                    conn.addRequestProperty(header.getKey(), value);
                }
            }
            // Output is enabled only when there is a body to write.
            if (body != null) {
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = conn.getResponseCode();
            response.code(code);
            // Codes of 400 and above are read from getErrorStream, because getInputStream throws
            // for error statuses.
            try (InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream()) {
                response.responseStream(InputStreamUtils.toByteArray(in));
            }
        } catch (Exception e) {
            // The exception is logged and swallowed, so callers always get a Response back and
            // must check its code.
            Logger.error(TAG, request.getUrl() + ": " + e);
        } finally {
            if (conn != null) {
                // In finally, so the connection is released on every path, including failures.
                conn.disconnect();
            }
        }
        return response.build();
    }
}
