/*
 * Stand-in for the OASIS account server (a sign-in service, not on this machine); not a product's code.
 * POST /oasis/register (username, password) and /oasis/login (type, platform, username, password; platform
 * "auto" signs in a new guest account) keep accounts and issued tokens in memory; GET /oasis/service,
 * /oasis/center and /oasis/feedback are the account pages. The RSDK stand-in checks OASIS tokens through
 * userForToken.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class OasisServer {
    private static final Map<String, String[]> accounts = new ConcurrentHashMap<>(); // e-mail -> {uid, password}
    private static final Map<String, String> tokens = new ConcurrentHashMap<>(); // token -> uid
    private static final AtomicLong nextUid = new AtomicLong(200001);

    private OasisServer() {
    }

    static void register(HttpServer http) {
        http.createContext("/oasis/register", ex -> StandInServers.json(ex, register(StandInServers.params(ex))));
        http.createContext("/oasis/login", ex -> StandInServers.json(ex, login(StandInServers.params(ex))));
        http.createContext("/oasis/", OasisServer::page);
        RsdkServer.addSdkServer("oasgames",
                q -> q.getOrDefault("pid", "").equals(userForToken(q.get("token"))) ? q.get("pid") : null);
    }

    /** The uid of the account that an OASIS token was issued to, or null. */
    public static String userForToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    private static String register(Map<String, String> p) {
        String name = p.getOrDefault("username", "");
        String password = p.getOrDefault("password", "");
        if (name.isEmpty() || password.isEmpty()) {
            return error("-5", "username and password are required");
        }
        String uid = String.valueOf(nextUid.getAndIncrement());
        if (accounts.putIfAbsent(name, new String[]{uid, password}) != null) {
            return error("-1", "account already exists");
        }
        return signedIn(uid, 2, "oas");
    }

    private static String login(Map<String, String> p) {
        if ("auto".equals(p.get("platform"))) {
            return signedIn(String.valueOf(nextUid.getAndIncrement()), 1, "auto");
        }
        String[] account = accounts.get(p.getOrDefault("username", ""));
        if (account == null) {
            return error("-2", "account does not exist");
        }
        if (!account[1].equals(p.get("password"))) {
            return error("-3", "wrong password");
        }
        return signedIn(account[0], 2, "oas");
    }

    private static String signedIn(String uid, int type, String platform) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, uid);
        return "{\"status\":\"ok\",\"uid\":\"" + uid + "\",\"token\":\"" + token + "\",\"type\":" + type
                + ",\"platform\":\"" + platform + "\"}";
    }

    private static String error(String code, String msg) {
        return "{\"status\":\"fail\",\"error\":\"" + code + "\",\"err_msg\":\"" + msg + "\"}";
    }

    private static void page(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/oasis/".length());
        String title = name.equals("service") ? "Customer service" : name.equals("center") ? "Personal center"
                : name.equals("feedback") ? "Feedback" : null;
        if (title == null) {
            StandInServers.send(ex, 404, "text/plain", "not found");
            return;
        }
        Map<String, String> p = StandInServers.params(ex);
        String uid = userForToken(p.get("token"));
        String who = uid != null && uid.equals(p.get("uid")) ? "Account " + uid : "Not signed in";
        StandInServers.send(ex, 200, "text/html", "<html><body><h1>" + title + "</h1><p>" + who + "</p></body></html>");
    }
}
