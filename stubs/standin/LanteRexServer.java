/*
 * Stand-in for the LanteRex payment socket server (not a product's code): a TLS socket on
 * 127.0.0.1:18443 (-Dstandin.lanterex.port) with the self-signed key store that the build makes with
 * keytool (target/standin-lanterex.jks, -Dstandin.lanterex.keystore). Framing as SocketClient uses it:
 * a 4-byte big-endian length, then that many bytes of UTF-8 JSON, one request and one reply per
 * connection. The request's "Command" field (RequestBuilder's names) picks the handler in `commands`;
 * each part adds its own there. This file serves InitOrder and keeps the orders it accepts.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanterex.api.request.RequestBuilder;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

public final class LanteRexServer {
    public static final int PORT = Integer.getInteger("standin.lanterex.port", 18443);
    static final String KEY_STORE = System.getProperty("standin.lanterex.keystore", "target/standin-lanterex.jks");
    static final char[] PASSWORD = "standin".toCharArray();

    /** One socket command: the request's JSON in, the reply's JSON out. */
    public interface Command {
        JsonObject run(JsonObject request);
    }

    private static LanteRexServer instance;

    /** Handlers by RequestBuilder command name; the other parts put theirs here. */
    public final Map<String, Command> commands = new ConcurrentHashMap<>();
    /** Accepted orders by "WebSiteID|OrderCode". */
    public final Map<String, JsonObject> orders = new ConcurrentHashMap<>();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "standin-lanterex");
        t.setDaemon(true);
        return t;
    });

    private LanteRexServer() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEY_STORE)) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        // the first TLS provider: inside a Robolectric test that is Conscrypt, as for the client
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        SSLServerSocket server = (SSLServerSocket) tls.getServerSocketFactory()
                .createServerSocket(PORT, 50, InetAddress.getByName("127.0.0.1"));
        commands.put(RequestBuilder.INIT_ORDER, this::initOrder);
        pool.execute(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    pool.execute(() -> serve(socket));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    /** Starts the socket once; StandInServers calls it. */
    public static synchronized LanteRexServer start() {
        if (instance == null) {
            try {
                instance = new LanteRexServer();
            } catch (Exception e) {
                throw new IllegalStateException("LanteRex stand-in could not start on port " + PORT, e);
            }
        }
        return instance;
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(30000);
            DataInputStream in = new DataInputStream(s.getInputStream());
            int length = in.readInt();
            if (length < 0 || length > 1 << 20) return;
            byte[] body = new byte[length];
            in.readFully(body);
            JsonObject request = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            Command command = commands.get(text(request, RequestBuilder.COMMAND));
            JsonObject reply = command == null ? reply(-1, "Lệnh không được hỗ trợ", "Unknown command") : command.run(request);
            byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
            DataOutputStream dout = new DataOutputStream(s.getOutputStream());
            dout.writeInt(out.length);
            dout.write(out);
            dout.flush();
        } catch (IOException | RuntimeException e) {
            System.err.println("[standin-lanterex] " + e);
        }
    }

    /** A reply with its code and its message in both languages. */
    public static JsonObject reply(int code, String desc, String descEnglish) {
        JsonObject reply = new JsonObject();
        reply.addProperty("ResponseCode", code);
        reply.addProperty("Desc", desc);
        reply.addProperty("DescEnglish", descEnglish);
        return reply;
    }

    public static String text(JsonObject request, String key) {
        JsonElement value = request.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString().trim();
    }

    public static int number(JsonObject request, String key) {
        try {
            return Integer.parseInt(text(request, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public JsonObject order(int webSiteId, String orderCode) {
        return orders.get(webSiteId + "|" + orderCode);
    }

    /** InitOrder: checks the integrator's order and keeps it; a website uses each order code once. */
    private JsonObject initOrder(JsonObject request) {
        int webSiteId = number(request, "WebSiteID");
        int amount = number(request, "Amount");
        String orderCode = text(request, "OrderCode");
        if (webSiteId <= 0 || orderCode.isEmpty() || text(request, "UsernamePGSaler").isEmpty()) {
            return reply(-2, "Thiếu thông tin đơn hàng", "Missing order information");
        }
        if (amount <= 0) {
            return reply(-3, "Số tiền không hợp lệ", "Invalid amount");
        }
        JsonObject order = reply(0, "Khởi tạo đơn hàng thành công", "Order created");
        for (String key : new String[] {"OrderCode", "Description", "UsernamePGSaler"}) order.addProperty(key, text(request, key));
        order.addProperty("WebSiteID", webSiteId);
        order.addProperty("Amount", amount);
        if (orders.putIfAbsent(webSiteId + "|" + orderCode, order) != null) {
            return reply(-4, "Mã đơn hàng đã tồn tại", "Order code already used");
        }
        return order;
    }
}
