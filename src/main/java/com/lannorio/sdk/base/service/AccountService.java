/*
 * A singleton sends form-encoded POST requests to the account server, starting one new thread per
 * call. Each request joins the name/value pairs into a body, posts it to the base URL plus "/"
 * plus the path, and reads the body only on HTTP 200. There are four outcomes, all delivered on
 * the worker thread. A configuration or I/O error calls exception. Another status calls fail with
 * the code. A body that is not a JSON object calls fail with "bad answer". A parsed answer
 * replaces SdkState.accountInfo and calls success.
 */
package com.lannorio.sdk.base.service;

import android.net.Uri;

import com.android.a.a.AccountCallback;
import com.lannorio.sdk.base.entity.UserInfo;
import com.lannorio.sdk.base.utils.SdkState;
import com.lannorio.sdk.base.utils.SdkUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Calls the OASIS account server (manifest meta-data OASIS_ACCOUNT_URL) on a worker thread, keeps its
 * answer in SdkState.accountInfo and reports through the callback on that thread.
 */
public class AccountService {
    private static final AccountService instance = new AccountService();

    public static AccountService getInstance() {
        return instance;
    }

    /**
     * loginType 1 with platform "auto" signs in a new guest account; 2 with "oas" an e-mail account.
     * account and extra are not sent: the name is the account.
     */
    public void login(int loginType, String platform, String name, String password, String account, String extra, AccountCallback cb) {
        // For example, type 1 with "auto" sends type=1&platform=auto&username=…&password=….
        post("login", cb, "type", String.valueOf(loginType), "platform", platform, "username", name, "password", password);
    }

    public void register(String name, String password, AccountCallback cb) {
        post("register", cb, "username", name, "password", password);
    }

    /**
     * form holds keys and values in turn. An odd count throws inside the try and reaches
     * exception.
     */
    private void post(final String path, final AccountCallback cb, final String... form) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String answer;
                int code;
                try {
                    Uri.Builder body = new Uri.Builder();
                    for (int i = 0; i < form.length; i += 2) {
                        // appendQueryParameter percent-encodes each pair, so the encoded query is
                        // a valid form body.
                        body.appendQueryParameter(form[i], form[i + 1]);
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(SdkUtils.accountUrl(SdkState.context) + "/" + path).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream os = conn.getOutputStream();
                    os.write(body.build().getEncodedQuery().getBytes("UTF-8"));
                    os.close();
                    code = conn.getResponseCode();
                    // For a status other than 200 answer stays null, and code is kept to report in
                    // fail.
                    answer = code == 200 ? new String(SdkUtils.readAll(conn.getInputStream()), "UTF-8") : null;
                } catch (Exception e) {
                    SdkUtils.log("AccountService", path + ": " + e);
                    cb.exception(e);
                    return;
                }
                if (answer == null) {
                    cb.fail(path, String.valueOf(code));
                    return;
                }
                try {
                    JSONObject json = new JSONObject(answer);
                    UserInfo info = new UserInfo();
                    // optString yields "" and optInt yields 0 for a missing key, so a sparse
                    // answer still fills every field.
                    info.status = json.optString("status");
                    info.uid = json.optString("uid");
                    info.token = json.optString("token");
                    info.type = json.optInt("type");
                    info.platform = json.optString("platform");
                    info.error = json.optString("error");
                    info.err_msg = json.optString("err_msg");
                    // Stored before success is called, so the callback already sees the new answer
                    // in SdkState. It is stored whatever the "status" value says.
                    SdkState.accountInfo = info;
                    cb.success(info, String.valueOf(info.type), info.status);
                } catch (JSONException e) {
                    // An answer that is not a JSON object stores nothing.
                    cb.fail(path, "bad answer");
                }
            }
        }).start();
    }
}
