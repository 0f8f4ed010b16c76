/*
 * Robolectric tests that send RSDK's server requests (order, identity auth, payment) to
 * StandInServers and check the answers. setUp writes "debug" as RSDKClient_CHANNEL into the app
 * metadata and then calls initPluginSystem with the keys. Each request goes to an Answer listener,
 * and Answer.await idles the main looper until onResponse or onError has run. The order id from
 * order() is reused by the payment request. The second test changes the private key and the URL to
 * reach the refusal and transport-error paths.
 */
package com.peltetra.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.peltetra.framework.IAPWrapper;
import com.peltetra.framework.Wrapper;
import com.peltetra.framework.java.RSDK;

import java.time.LocalDate;
import java.util.Hashtable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServers;

/** The signed RSDK server requests (order, identity auth, payment) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class WrapperUtilTest {

    Activity activity;

    @Before
    public void setUp() {
        StandInServers.ensureStarted();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The channel metadata is put in place before initPluginSystem, so it is already present
        // when the plugin system starts.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("RSDKClient_CHANNEL", "debug");
        RSDK.getInstance().initPluginSystem(activity, "APP_KEY_PLACEHOLDER", "APP_SECRET_PLACEHOLDER",
                "PRIVATE_KEY_PLACEHOLDER", "");
    }

    /** Waits (running the main looper) for the answer of one request: the body, or null on onError. */
    static class Answer implements SdkHttpListener {
        /**
         * Set by either callback. body stays null when onError ran, so await returning null marks
         * a transport error.
         */
        boolean done;
        String body;

        public void onResponse(String response) {
            body = response;
            done = true;
        }

        public void onError() {
            done = true;
        }

        String await() throws InterruptedException {
            // At most 500 rounds of idle plus a 10 ms sleep, about five seconds. Idling the main
            // looper lets callbacks posted to it run.
            for (int i = 0; i < 500 && !done; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // Fails with "no answer" if neither callback ran in time.
            assertTrue("no answer", done);
            return body;
        }
    }

    String order() throws Exception {
        Answer answer = new Answer();
        // Builds the order request from fixed product data. The raw answer body is returned so
        // callers can pass it to handlerGetOrderIdDataFromServer.
        IAPWrapper.getPayOrderId(activity, IAPWrapper.formatPayRequestData("6.0", "r1", "1", "100001", "gem",
                "宝石", null, "gold", "3", ""), answer);
        return answer.await();
    }

    String post(String urlKey, String path, String... fields) throws Exception {
        Hashtable<String, String> table = new Hashtable<>();
        // The URL goes under urlKey as BASE_URL plus path. The remaining arguments are name/value
        // pairs, so an odd count throws.
        table.put(urlKey, StandInServers.BASE_URL + path);
        for (int i = 0; i < fields.length; i += 2) table.put(fields[i], fields[i + 1]);
        Answer answer = new Answer();
        // The key name picks the call: identityAuth_url goes to identityAuth, and any other key
        // goes to sendPaymentToServer with false.
        if (urlKey.equals("identityAuth_url")) {
            WrapperUtil.identityAuth(activity, table, answer);
        } else {
            WrapperUtil.sendPaymentToServer(activity, table, false, answer);
        }
        return answer.await();
    }

    @Test
    public void orderIdentityAndPaymentReachServer() throws Exception {
        // An accepted order parses to an id starting with "R".
        String orderId = IAPWrapper.handlerGetOrderIdDataFromServer(order()).orderId;
        assertTrue(orderId, orderId.startsWith("R"));

        // An 18-character id_card with a birth date in 1990 is answered with result "36".
        String adult = post("identityAuth_url", "/rsdk/identity_auth", "pid", "100001",
                "id_card", "11010119900101123X");
        assertEquals("36", new JSONObject(adult).getString("result"));
        // LocalDate.toString gives yyyy-MM-dd; dropping the dashes leaves 8 digits. With the
        // 6-digit prefix and "1234" the id_card is 18 characters, like the adult one.
        String minorBirth = LocalDate.now().minusYears(10).toString().replace("-", "");
        String minor = post("identityAuth_url", "/rsdk/identity_auth", "id_card", "110101" + minorBirth + "1234");
        // A birth date ten years back is answered with result "37" instead of "36".
        assertEquals("37", new JSONObject(minor).getString("result"));

        // Pays the order created above at price 6.0. The server accepts the request with status
        // "ok" but reports pay_status "unpaid".
        JSONObject paid = new JSONObject(post("server_url", "/rsdk/payment", "order_id", orderId, "price", "6.0"));
        assertEquals("ok", paid.getString("status"));
        assertEquals("unpaid", paid.getString("pay_status"));
    }

    @Test
    public void wrongSigningKeyIsRefusedAndTransportErrorReportsOnError() throws Exception {
        // Replacing private_key makes the request signature differ. The server answers with msg
        // "token error", and handlerGetOrderIdDataFromServer returns null for that body.
        Wrapper.getDeveloperInfo().put("private_key", "WRONG_KEY");
        String refused = order();
        assertEquals("token error", new JSONObject(refused).getString("msg"));
        assertNull(IAPWrapper.handlerGetOrderIdDataFromServer(refused));

        Hashtable<String, String> table = new Hashtable<>();
        // Nothing listens on port 1, so the request fails in transport. onError runs and await
        // returns null.
        table.put("identityAuth_url", "http://127.0.0.1:1/rsdk/identity_auth");
        Answer answer = new Answer();
        WrapperUtil.identityAuth(activity, table, answer);
        assertNull(answer.await());
    }
}
