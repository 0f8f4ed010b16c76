/*
 * Stand-in for the LanteRex payment server's domestic-card part (not a product's code): on the socket
 * stand-in, the bank list, the card verify (checksum, order and amount checked; answers a transaction id
 * and the fee and issues an OTP, printed as the SMS would carry it) and the OTP confirm (the OTP decrypted
 * as Encryptor encrypts it); on the HTTP stand-in, the web gateway's PayIB.aspx (sign checked) that ends at
 * ResponseIB.aspx?status=N, and the banks' logo images. Confirmations are billing: they answer not paid
 * (gateway status -1) unless a test sets `paid`.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanterex.api.request.RequestBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class LanteRexBankCommands {
    /** Billing switch: only a test sets it, to have confirmations and gateway payments answer paid. */
    public static volatile boolean paid;
    /** OTPs issued by verify, by TransactionsTempID (what the SMS would carry). */
    public static final Map<String, String> issuedOtps = new ConcurrentHashMap<>();

    /** The keys the SDK's screens encrypt OTPs and passwords with (the card screens' and the wallet's). */
    static final String[] SECRET_KEYS = {"YOUR_ENCRYPTION_KEY", "ENCRYPTION_KEY_PLACEHOLDER"};
    static final String MERCHANT_KEY = "YOUR_MERCHANT_KEY";
    static final String GATEWAY = "/lanterex/cong-thanh-toan/";
    static final String LOGOS = "/lanterex/logo/";
    /** The banks offered: id, name, type (1 card form, 2 web gateway). */
    static final Object[][] BANKS = {
        {2, "Lotus Bank", 1}, {3, "River Bank", 1}, {9, "Lantern Bank", 1}, {5, "Harbor Bank", 2}, {6, "Mountain Bank", 2},
    };

    private static final SecureRandom random = new SecureRandom();
    private static final AtomicInteger sequence = new AtomicInteger(1000);
    /** Verified card transactions by TransactionsTempID. */
    private static final Map<String, JsonObject> transactions = new ConcurrentHashMap<>();

    /** Adds the socket commands and the HTTP pages; StandInServers calls it once. */
    public static void register(HttpServer http) {
        LanteRexServer server = LanteRexServer.start();
        server.commands.put(RequestBuilder.BANK_LIST, request -> bankList());
        server.commands.put(RequestBuilder.VERIFY_PAY_BY_BANK, request -> verify(server, request));
        server.commands.put(RequestBuilder.PAY_BANK_CONFIRM, LanteRexBankCommands::confirm);
        http.createContext(GATEWAY, ex -> gateway(server, ex));
        http.createContext(LOGOS, LanteRexBankCommands::logo);
    }

    private static JsonObject bankList() {
        JsonArray banks = new JsonArray();
        for (Object[] b : BANKS) {
            JsonObject bank = new JsonObject();
            bank.addProperty("BankID", (Integer) b[0]);
            bank.addProperty("BankName", (String) b[1]);
            bank.addProperty("LogoGrid", StandInServers.BASE_URL + LOGOS + b[0] + ".png");
            bank.addProperty("BankType", (Integer) b[2]);
            banks.add(bank);
        }
        JsonObject reply = LanteRexServer.reply(0, "Thành công", "Success");
        reply.add("Banks", banks);
        return reply;
    }

    static Object[] bank(int id) {
        for (Object[] b : BANKS) if ((Integer) b[0] == id) return b;
        return null;
    }

    /** VerifyPayByBank: checks the order, the bank and the checksum, then opens a transaction and issues its OTP. */
    private static JsonObject verify(LanteRexServer server, JsonObject request) {
        JsonObject order = server.order(LanteRexServer.number(request, "WebSiteID"), LanteRexServer.text(request, "OrderCode"));
        int amount = LanteRexServer.number(request, "Amount");
        String card = LanteRexServer.text(request, "BankAccount");
        Object[] bank = bank(LanteRexServer.number(request, "BankId"));
        if (order == null || order.get("Amount").getAsInt() != amount) {
            return LanteRexServer.reply(-10, "Đơn hàng không hợp lệ", "Invalid order");
        }
        if (bank == null || (Integer) bank[2] != 1) {
            return LanteRexServer.reply(-11, "Ngân hàng không được hỗ trợ", "Bank not supported");
        }
        String sum = LanteRexServer.text(request, "RequestId") + amount + LanteRexServer.text(request, "MerchantCode") + card;
        if (!StandInServers.md5(sum).equals(LanteRexServer.text(request, "CheckSum"))) {
            return LanteRexServer.reply(-12, "Sai mã kiểm tra", "Invalid checksum");
        }
        if (card.isEmpty() || LanteRexServer.text(request, "Account").isEmpty() || LanteRexServer.text(request, "BankAccountName").isEmpty()) {
            return LanteRexServer.reply(-13, "Thiếu thông tin thẻ", "Missing card information");
        }
        if ((Integer) bank[0] == 9 && (!LanteRexServer.text(request, "BankCode").matches("0[456]") || decrypt(LanteRexServer.text(request, "Password")).isEmpty())) {
            return LanteRexServer.reply(-14, "Sai thông tin đăng nhập ngân hàng", "Invalid internet banking login");
        }
        String id = String.valueOf(sequence.incrementAndGet());
        JsonObject tx = LanteRexServer.reply(0, "Đã gửi mã xác thực", "Verification code sent");
        tx.addProperty("MerchantTransCode", "MT" + id);
        tx.addProperty("TransactionsTempID", id);
        tx.addProperty("BankAccountID", "BA" + id);
        tx.addProperty("BankFee", String.valueOf(1100 + amount / 100));
        tx.addProperty("Amount", amount);
        tx.addProperty("BankAccount", card);
        transactions.put(id, tx);
        String otp = String.format("%06d", random.nextInt(1000000));
        issuedOtps.put(id, otp);
        System.out.println("[standin-lanterex] OTP " + otp + " for transaction " + id + " sent to " + LanteRexServer.text(request, "Account"));
        return tx;
    }

    /** PayBankConfirm: the open transaction, its checksum and the issued OTP; then billing answers. */
    private static JsonObject confirm(JsonObject request) {
        String id = LanteRexServer.text(request, "TransactionsTempID");
        JsonObject tx = transactions.get(id);
        int amount = LanteRexServer.number(request, "Amount");
        String card = LanteRexServer.text(request, "BankAccount");
        if (tx == null || !LanteRexServer.text(tx, "MerchantTransCode").equals(LanteRexServer.text(request, "MerchantTransCode"))
                || tx.get("Amount").getAsInt() != amount || !LanteRexServer.text(tx, "BankAccount").equals(card)) {
            return LanteRexServer.reply(-20, "Giao dịch không tồn tại", "Transaction not found");
        }
        if (!StandInServers.md5(LanteRexServer.text(request, "RequestId") + amount + card).equals(LanteRexServer.text(request, "CheckSum"))) {
            return LanteRexServer.reply(-12, "Sai mã kiểm tra", "Invalid checksum");
        }
        if (!decrypt(LanteRexServer.text(request, "Otp")).equals(issuedOtps.get(id))) {
            return LanteRexServer.reply(-21, "Mã xác thực không đúng", "Wrong verification code");
        }
        if (!paid) {
            return LanteRexServer.reply(-30, "Giao dịch chưa được thanh toán", "Transaction is not paid");
        }
        transactions.remove(id);
        issuedOtps.remove(id);
        return LanteRexServer.reply(0, "Thanh toán thành công", "Payment successful");
    }

    /** PayIB.aspx checks the order and the sign, then ends at ResponseIB.aspx?status=N; ResponseIB.aspx shows N. */
    private static void gateway(LanteRexServer server, HttpExchange ex) throws IOException {
        String page = ex.getRequestURI().getPath().substring(GATEWAY.length());
        Map<String, String> p = StandInServers.params(ex);
        if (page.equals("ResponseIB.aspx")) {
            StandInServers.send(ex, 200, "text/html", "<html><body>status " + p.get("status") + "</body></html>");
            return;
        }
        if (!page.equals("PayIB.aspx")) {
            StandInServers.send(ex, 404, "text/html", "<html><body>not found</body></html>");
            return;
        }
        String[] keys = {"customer_mobile", "amount", "website_id", "bankid", "customer_email", "order_code", "order_des", "payment_method", "receiver_acc"};
        StringBuilder sign = new StringBuilder();
        for (String key : keys) sign.append(p.getOrDefault(key, "")).append('|');
        sign.append(MERCHANT_KEY).append('|').append(p.getOrDefault("wallet", ""));
        JsonObject order = server.order(parse(p.get("website_id")), p.getOrDefault("order_code", ""));
        String error = !StandInServers.md5(sign.toString()).equals(p.get("sign")) ? "Invalid sign"
                : order == null || order.get("Amount").getAsInt() != parse(p.get("amount"))
                        || !LanteRexServer.text(order, "UsernamePGSaler").equals(p.get("receiver_acc")) ? "Invalid order" : null;
        if (error != null) {
            StandInServers.send(ex, 400, "text/html", "<html><body>" + error + "</body></html>");
            return;
        }
        ex.getResponseHeaders().set("Location", GATEWAY + "ResponseIB.aspx?status=" + (paid ? 1 : -1) + "&code=" + p.get("order_code"));
        ex.sendResponseHeaders(302, -1);
        ex.close();
    }

    /** A bank's logo: the bundled logo image, for every listed bank. */
    private static void logo(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring(LOGOS.length());
        if (!name.endsWith(".png") || bank(parse(name.substring(0, name.length() - 4))) == null) {
            StandInServers.send(ex, 404, "text/plain", "no such logo");
            return;
        }
        byte[] png;
        try (InputStream in = LanteRexBankCommands.class.getResourceAsStream("/com/lanterex/lib/images/LogoImage.png")) {
            png = in.readAllBytes();
        }
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(png);
        }
    }

    private static int parse(String value) {
        try {
            return Integer.parseInt(value);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** Reverses Encryptor (AES/ECB/PKCS5, key = MD5 of the key text, Base64) with the first key that fits; "" if none. */
    static String decrypt(String text) {
        for (String key : SECRET_KEYS) {
            try {
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "AES"));
                return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
            } catch (Exception wrongKey) {
                // try the next key
            }
        }
        return "";
    }
}
