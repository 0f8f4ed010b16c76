package com.peltetra.framework;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The plugins' link to the app: the activity given to init, the main thread, and the activity
 * events handed to every registered IActivityCallback.
 */
public final class PluginWrapper {

    private static Context sContext;
    private static final List<IActivityCallback> sCallbacks = new ArrayList<>();

    private PluginWrapper() {
    }

    public static void init(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }

    /** Runs at once when already on the main thread, else posts to it. */
    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            postOnMainThread(runnable);
        }
    }

    /** Always posts to the main thread, so the runnable runs after the current work. */
    public static void postOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void setActivityCallback(IActivityCallback callback) {
        sCallbacks.add(callback);
    }

    public static void release() {
        sCallbacks.clear();
    }

    private static List<IActivityCallback> callbacks() {
        return new ArrayList<>(sCallbacks);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (IActivityCallback c : callbacks()) c.onActivityResult(requestCode, resultCode, data);
    }

    public static void onStart() {
        for (IActivityCallback c : callbacks()) c.onStart();
    }

    public static void onPause() {
        for (IActivityCallback c : callbacks()) c.onPause();
    }

    public static void onResume() {
        for (IActivityCallback c : callbacks()) c.onResume();
    }

    public static void onStop() {
        for (IActivityCallback c : callbacks()) c.onStop();
    }

    public static void onRestart() {
        for (IActivityCallback c : callbacks()) c.onRestart();
    }

    public static void onNewIntent(Intent intent) {
        for (IActivityCallback c : callbacks()) c.onNewIntent(intent);
    }

    public static void onWindowFocusChanged(boolean hasFocus) {
        for (IActivityCallback c : callbacks()) c.onWindowFocusChanged(hasFocus);
    }

    public static void onDestroy() {
        for (IActivityCallback c : callbacks()) c.onDestroy();
    }
}
