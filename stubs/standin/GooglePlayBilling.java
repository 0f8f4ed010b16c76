/*
 * Stand-in for Google Play billing (a billing service, not on this machine); not Google's code.
 * OASISPlatform's purchases and inventory queries reach it: a purchase answers not paid, and the
 * inventory query fails because there is no billing service to ask.
 */
package standin;

import java.io.IOException;
import java.util.List;

public final class GooglePlayBilling {

    private GooglePlayBilling() {
    }

    /** Purchases answer not paid; only test code may set this to see a paid purchase. */
    public static boolean paid = false;

    /** Whether the purchase was paid. */
    public static boolean purchase(String productId, double price, int count, String currency) {
        return paid;
    }

    /** The store's price list for the product ids. */
    public static String queryInventory(List<String> productIds) throws IOException {
        throw new IOException("billing service unavailable");
    }
}
