/*
 * Singleton that (re)starts the plugin system. initPluginSystem drops any earlier plugins, finds
 * the channel, reads its JSON and hands it to Wrapper with the app key. It then checks the private
 * key, sets the login server and creates each listed plugin into the registry for its type.
 * release drops the plugins and also releases PluginWrapper.
 */
package com.peltetra.framework.java;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ptcommon.utils.PTLog;
import com.peltetra.Util.WrapperUtil;
import com.peltetra.framework.PluginWrapper;
import com.peltetra.framework.UserWrapper;
import com.peltetra.framework.Wrapper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Starts the plugin system: loads the channel file named by the manifest meta-data
 * RSDKClient_CHANNEL (assets/rsdk/&lt;channel&gt;.json), checks the app's private key and creates
 * the channel's plugins, user plugins first.
 */
public class RSDK {

    private static final RSDK INSTANCE = new RSDK();
    /**
     * Index t of this array names the JSON list whose plugins go into registries()[t], so the two
     * orders must match.
     */
    private static final String[] TYPES = {"user", "iap", "share", "social", "analytics", "push"};

    private RSDK() {
    }

    public static RSDK getInstance() {
        return INSTANCE;
    }

    private static PluginRegistry<?>[] registries() {
        return new PluginRegistry<?>[]{RSDKUser.getInstance(), RSDKIAP.getInstance(), RSDKShare.getInstance(),
                RSDKSocial.getInstance(), RSDKAnalytics.getInstance(), RSDKPush.getInstance()};
    }

    public void setDebug(boolean debug) {
        Wrapper.setDebugMode(debug);
    }

    public void initPluginSystem(Context context, String appKey, String appSecret, String privateKey,
                                 String loginServer) {
        // Releasing first makes a second init replace, rather than add to, the plugins of the
        // first.
        releasePlugins();
        PluginWrapper.init(context);
        // Used when the manifest has no RSDKClient_CHANNEL, in which case the file read is
        // rsdk/debug.json.
        String channel = "debug";
        try {
            ApplicationInfo app = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = app.metaData;
            if (meta != null && meta.getString("RSDKClient_CHANNEL") != null) {
                channel = meta.getString("RSDKClient_CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException e) {
            PTLog.t("RSDK").e("no meta-data", e);
        }
        // Stays empty if the file is missing or is not valid JSON; Wrapper.init still runs, but no
        // plugins are created because there is no plugins object.
        JSONObject config = new JSONObject();
        try {
            InputStream in = context.getAssets().open("rsdk/" + channel + ".json");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            in.close();
            config = new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            PTLog.t("RSDK").e("cannot read channel file " + channel, e);
        }
        Wrapper.init(config, appKey);
        WrapperUtil.authPrivateKey(privateKey);
        UserWrapper.setLoginServer("", loginServer);

        JSONObject plugins = config.optJSONObject("plugins");
        PluginRegistry<?>[] registries = registries();
        // Example: {"plugins":{"user":["UserA"],"iap":["x.y.PayB"]}} creates
        // com.peltetra.framework.UserA in RSDKUser and x.y.PayB in RSDKIAP; types missing from the
        // object are skipped.
        for (int t = 0; t < TYPES.length && plugins != null; t++) {
            JSONArray names = plugins.optJSONArray(TYPES[t]);
            for (int i = 0; names != null && i < names.length(); i++) {
                createPlugin(context, names.optString(i), registries[t]);
            }
        }
    }

    private void createPlugin(Context context, String name, PluginRegistry<?> registry) {
        try {
            String className = name.contains(".") ? name : "com.peltetra.framework." + name;
            // The class needs a public constructor taking only a Context; any failure from here on
            // is logged and skips just this plugin.
            Object plugin = Class.forName(className).getConstructor(Context.class).newInstance(context);
            if (!registry.accepts(plugin)) {
                PTLog.t("RSDK").e(name + " is not a plugin of its type");
                return;
            }
            // The registry key is what the plugin's own getPluginId returns, so a second plugin
            // with the same id replaces the first.
            String id = (String) plugin.getClass().getMethod("getPluginId").invoke(plugin);
            registry.add(id, plugin);
        } catch (Exception e) {
            PTLog.t("RSDK").e("cannot create plugin " + name, e);
        }
    }

    /** Drops the plugins and their listeners; registered activity callbacks stay. */
    private void releasePlugins() {
        for (PluginRegistry<?> registry : registries()) {
            registry.release();
        }
    }

    public void release() {
        releasePlugins();
        PluginWrapper.release();
    }

    public static String getSubAppId() {
        return Wrapper.getChannelParm_r_sub_app_id(Wrapper.getConfigValue("sub_app_id"));
    }
}
