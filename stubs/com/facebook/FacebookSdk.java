/*
 * Stand-in for the Facebook Android SDK (a sign-in service, not on this machine); not Facebook's code.
 * Only the classes and members this project calls, under the SDK's names.
 */
package com.facebook;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Keeps the application context; the Graph API's base URL is the manifest meta-data
 * FACEBOOK_GRAPH_URL (the Graph stand-in on this machine).
 */
public final class FacebookSdk {
    private static Context appContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        appContext = context.getApplicationContext();
    }

    /** GET of a Graph path ("me?fields=…"); the JSON text, or IOException with the error reply. */
    public static String graphGet(String pathAndQuery) throws IOException {
        Context context;
        synchronized (FacebookSdk.class) {
            context = appContext;
        }
        if (context == null) {
            throw new IOException("FacebookSdk.sdkInitialize was not called");
        }
        Bundle meta;
        try {
            meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IOException(e);
        }
        String base = meta == null ? null : meta.getString("FACEBOOK_GRAPH_URL");
        if (base == null) {
            throw new IOException("no meta-data FACEBOOK_GRAPH_URL");
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(base + "/" + pathAndQuery).openConnection();
        try {
            boolean ok = conn.getResponseCode() == HttpURLConnection.HTTP_OK;
            InputStream in = ok ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while (in != null && (n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            String text = out.toString("UTF-8");
            if (!ok) {
                throw new IOException("HTTP " + conn.getResponseCode() + " " + text);
            }
            return text;
        } finally {
            conn.disconnect();
        }
    }
}
