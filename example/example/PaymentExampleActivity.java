/*
 * Integrator example (not part of the library): a host app's activity that starts a LanteRex
 * payment with the order values from its extras and prints what its CallBackPayment receives.
 * Extras (all optional, numbers may come as text): websiteId, orderCode, amount, description,
 * receiver, bankName, hiddenPay, hiddenCredit, hiddenBank.
 */
package example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanterex.lib.home.LanteRex;
import com.lanterex.lib.model.CallbackModel;
import com.lanterex.lib.util.CallBackPayment;

import java.util.ArrayList;
import java.util.List;

public class PaymentExampleActivity extends Activity implements CallBackPayment {
    /** What the callback received, in order. */
    public final List<String> messages = new ArrayList<>();
    public final List<CallbackModel> results = new ArrayList<>();
    private TextView log;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        log = new TextView(this);
        root.addView(log);
        setContentView(root);
        new LanteRex(this).pay(root, (int) number("websiteId", 1001), text("orderCode", "EX" + System.currentTimeMillis()),
                (int) number("amount", 50000), text("description", "Example order"), text("receiver", "merchant01"),
                text("bankName", "EXAMPLEBANK"), number("hiddenPay", 0), number("hiddenCredit", 0), number("hiddenBank", 0), this);
    }

    private String text(String key, String fallback) {
        Object value = getIntent().getExtras() == null ? null : getIntent().getExtras().get(key);
        return value == null ? fallback : String.valueOf(value);
    }

    private double number(String key, double fallback) {
        return Double.parseDouble(text(key, String.valueOf(fallback)));
    }

    @Override
    public void paymentSuccess(String message) {
        messages.add(message);
        print("paymentSuccess: " + message);
    }

    @Override
    public void paymentModelSuccess(CallbackModel model) {
        results.add(model);
        print("paymentModelSuccess: order " + model.getOrderCode() + " status " + model.getOrderStatus() + " amount "
                + model.getAmount() + " website " + model.getWebsiteId() + " sign " + model.getSign());
    }

    private void print(String line) {
        System.out.println("[PaymentExample] " + line);
        log.append(line + "\n");
    }
}
