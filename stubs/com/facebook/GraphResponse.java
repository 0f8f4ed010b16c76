/*
 * Stand-in for the Facebook Android SDK (a sign-in service, not on this machine); not Facebook's code.
 * Only the classes and members this project calls, under the SDK's names.
 */
package com.facebook;

import org.json.JSONObject;

/** A Graph reply: its JSON object, or the error that stopped the request. */
public class GraphResponse {
    private final JSONObject json;
    private final FacebookException error;

    GraphResponse(JSONObject json, FacebookException error) {
        this.json = json;
        this.error = error;
    }

    public FacebookException getError() {
        return error;
    }

    public JSONObject getJSONObject() {
        return json;
    }
}
