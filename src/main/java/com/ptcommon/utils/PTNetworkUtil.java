/*
 * Sends one form-encoded POST per call on a new thread and reports back through HttpCallBack on
 * the main looper. Builder holds the URL; POST reads it, builds the body and sends it with
 * 15-second timeouts. Only a 2xx reply counts as success, and any other status or exception is
 * passed on as error text.
 */
package com.ptcommon.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ptcommon.utils.network.HttpCallBack;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Map;

/**
 * Form-encoded HTTP POST on a worker thread; the answer (body of a 2xx reply, or the error text)
 * is handed to the callback on the main thread.
 */
public final class PTNetworkUtil {

    private PTNetworkUtil() {
    }

    public static Builder init(Context context) {
        // A new Builder for every call, so a URL set on one is not seen by another.
        return new Builder();
    }

    public static final class Builder {
        private String mUrl;

        public Builder URL(String url) {
            mUrl = url;
            return this;
        }

        public void POST(final Hashtable<String, String> form, final HttpCallBack<String> callBack) {
            // Captured now, so calling URL again after POST does not change the request in flight.
            final String url = mUrl;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String body = null;
                    String error;
                    try {
                        StringBuilder sb = new StringBuilder();
                        for (Map.Entry<String, String> e : form.entrySet()) {
                            if (sb.length() > 0) sb.append('&');
                            // Each pair is encoded as UTF-8, e.g. key "a b" with value "x&y" gives
                            // "a+b=x%26y"; the pairs follow the Hashtable's own iteration order.
                            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                                    .append(URLEncoder.encode(e.getValue(), "UTF-8"));
                        }
                        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                        conn.setConnectTimeout(15000);
                        conn.setReadTimeout(15000);
                        conn.setDoOutput(true);
                        conn.setRequestMethod("POST");
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                        OutputStream out = conn.getOutputStream();
                        out.write(sb.toString().getBytes("UTF-8"));
                        out.close();
                        int code = conn.getResponseCode();
                        // Example: 200 or 204 reads the body, possibly "", which counts as
                        // success; 404 leaves body null and gives the failure text "HTTP 404".
                        if (code / 100 == 2) {
                            InputStream in = conn.getInputStream();
                            ByteArrayOutputStream buf = new ByteArrayOutputStream();
                            byte[] b = new byte[4096];
                            int n;
                            while ((n = in.read(b)) > 0) buf.write(b, 0, n);
                            in.close();
                            body = new String(buf.toByteArray(), "UTF-8");
                        }
                        error = "HTTP " + code;
                        conn.disconnect();
                    } catch (Exception e) {
                        // Network, encoding and timeout failures all end here, and their toString
                        // text becomes the failure message.
                        error = String.valueOf(e);
                    }
                    final String result = body;
                    final String failure = error;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // The body decides the branch, not the status: any non-null body means
                            // onSuccess.
                            if (result != null) {
                                callBack.onSuccess(result);
                            } else {
                                callBack.onFailure(failure);
                            }
                        }
                    });
                }
            }).start();
        }
    }
}
