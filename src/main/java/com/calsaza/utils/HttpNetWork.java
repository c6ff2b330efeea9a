/*
 * Sends a form-encoded POST on a new thread and hands the outcome back on the main thread.
 * asyncConnect turns the parameters into a body with encode, writes it, reads a 200 reply with
 * read, and then posts either onComplete with the body or onFault with a message through a
 * main-looper Handler. Calls share no state: each request opens and disconnects its own
 * connection.
 */
package com.calsaza.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP requests for the push SDK. The request runs on its own thread; the callback is called on
 * the main thread.
 */
public class HttpNetWork {

    /**
     * Only POST exists, and its name() becomes the request method, so any added constant must be a
     * method name HttpURLConnection accepts.
     */
    public enum HttpMethod {
        POST
    }

    /**
     * Each request calls exactly one of these, on the main thread; onComplete gets the whole reply
     * body, which can be empty.
     */
    public interface HttpConnectionCallback {
        void onComplete(String response);

        void onFault(String msg);
    }

    /**
     * Applies to both connecting and reading, in milliseconds, so each step may take up to 15
     * seconds.
     */
    private static final int TIMEOUT = 15000;

    /**
     * Parameters go form-encoded in the body; null values are sent as "". Any reply other than
     * HTTP 200, and any I/O error, ends in onFault.
     */
    public static void asyncConnect(Context context, final String url, final Map<String, Object> params,
                                    final HttpMethod method, final HttpConnectionCallback callback) {
        // Bound to the main looper rather than the caller's, so the callback lands on the main
        // thread whatever thread calls asyncConnect.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response = null;
                // After the try, a null fault means success; a 200 reply always sets a non-null
                // response, and any exception while reading it sets fault instead.
                String fault = null;
                HttpURLConnection conn = null;
                try {
                    String query = encode(params);
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(TIMEOUT);
                    conn.setReadTimeout(TIMEOUT);
                    conn.setRequestMethod(method.name());
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(query.getBytes("UTF-8"));
                    // The body is written and closed before getResponseCode, which sends the
                    // request and waits for the status.
                    out.close();
                    int status = conn.getResponseCode();
                    if (status == HttpURLConnection.HTTP_OK) {
                        response = read(conn.getInputStream());
                    } else {
                        // Any other status, including other 2xx codes, reports only its number
                        // without reading the body; a 404 gives "http status 404".
                        fault = "http status " + status;
                    }
                } catch (Exception e) {
                    // Covers a bad URL, timeouts and I/O errors; the message is the exception's
                    // class name and message.
                    fault = e.toString();
                } finally {
                    if (conn != null) {
                        // Runs on every path, so the connection is released before the result is
                        // posted.
                        conn.disconnect();
                    }
                }
                final String result = response;
                final String error = fault;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (error == null) {
                            callback.onComplete(result);
                        } else {
                            callback.onFault(error);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Joins the entries in the map's own iteration order and URL-encodes keys and values as UTF-8;
     * a null or empty map gives an empty body. For example, a=x y and b=null encode as "a=x+y&b=".
     */
    private static String encode(Map<String, Object> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append("&");
                }
                Object value = entry.getValue();
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
                        .append(URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8"));
            }
        }
        return sb.toString();
    }

    /**
     * Reads in 4 KB chunks until -1 and decodes all bytes as UTF-8 at once, so a multibyte
     * character split across chunks still decodes correctly.
     */
    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            bos.write(buf, 0, n);
        }
        in.close();
        return bos.toString("UTF-8");
    }
}
