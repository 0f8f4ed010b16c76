/*
 * Singleton registry of login plugins; login records the server before asking a plugin to log in,
 * and role data is passed to a plugin picked by id.
 */
package com.peltetra.framework.java;

import com.peltetra.framework.GameUserInfo;
import com.peltetra.framework.InterfaceUser;
import com.peltetra.framework.UserWrapper;

/** The user (login) plugins. */
public class RSDKUser extends PluginRegistry<InterfaceUser> {

    private static final RSDKUser INSTANCE = new RSDKUser();

    private RSDKUser() {
        super(InterfaceUser.class);
    }

    public static RSDKUser getInstance() {
        return INSTANCE;
    }

    public void login(String pluginId, String serverId, String loginServer) {
        login(plugin(pluginId), serverId, loginServer);
    }

    public void login(String serverId, String loginServer) {
        login(firstPlugin(), serverId, loginServer);
    }

    private void login(InterfaceUser plugin, String serverId, String loginServer) {
        // Recorded even when no plugin exists for the id, so the login server changes whether or
        // not a login starts.
        UserWrapper.setLoginServer(serverId, loginServer);
        if (plugin != null) {
            plugin.login();
        }
    }

    @Override
    public boolean isFunctionSupported(String pluginId, String function) {
        InterfaceUser plugin = plugin(pluginId);
        return plugin != null && plugin.isSupportFunction(function);
    }

    public static void setGameUserInfo(String pluginId, GameUserInfo info) {
        InterfaceUser plugin = INSTANCE.plugin(pluginId);
        if (plugin != null) {
            plugin.setGameUserInfo(info);
        }
    }
}
