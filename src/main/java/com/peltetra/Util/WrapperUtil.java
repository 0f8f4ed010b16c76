/*
 * Builds signed POST requests for login tokens, payment orders, identity checks and payment
 * reports, and also holds a few app-wide helpers. Each signed request method takes the caller's
 * Hashtable and pulls its URL out of it. It then encodes the remaining entries as JSON and signs
 * their values in sorted-key order together with the developer private key. Finally it clears that
 * same table, refills it with the token and payload, and hands it to connect, which posts it and
 * reports to the SdkHttpListener. Any exception along the way is caught and turned into
 * listener.onError, and the payment methods keep the table in a static field that c_gethash
 * returns.
 */
package com.peltetra.Util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.ptcommon.utils.PTLog;
import com.ptcommon.utils.PTNetworkUtil;
import com.ptcommon.utils.network.HttpCallBack;
import com.peltetra.framework.PluginWrapper;
import com.peltetra.framework.UserWrapper;
import com.peltetra.framework.Wrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public final class WrapperUtil {

    /**
     * Written by getPayOrderId and sendPaymentToServer and read through c_gethash. It references
     * the caller's own table, so after a request it holds the rewritten fields (token and
     * payload), not the original parameters.
     */
    private static Hashtable<String, String> mParamHashtable;

    public static void getAccessToken(Context context, Hashtable<String, String> hashTable, SdkHttpListener listener) {

        try {

            // The login server IP takes precedence over the caller's server_url, and server_url is
            // removed either way so it is never posted. Unlike the other request methods, these
            // parameters are sent unsigned, with private_key and server_id added as plain fields.
            String SERVER_IP = UserWrapper.getLoginServerIP();

            if (TextUtils.isEmpty(SERVER_IP)) {

                SERVER_IP = hashTable.get("server_url");

            }

            PTLog.t("getLoginServerIP").d(SERVER_IP);
            hashTable.remove("server_url");

            String packageid = (String) Wrapper.getDeveloperInfo().get("private_key");
            // Hashtable rejects null values, so a missing private_key or server id throws here and
            // ends in onError without any request being sent.
            hashTable.put("private_key", packageid);

            hashTable.put("server_id", UserWrapper.getLoginServerId());

            connect(context, SERVER_IP, hashTable, listener);

        } catch (Exception e) {
            e.printStackTrace();
            listener.onError();
        }
    }

    public static void getPayOrderId(Context context, Hashtable<String, String> t_paramHashtable, SdkHttpListener listener) {

        try {

            mParamHashtable = t_paramHashtable;

            // 将请求参数转为 JSON 并经 native 编码，再按键名顺序拼接参数值生成签名
            t_paramHashtable.remove("uapi_secret");
            // r_order_url is removed before encoding, so it is part of neither the JSON nor the
            // signature; it only chooses the target URL below.
            String r_order_url = t_paramHashtable.get("r_order_url");
            t_paramHashtable.remove("r_order_url");

            JSONObject jsonobject = new JSONObject(t_paramHashtable);
            String jsonString = nativeEncodeToString(jsonobject.toString());

            // Sorting the keys makes the signature independent of Hashtable iteration order. For
            // example, {b=2, a=1} with private key k passes "12k" to nativeEncodeToken. The signed
            // keys are exactly those in the JSON payload.
            String[] count = new String[t_paramHashtable.size()];

            Object[] obj = t_paramHashtable.keySet().toArray();

            for (int i = 0; i < obj.length; i++) {
                count[i] = obj[i].toString();
            }

            Arrays.sort(count);

            // values in key order + private key ==> native token
            StringBuffer sb = new StringBuffer();

            for (String str : count) {

                sb.append(t_paramHashtable.get(str));

            }

            String signature = sb.toString();
            String packageid = (String) Wrapper.getDeveloperInfo().get("private_key");
            String md5String = nativeEncodeToken(signature + packageid);

            // 保存
            t_paramHashtable.clear();
            // The caller's table is replaced in place, so only token, json_data, flag and os are
            // posted.
            t_paramHashtable.put("token", md5String);
            t_paramHashtable.put("json_data", jsonString);
            t_paramHashtable.put("flag", "custom");
            t_paramHashtable.put("os", "and");

            // 生产订单的地址 若有异常或者空，就默认

            if (Wrapper.getDeveloperInfo().containsKey("order_url") &&
                    !TextUtils.isEmpty(Wrapper.getDeveloperInfo().get("order_url"))) {
                // This overwrites the shared Constants.url_order, so the configured order_url also
                // stays in effect for later calls.
                Constants.url_order = Wrapper.getDeveloperInfo().get("order_url");
            }

            // A per-request r_order_url wins; when it is missing or empty, the request falls back
            // to Constants.url_order.
            String httpUrl = TextUtils.isEmpty(r_order_url) ? Constants.url_order : r_order_url;


            connect(context, httpUrl, t_paramHashtable, listener);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onError();
        }

    }

    public static void identityAuth(Context context, Hashtable<String, String> hashtable, SdkHttpListener listener) {

        try {

            // identityAuth_url only selects the endpoint and is taken out before encoding, so it
            // appears in neither the JSON nor the token.
            String httpUrl = hashtable.get("identityAuth_url");
            hashtable.remove("identityAuth_url");
            PTLog.t("identityAuthParams:").d(hashtable.toString());
            JSONObject jsonobject = new JSONObject(hashtable);
            String jsonString = nativeEncodeToString(jsonobject.toString());

            String[] count = new String[hashtable.size()];

            Object[] obj = hashtable.keySet().toArray();

            for (int i = 0; i < obj.length; i++) {
                count[i] = obj[i].toString();
            }

            Arrays.sort(count);

            // values in key order + private key ==> native token
            StringBuffer sb = new StringBuffer();

            for (String str : count) {

                sb.append(hashtable.get(str));

            }

            String signature = sb.toString();
            String packageid = (String) Wrapper.getDeveloperInfo().get("private_key");
            String md5String = nativeEncodeToken(signature + packageid);

            // 保存
            hashtable.clear();
            // Unlike getPayOrderId, the payload key here is data, and no flag or os fields are
            // added.
            hashtable.put("token", md5String);
            hashtable.put("data", jsonString);

            connect(context, httpUrl, hashtable, listener);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onError();
        }

    }

    public static void sendPaymentToServer(Context context, Hashtable<String, String> t_paramHashtable, boolean SwitchOfSSL, SdkHttpListener listener) {

        try {

            mParamHashtable = t_paramHashtable;

            // server_url selects the endpoint and is removed before signing.
            String httpUrl = t_paramHashtable.get("server_url");
            t_paramHashtable.remove("server_url");

            // json params BASE64 encode

            JSONObject jsonobject = new JSONObject(t_paramHashtable);
            // The payload is Base64 without line breaks, encoded inline from the platform default
            // charset rather than through nativeEncodeToString.
            String jsonString = Base64.encodeToString(jsonobject.toString().getBytes(), Base64.NO_WRAP);

            String[] count = new String[t_paramHashtable.size()];

            Object[] obj = t_paramHashtable.keySet().toArray();

            for (int i = 0; i < obj.length; i++) {
                count[i] = obj[i].toString();
            }

            Arrays.sort(count);

            // values in key order + private key ==> native token
            StringBuffer sb = new StringBuffer();

            for (String str : count) {

                sb.append(t_paramHashtable.get(str));

            }

            String signature = sb.toString();
            String packageid = (String) Wrapper.getDeveloperInfo().get("private_key");
            String md5String = nativeEncodeToken(signature + packageid);

            // 保存
            List<BasicNameValuePair> paramList = new ArrayList<>();
            paramList.add(new BasicNameValuePair("token", md5String));
            paramList.add(new BasicNameValuePair("data", jsonString));
            t_paramHashtable.clear();
            // The posted form is token and data, and the table is rewritten in place as in the
            // other request methods.
            t_paramHashtable.put("token", md5String);
            t_paramHashtable.put("data", jsonString);
            connect(context, httpUrl, t_paramHashtable, listener);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onError();
        }

    }

    /**
     * Adapts the network callback to SdkHttpListener: the response body goes to onResponse, while
     * the failure text is dropped, so onError carries no detail.
     */
    public static void connect(Context context, String httpUrl, Hashtable<String, String> hashtable, final SdkHttpListener listener) {

        PTNetworkUtil.init(context).URL(httpUrl).POST(hashtable, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                listener.onResponse(s);
            }

            @Override
            public void onFailure(String error) {
                listener.onError();
            }
        });

    }

    // 校验 appKey ,appKey 正确，则游戏正常工作，反之则立即退出
    public static void authPrivateKey(String privateKey) {
        // 渠道 999999 不做校验
        if (!Wrapper.getChannelId().equals("999999")) {

            // The check runs only when the developer info defines privateKey. On a mismatch it
            // logs both values and ends the process with System.exit(0); privateKey must be
            // non-null in that case or equals throws.
            if (Wrapper.getDeveloperInfo().containsKey("privateKey") &&
                    !privateKey.equals(Wrapper.getDeveloperInfo().get("privateKey")))

            {

                PTLog.e(" the params appKey are wrong," + "local:" + privateKey + ",tool config:" + Wrapper.getDeveloperInfo().get("privateKey"));
                System.exit(0);
            }
        }

    }

    // 储存开关状态
    public static void c_setStatus(String status) {

        try {

            PTLog.t("SharedPreferences").d(status);
            // Stored under the status key of the private switch preferences file. commit writes
            // synchronously, and failures such as a missing plugin context are only printed.
            SharedPreferences share = PluginWrapper.getContext().getSharedPreferences("switch", Context.MODE_PRIVATE);

            SharedPreferences.Editor e = share.edit();

            e.putString("status", status);

            e.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static String a_getStatus() {

        // The result is "off" when nothing was stored and "" if reading fails.
        String status = "";
        try {

            SharedPreferences share = PluginWrapper.getContext().getSharedPreferences("switch", Context.MODE_PRIVATE);

            // 默认开关为 "off"
            status = share.getString("status", "off");

            PTLog.t("SharedPreferences").d(status);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return status;
    }

    public static String replaceStandbyDomain(String url) {

        try {

            Pattern pattern = Pattern.compile("([a-zA-Z]+://)([^//]+)([^#]*)");

            Matcher matcher = pattern.matcher(url);

            while (matcher.find()) {

                if (Wrapper.getDeveloperInfo().get("standby_domain_name") != null) {

                    url = matcher.group(1) + Wrapper.getDeveloperInfo().get("standby_domain_name") + matcher.group(3);

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return url;
    }

    /**
     * Package-private access to the table last given to a payment request; it is null until one
     * has run.
     */
    static Hashtable c_gethash() {
        return mParamHashtable;
    }

    /**
     * Request token: lowercase hex MD5 of the UTF-8 input (signed values + private key).
     */
    private static String nativeEncodeToken(String params) {
        return MD5Util.md5(params);
    }

    /**
     * Request payload: Base64 (NO_WRAP) of the UTF-8 JSON, as sendPaymentToServer sends its data.
     */
    private static String nativeEncodeToString(String params) {
        return Base64.encodeToString(params.getBytes(java.nio.charset.StandardCharsets.UTF_8), Base64.NO_WRAP);
    }


}
