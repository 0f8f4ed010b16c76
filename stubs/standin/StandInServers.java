/*
 * Stand-in servers for this project (not a product's code): the servers the app and its SDKs talk to are not
 * available on this machine, so this one class starts small working replacements for all of them on
 * 127.0.0.1. Tests start it in-process with ensureStarted(); the start command and main() start it too.
 * The shipped settings (manifest meta-data, assets/rsdk/*.json) point at these ports.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

public final class StandInServers {
    /** HTTP port of every HTTP stand-in (RSDK, OASIS, Graph, LanteRex API and gateway, game page). */
    public static final int HTTP_PORT = Integer.getInteger("standin.port", 18480);
    public static final String BASE_URL = "http://127.0.0.1:" + HTTP_PORT;

    private static StandInServers instance;

    public final HttpServer http;

    private StandInServers() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", HTTP_PORT), 50);
        http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        }));
        // Each part registers its endpoints here.
        new RsdkServer(http);
        OasisServer.register(http);
        new GamePage(http);
        new GraphServer(http);
        LanteRexBankCommands.register(http);
        LanteRexWalletCommands.register(LanteRexServer.start(), http);
        http.start();
    }

    /** Starts all stand-ins once per class loader; later calls return the running instance. */
    public static synchronized StandInServers ensureStarted() {
        if (instance == null) {
            try {
                instance = new StandInServers();
            } catch (IOException e) {
                throw new IllegalStateException("stand-in servers could not start on port " + HTTP_PORT, e);
            }
        }
        return instance;
    }

    public static void main(String[] args) throws InterruptedException {
        ensureStarted();
        System.out.println("stand-in servers on " + BASE_URL);
        Thread.currentThread().join();
    }

    // ---- small helpers shared by the parts ----

    public static String body(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Parses an application/x-www-form-urlencoded string (a query or a POST body). */
    public static Map<String, String> form(String s) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return map;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            map.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return map;
    }

    /** Query parameters and form body together (body wins). */
    public static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> map = form(ex.getRequestURI().getRawQuery());
        map.putAll(form(body(ex)));
        return map;
    }

    public static void send(HttpExchange ex, int status, String contentType, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** Lowercase hex MD5 of the UTF-8 text, as the app's tokens, checksums and signs use it. */
    public static String md5(String text) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void json(HttpExchange ex, String json) throws IOException {
        send(ex, 200, "application/json", json);
    }
}
