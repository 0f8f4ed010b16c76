/*
 * Stand-in for the Facebook Android SDK (a sign-in service, not on this machine); not Facebook's code.
 * Only the classes and members this project calls, under the SDK's names.
 */
package com.facebook;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A Graph API GET for the token's user, run on a worker thread against the Graph base URL setting
 * (FacebookSdk); the callback gets the reply on the main thread.
 */
public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    private interface Answer {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken token;
    private final String path;
    private final Answer answer;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken token, String path, Answer answer) {
        this.token = token;
        this.path = path;
        this.answer = answer;
    }

    public static GraphRequest newMeRequest(AccessToken token, final GraphJSONObjectCallback callback) {
        return new GraphRequest(token, "me", new Answer() {
            @Override
            public void onCompleted(GraphResponse response) {
                callback.onCompleted(response.getJSONObject(), response);
            }
        });
    }

    public static GraphRequest newMyFriendsRequest(AccessToken token, final GraphJSONArrayCallback callback) {
        return new GraphRequest(token, "me/friends", new Answer() {
            @Override
            public void onCompleted(GraphResponse response) {
                JSONObject json = response.getJSONObject();
                callback.onCompleted(json == null ? null : json.optJSONArray("data"), response);
            }
        });
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Unlike the SDK, whose executeAsync returns the GraphRequestAsyncTask it starts, this returns
     * nothing.
     */
    public void executeAsync() {
        Uri.Builder query = Uri.parse(path).buildUpon();
        for (String key : parameters.keySet()) {
            query.appendQueryParameter(key, String.valueOf(parameters.get(key)));
        }
        query.appendQueryParameter("access_token", token == null ? "" : token.getToken());
        final String url = query.build().toString();
        new Thread(new Runnable() {
            @Override
            public void run() {
                GraphResponse response;
                try {
                    response = new GraphResponse(new JSONObject(FacebookSdk.graphGet(url)), null);
                } catch (Exception e) {
                    // Any failure here becomes a FacebookException, including a reply that is not
                    // JSON, whereas the SDK's getError gives a FacebookRequestError.
                    response = new GraphResponse(null, new FacebookException(String.valueOf(e.getMessage())));
                }
                final GraphResponse done = response;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        answer.onCompleted(done);
                    }
                });
            }
        }, "graph-request").start();
    }
}
