/*
 * Keeps the plugins of one interface type and routes calls and results for them. RSDK tests each
 * created object with accepts and stores it with add; callers then reach a plugin by id, the first
 * one created, or all of them, and custom calls find a public method by name through reflection.
 * Results go through onResult to one listener on the main thread, and results that arrive before
 * setListener are queued and replayed once it is set.
 */
package com.peltetra.framework.java;

import android.text.TextUtils;

import com.ptcommon.utils.PTLog;
import com.peltetra.framework.PluginWrapper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The plugins of one type, keyed by plugin id in creation order, with the type's result listener
 * and the custom calls made on them by method name.
 */
public abstract class PluginRegistry<T> {

    private final Class<T> mType;
    /**
     * Insertion order decides which plugin firstPlugin returns; putting an existing id again
     * replaces the plugin but keeps its original place.
     */
    private final LinkedHashMap<String, T> mPlugins = new LinkedHashMap<>();
    /**
     * Each entry is {Integer code, String msg} for a result reported while no listener was set.
     */
    private final List<Object[]> mPending = new ArrayList<>();
    private RSDKListener mListener;
    private RSDKCustomFunctionListener mCustomListener;

    PluginRegistry(Class<T> type) {
        mType = type;
    }

    boolean accepts(Object plugin) {
        return mType.isInstance(plugin);
    }

    /**
     * Throws ClassCastException for an object of another type, which is why RSDK calls accepts
     * first.
     */
    void add(String id, Object plugin) {
        mPlugins.put(id, mType.cast(plugin));
    }

    /**
     * Forgets plugins, queued results and both listeners, so a later init starts empty and old
     * listeners get no further results.
     */
    void release() {
        mPlugins.clear();
        mPending.clear();
        mListener = null;
        mCustomListener = null;
    }

    void clearPending() {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Cleared on the main thread, where onResult also fills the queue.
                mPending.clear();
            }
        });
    }

    /** The plugin with this id, or null (also for a null or empty id). */
    T plugin(String id) {
        return TextUtils.isEmpty(id) ? null : mPlugins.get(id);
    }

    /** The first plugin, for calls that name none. */
    T firstPlugin() {
        return mPlugins.isEmpty() ? null : mPlugins.values().iterator().next();
    }

    List<T> plugins() {
        return new ArrayList<>(mPlugins.values());
    }

    public ArrayList<String> getPluginId() {
        return new ArrayList<>(mPlugins.keySet());
    }

    /** Results reported while no listener is set are kept and handed over when one is set. */
    public void setListener(RSDKListener listener) {
        mListener = listener;
        // The queue is copied and emptied before the replay, and each result is posted as its own
        // onResult job in arrival order; if the listener is null again when a job runs, that
        // result is queued once more.
        final List<Object[]> pending = new ArrayList<>(mPending);
        mPending.clear();
        for (final Object[] result : pending) {
            PluginWrapper.postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    onResult((Integer) result[0], (String) result[1]);
                }
            });
        }
    }

    public void onResult(final int code, final String msg) {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    // Example: code 0 with "ok" is stored as {0, "ok"} and stays in mPending until
                    // setListener replays it.
                    mPending.add(new Object[]{code, msg});
                } else {
                    mListener.onCallBack(code, msg);
                }
            }
        });
    }

    public void onCustomFunctionResult(final String function, final String result) {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Unlike onResult, a custom result that arrives with no listener set is dropped,
                // not queued.
                if (mCustomListener != null) {
                    mCustomListener.onCustomFunctionResult(function, result);
                }
            }
        });
    }

    public boolean isFunctionSupported(String pluginId, String function) {
        T plugin = plugin(pluginId);
        if (plugin != null) {
            // Matches by name only, so any public method of that name counts whatever its
            // parameters, inherited ones such as toString included.
            for (Method m : plugin.getClass().getMethods()) {
                if (m.getName().equals(function)) return true;
            }
        }
        return false;
    }

    public void callFunction(String pluginId, String function) {
        invoke(plugin(pluginId), function, null);
    }

    public void callFunction(String pluginId, String function, RSDKParam param) {
        invoke(plugin(pluginId), function, param);
    }

    public String callStringFunction(String pluginId, String function) {
        return asString(invoke(plugin(pluginId), function, null));
    }

    public String callStringFunction(String pluginId, String function, RSDKParam param) {
        return asString(invoke(plugin(pluginId), function, param));
    }

    public void callStringFunction(String pluginId, String function, RSDKCustomFunctionListener listener) {
        callStringFunction(pluginId, function, listener, null);
    }

    public void callStringFunction(String pluginId, String function, RSDKCustomFunctionListener listener,
                                   RSDKParam param) {
        // Stored before the call so that a result the plugin reports later through
        // onCustomFunctionResult reaches it; it stays until the next such call or release.
        mCustomListener = listener;
        Object result = invoke(plugin(pluginId), function, param);
        // A value returned at once is handed over directly under the called name; a void method or
        // a failed call returns null and gives no immediate result.
        if (result != null && listener != null) {
            listener.onCustomFunctionResult(function, String.valueOf(result));
        }
    }

    /**
     * Calls the plugin's public method of that name: with no parameter when no param is given,
     * else with the param turned into its one parameter's type. Null when nothing was called.
     */
    static Object invoke(Object plugin, String function, RSDKParam param) {
        if (plugin == null) {
            PTLog.t("RSDK").e("no plugin for " + function);
            return null;
        }
        try {
            // getMethods gives no fixed order, so among overloads the first one whose arity fits
            // wins; a one-parameter method is skipped when convertTo cannot produce its type, and
            // the search goes on.
            for (Method m : plugin.getClass().getMethods()) {
                if (!m.getName().equals(function)) continue;
                Class<?>[] types = m.getParameterTypes();
                if (param == null && types.length == 0) {
                    return m.invoke(plugin);
                }
                if (param != null && types.length == 1) {
                    Object arg = param.convertTo(types[0]);
                    if (arg != null) return m.invoke(plugin, arg);
                }
            }
            PTLog.t("RSDK").e(plugin.getClass().getSimpleName() + " has no usable " + function);
        } catch (Exception e) {
            // Exceptions thrown inside the plugin method arrive wrapped and end here too, so every
            // failure is logged and yields null.
            PTLog.t("RSDK").e("call " + function, e);
        }
        return null;
    }

    private static String asString(Object value) {
        // Null, from a void method or a failure, becomes "", so the string calls never return
        // null.
        return value == null ? "" : String.valueOf(value);
    }

    /** A Hashtable copy without the null values a Hashtable cannot hold. */
    static Hashtable<String, String> toHashtable(Map<String, String> map) {
        Hashtable<String, String> table = new Hashtable<>();
        for (Map.Entry<String, String> e : map.entrySet()) {
            // Example: {"a":"1","b":null} becomes a table holding only a=1.
            if (e.getKey() != null && e.getValue() != null) table.put(e.getKey(), e.getValue());
        }
        return table;
    }
}
