/*
 * Stand-in for the LanteRex wallet server (not a product's code): the socket commands WalletLogin,
 * Balance, PayByPayGate and SendOtp on LanteRexServer, and the linked-account list
 * GET /lanterex/api/bankaccount?accountID=N on the HTTP stand-in. The wallets (phone, MD5 of the
 * password, active flag, balance, OTP type, OTP matrix card, linked accounts) come from
 * stubs/standin/lanterex-wallets.json (-Dstandin.lanterex.wallets). A wallet payment first answers -900
 * with the wallet's OTP type and sends a code (kept in sentCodes, as the phone or the OTP app would
 * show it) or, for the matrix card, names two cells as the challenge; the right MD5 of the code is
 * billing, which answers not paid unless a test sets `paid`.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanterex.api.request.RequestBuilder;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class LanteRexWalletCommands {
    static final String DATA = System.getProperty("standin.lanterex.wallets", "stubs/standin/lanterex-wallets.json");

    /** Billing: a confirmed wallet payment answers not paid unless a test sets this. */
    public static boolean paid;
    public static LanteRexWalletCommands instance;

    /** Wallets by phone; balances go down as payments go through. */
    public final Map<String, JsonObject> wallets = new ConcurrentHashMap<>();
    /** The last code sent to each phone (SMS, or shown by the OTP app). */
    public final Map<String, String> sentCodes = new ConcurrentHashMap<>();
    /** Payments waiting for their OTP, by website: SendOtp carries only the website. */
    private final Map<Integer, JsonObject> pending = new ConcurrentHashMap<>();
    private final LanteRexServer socket;
    private final SecureRandom random = new SecureRandom();

    private LanteRexWalletCommands(LanteRexServer socket, HttpServer http) throws IOException {
        this.socket = socket;
        for (JsonElement wallet : JsonParser.parseString(new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8)).getAsJsonArray()) {
            wallets.put(wallet.getAsJsonObject().get("Account").getAsString(), wallet.getAsJsonObject());
        }
        socket.commands.put(RequestBuilder.WALLET_LOGIN, this::login);
        socket.commands.put(RequestBuilder.BALANCE, this::balance);
        socket.commands.put(RequestBuilder.PAY_BY_PAY_GATE, this::pay);
        socket.commands.put(RequestBuilder.SEND_OTP, this::sendOtp);
        http.createContext("/lanterex/api/bankaccount", ex -> {
            JsonObject query = new JsonObject();
            StandInServers.params(ex).forEach(query::addProperty);
            JsonObject wallet = byId(LanteRexServer.number(query, "accountID"));
            JsonObject reply = wallet == null ? LanteRexServer.reply(-1, "Tài khoản không tồn tại", "Unknown account")
                    : LanteRexServer.reply(0, "Thành công", "Success");
            if (wallet != null) reply.add("BankAccountList", wallet.get("BankAccountList"));
            StandInServers.json(ex, reply.toString());
        });
    }

    /** Adds the wallet commands to the socket and the account list to the HTTP server; StandInServers calls it. */
    public static void register(LanteRexServer socket, HttpServer http) {
        try {
            instance = new LanteRexWalletCommands(socket, http);
        } catch (IOException e) {
            throw new IllegalStateException("wallet data " + DATA + " could not be read", e);
        }
    }

    private JsonObject byId(int accountId) {
        for (JsonObject wallet : wallets.values()) {
            if (wallet.get("AccountID").getAsInt() == accountId) return wallet;
        }
        return null;
    }

    /** The wallet whose phone and password MD5 the request carries, else null. */
    private JsonObject signedIn(JsonObject request) {
        JsonObject wallet = wallets.get(LanteRexServer.text(request, "Account"));
        return wallet != null && wallet.get("PassMd5").getAsString().equalsIgnoreCase(LanteRexServer.text(request, "PassMd5")) ? wallet : null;
    }

    private JsonObject login(JsonObject request) {
        JsonObject wallet = signedIn(request);
        if (wallet == null) return LanteRexServer.reply(-50, "Số điện thoại hoặc mật khẩu không đúng", "Wrong mobile number or password");
        if (!wallet.get("Active").getAsBoolean()) return LanteRexServer.reply(-49, "Tài khoản chưa được kích hoạt", "Account is not activated");
        JsonObject reply = LanteRexServer.reply(0, "Đăng nhập thành công", "Logged in");
        reply.add("AccountID", wallet.get("AccountID"));
        return reply;
    }

    private JsonObject balance(JsonObject request) {
        JsonObject wallet = byId(LanteRexServer.number(request, "AccountID"));
        JsonObject reply = wallet == null ? LanteRexServer.reply(-1, "Tài khoản không tồn tại", "Unknown account") : LanteRexServer.reply(0, "Số dư khả dụng", "Available balance");
        reply.add("Description", reply.get("Desc"));
        if (wallet != null) reply.add("Balance", wallet.get("Balance"));
        return reply;
    }

    /** PayByPayGate: checks wallet, order and checksum; without an OTP asks for one, with the right one it is billing. */
    private JsonObject pay(JsonObject request) {
        JsonObject wallet = signedIn(request);
        if (wallet == null || !wallet.get("Active").getAsBoolean() || wallet.get("AccountID").getAsInt() != LanteRexServer.number(request, "AccountID")) {
            return LanteRexServer.reply(-50, "Số điện thoại hoặc mật khẩu không đúng", "Wrong mobile number or password");
        }
        int webSiteId = LanteRexServer.number(request, "WebSiteID");
        int amount = LanteRexServer.number(request, "Amount");
        String account = LanteRexServer.text(request, "Account");
        String orderCode = LanteRexServer.text(request, "OrderCode");
        String receiver = LanteRexServer.text(request, "UsernamePGSaler");
        JsonObject order = socket.order(webSiteId, orderCode);
        if (order == null || order.get("Amount").getAsInt() != amount || !receiver.equals(order.get("UsernamePGSaler").getAsString())) {
            return LanteRexServer.reply(-52, "Không tìm thấy đơn hàng", "Order not found");
        }
        if (!StandInServers.md5(account + amount + orderCode + receiver).equalsIgnoreCase(LanteRexServer.text(request, "CheckSum"))) {
            return LanteRexServer.reply(-51, "Sai chữ ký", "Invalid checksum");
        }
        int balance = wallet.get("Balance").getAsInt();
        if (balance < amount) return LanteRexServer.reply(-53, "Số dư không đủ", "Insufficient balance");
        String otp = LanteRexServer.text(request, "Otp");
        if (otp.isEmpty()) {
            JsonObject session = new JsonObject();
            session.addProperty("Account", account);
            session.addProperty("OrderCode", orderCode);
            JsonObject reply = LanteRexServer.reply(-900, "Vui lòng nhập mã xác thực", "Please enter the verification code");
            reply.add("ServiceId", wallet.get("OtpType"));
            reply.addProperty("SecureCode", issue(session, wallet));
            pending.put(webSiteId, session);
            return reply;
        }
        JsonObject session = pending.get(webSiteId);
        if (session == null || !account.equals(session.get("Account").getAsString()) || !orderCode.equals(session.get("OrderCode").getAsString())
                || !StandInServers.md5(session.get("Code").getAsString()).equalsIgnoreCase(otp)) {
            return LanteRexServer.reply(-902, "Mã xác thực không đúng", "Wrong verification code");
        }
        pending.remove(webSiteId);
        if (!paid) return LanteRexServer.reply(-901, "Giao dịch chưa được thanh toán", "Payment not completed");
        wallet.addProperty("Balance", balance - amount);
        return LanteRexServer.reply(0, "Thanh toán thành công", "Payment successful");
    }

    /** SendOtp: a new code (or matrix challenge) for the payment waiting at that website. */
    private JsonObject sendOtp(JsonObject request) {
        JsonObject session = pending.get(LanteRexServer.number(request, "WebSiteID"));
        if (session == null) return LanteRexServer.reply(-1, "Không có giao dịch chờ mã xác thực", "No payment waits for a code");
        JsonObject reply = LanteRexServer.reply(0, "Đã gửi lại mã xác thực", "Code sent again");
        reply.addProperty("SecureCode", issue(session, wallets.get(session.get("Account").getAsString())));
        return reply;
    }

    /** Sets the session's expected code; returns the matrix challenge ("B3-D1": answer B3's then D1's two digits), else "". */
    private String issue(JsonObject session, JsonObject wallet) {
        if (wallet.get("OtpType").getAsInt() != 200) {
            String code = String.format("%06d", random.nextInt(1000000));
            session.addProperty("Code", code);
            sentCodes.put(session.get("Account").getAsString(), code);
            System.out.println("[standin-lanterex] code for " + session.get("Account").getAsString() + ": " + code);
            return "";
        }
        JsonArray card = wallet.getAsJsonArray("Matrix");
        int first = random.nextInt(25);
        int second = (first + 1 + random.nextInt(24)) % 25;
        StringBuilder code = new StringBuilder();
        StringBuilder challenge = new StringBuilder();
        for (int cell : new int[] {first, second}) {
            code.append(card.get(cell / 5).getAsString(), cell % 5 * 2, cell % 5 * 2 + 2);
            challenge.append(challenge.length() == 0 ? "" : "-").append((char) ('A' + cell / 5)).append(cell % 5 + 1);
        }
        session.addProperty("Code", code.toString());
        return challenge.toString();
    }
}
