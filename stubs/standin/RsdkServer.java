/*
 * Stand-in for the RSDK server (not a product's code): the login/access-token, order,
 * identity-auth, payment and debug-log endpoints under /rsdk/ on the shared HTTP stand-in. It keeps
 * real state (accounts, orders, payment reports, log entries), checks request tokens the way
 * WrapperUtil builds them (MD5 of the values in key order + signing key) and decodes their Base64
 * JSON. As a billing stand-in it records payment reports but never marks an order paid.
 */
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;

public final class RsdkServer {

    /** The app's signing key: developer_info.private_key of the shipped channel files. */
    public static final String SIGN_KEY = System.getProperty("standin.rsdk.signKey", "RSDK_SIGN_KEY_PLACEHOLDER");

    /**
     * SDK servers whose logins are accepted, by sdk_server_name: each check answers the
     * third-party user id for a login request, or null to refuse it. Other parts add theirs with
     * addSdkServer (e.g. "oasgames" checking a token its own stand-in issued).
     */
    private static final Map<String, Function<Map<String, String>, String>> SDK_SERVERS = new ConcurrentHashMap<>();
    private static final Map<String, String> PIDS = new ConcurrentHashMap<>();
    private static final Map<String, JsonObject> ORDERS = new ConcurrentHashMap<>();
    private static final List<JsonObject> PAYMENTS = Collections.synchronizedList(new ArrayList<>());
    private static final List<Map<String, String>> DEBUG_LOGS = Collections.synchronizedList(new ArrayList<>());
    private static final AtomicLong NEXT_PID = new AtomicLong(100001);
    private static final AtomicLong NEXT_ORDER = new AtomicLong(1);

    static {
        // Debug channel: the account name is the user.
        addSdkServer("debug", p -> "999999".equals(p.get("channel_id")) && !p.getOrDefault("pid", "").isEmpty()
                ? p.get("pid") : null);
    }

    RsdkServer(HttpServer http) {
        http.createContext("/rsdk/access_token", ex -> answer(ex, this::login));
        http.createContext("/rsdk/order", ex -> answer(ex, this::order));
        http.createContext("/rsdk/identity_auth", ex -> answer(ex, this::identityAuth));
        http.createContext("/rsdk/payment", ex -> answer(ex, this::payment));
        http.createContext("/rsdk/debug_log", ex -> answer(ex, p -> {
            DEBUG_LOGS.add(p);
            return ok();
        }));
    }

    public static void addSdkServer(String name, Function<Map<String, String>, String> check) {
        SDK_SERVERS.put(name, check);
    }

    /** What the debug-log endpoint has received, oldest first. */
    public static List<Map<String, String>> debugLogs() {
        synchronized (DEBUG_LOGS) {
            return new ArrayList<>(DEBUG_LOGS);
        }
    }

    private interface Endpoint {
        JsonObject handle(Map<String, String> params) throws Exception;
    }

    private static void answer(HttpExchange ex, Endpoint endpoint) throws IOException {
        JsonObject reply;
        try {
            reply = endpoint.handle(StandInServers.params(ex));
        } catch (Exception e) {
            reply = fail(String.valueOf(e.getMessage()));
        }
        StandInServers.json(ex, reply.toString());
    }

    private JsonObject login(Map<String, String> p) {
        if (!SIGN_KEY.equals(p.get("private_key"))) return fail("private_key error");
        String server = p.getOrDefault("sdk_server_name", "");
        Function<Map<String, String>, String> check = SDK_SERVERS.get(server);
        if (check == null) return fail("unknown sdk server " + server);
        String thirdUserId = check.apply(p);
        if (thirdUserId == null) return fail("login refused");
        String pid = PIDS.computeIfAbsent(server + ":" + thirdUserId, k -> String.valueOf(NEXT_PID.getAndIncrement()));
        JsonObject ret = new JsonObject();
        ret.addProperty("pid", pid);
        ret.addProperty("pid_prefix", p.getOrDefault("channel_id", "") + "_");
        ret.addProperty("user_type", p.getOrDefault("user_type", "1"));
        ret.addProperty("nickname", p.getOrDefault("nickname", ""));
        ret.addProperty("third_userid", thirdUserId);
        ret.addProperty("custom_data", p.getOrDefault("custom_data", ""));
        JsonObject reply = ok();
        reply.add("rsdk_ret", ret);
        return reply;
    }

    private JsonObject order(Map<String, String> p) throws Exception {
        JsonObject data = signedData(p.get("token"), p.get("json_data"));
        String orderId = "R" + LocalDate.now().toString().replace("-", "") + String.format("%06d", NEXT_ORDER.getAndIncrement());
        data.addProperty("pay_status", "unpaid");
        ORDERS.put(orderId, data);
        JsonObject reply = ok();
        reply.addProperty("order_id", orderId);
        return reply;
    }

    /** Real-name check: 35 no identity given, 36 adult, 37 minor (birth date of an 18-digit id). */
    private JsonObject identityAuth(Map<String, String> p) throws Exception {
        String id = text(signedData(p.get("token"), p.get("data")), "id_card");
        String result;
        if (id.isEmpty()) {
            result = "35";
        } else if (id.matches("\\d{17}[\\dXx]")) {
            LocalDate birth = LocalDate.of(Integer.parseInt(id.substring(6, 10)),
                    Integer.parseInt(id.substring(10, 12)), Integer.parseInt(id.substring(12, 14)));
            result = birth.plusYears(18).isAfter(LocalDate.now()) ? "37" : "36";
        } else {
            return fail("bad id_card");
        }
        JsonObject reply = ok();
        reply.addProperty("result", result);
        return reply;
    }

    private JsonObject payment(Map<String, String> p) throws Exception {
        JsonObject data = signedData(p.get("token"), p.get("data"));
        String orderId = text(data, "order_id");
        JsonObject order = ORDERS.get(orderId);
        if (order == null) return fail("no such order");
        PAYMENTS.add(data);
        JsonObject reply = ok();
        reply.addProperty("order_id", orderId);
        reply.addProperty("pay_status", order.get("pay_status").getAsString());
        return reply;
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    /** The decoded JSON; refused ("token error") unless the token is the MD5 of its values in key order + SIGN_KEY. */
    private static JsonObject signedData(String token, String encoded) throws Exception {
        String json = new String(Base64.getDecoder().decode(encoded), StandardCharsets.UTF_8);
        JsonObject data = JsonParser.parseString(json).getAsJsonObject();
        StringBuilder sb = new StringBuilder();
        for (String key : new TreeMap<>(data.asMap()).keySet()) {
            sb.append(data.get(key).getAsString());
        }
        if (!StandInServers.md5(sb + SIGN_KEY).equals(token)) throw new IllegalArgumentException("token error");
        return data;
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("status", "ok");
        return o;
    }

    private static JsonObject fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "fail");
        o.addProperty("msg", msg);
        return o;
    }
}
