/*
 * Filled by UserWrapper.handlerLoginDataFromServer with optString values, so fields are "" rather
 * than null when the server omits them.
 */
package com.peltetra.framework;

import org.json.JSONException;
import org.json.JSONObject;

/** The login server's rsdk_ret; toString is the JSON that the login-success code carries. */
public class LoginCallbackDataInfo {
    public String pid;
    public String pid_prefix;
    public String user_type;
    public String nickname;
    public String third_userid;
    public String custom_data;

    @Override
    public String toString() {
        try {
            return new JSONObject().put("pid", pid).put("pid_prefix", pid_prefix)
                    .put("user_type", user_type).put("nickname", nickname)
                    .put("third_userid", third_userid).put("custom_data", custom_data).toString();
        } catch (JSONException e) {
            // Falls back to an empty object so callers always get JSON text.
            return "{}";
        }
    }
}
