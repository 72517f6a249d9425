package hk.com.elridex.spapi;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

public class CommonUtilsWrapper {
    /**
     * The price rounded to the nearest tick (when a tick size is given) and shown with the
     * product's decimals.
     */
    public static String formatPrice(double price, int decInPrice, double tickSize) {
        if (tickSize > 0)
            price = Math.round(price / tickSize) * tickSize;
        return new BigDecimal(price).setScale(Math.max(decInPrice, 0), RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * The amount with thousands separators and the given decimals, followed by the currency.
     */
    public static String formatAmount(double amount, int decimals, String ccy) {
        String text = String.format(Locale.US, "%,." + decimals + "f", amount);
        return ccy == null || ccy.isEmpty() ? text : text + " " + ccy;
    }
}
