package util;

import android.widget.TextView;

import hk.com.elridex.pojo.price.TProduct;
import hk.com.elridex.spapi.CommonUtilsWrapper;
import hk.com.elridex.spapi.SPNativeApiProxyWrapper;
import hk.com.elridex.spmobile.sptraderprohd.SPApplication;

import java.math.BigDecimal;
import java.util.Locale;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Numbers and colours of the chart summary.
 */
public class ChartUtils {
    private static final String[] UNITS = { "", "K", "M", "B" };

    /** The product's price decimals, or those of its tick size when it gives none. */
    public static int getDecimals(TProduct product) {
        if (product.DecInPrice > 0)
            return product.DecInPrice;
        if (product.TickSize > 0)
            return Math.max(BigDecimal.valueOf(product.TickSize).stripTrailingZeros().scale(), 0);
        return 0;
    }

    /**
     * The turnover times the display factor (a factor of 0 counts as 1). Abbreviated, thousands,
     * millions and billions become "K", "M" and "B" with two decimals; otherwise the full amount
     * with the given decimals.
     */
    public static String formatTurnover(double vol, int decimals, double scale, boolean abbreviate) {
        double value = scale > 0 ? vol * scale : vol;
        int unit = 0;
        while (abbreviate && unit < UNITS.length - 1 && Math.abs(value) >= 1000) {
            value /= 1000;
            unit++;
        }
        return CommonUtilsWrapper.formatAmount(value, unit == 0 ? decimals : 2, null) + UNITS[unit];
    }

    /**
     * The product's current price: its first last-traded price, or its close when it has none
     * (the price the proxy keeps in the product it hands out).
     */
    public static double getReferencePrice(SPNativeApiProxyWrapper proxy, TProduct product) {
        return ArrayUtils.isEmpty(product.Last) ? product.Close : product.Last[0];
    }

    /**
     * Change of the price from the base and its percent of the base (0 when the base is 0).
     * Writes both as text, with "+" before a rise and "%" after the percent.
     *
     * @return {change, percent}
     */
    public static double[] calculatePriceChange(StringBuilder sbChange, StringBuilder sbPercent, double price, double base, int dec, double tick) {
        double change = price - base;
        double percent = base == 0 ? 0 : change / base * 100;
        sbChange.append(change > 0 ? "+" : "").append(CommonUtilsWrapper.formatPrice(change, dec, tick));
        sbPercent.append(percent > 0 ? "+" : "").append(String.format(Locale.US, "%.2f%%", percent));
        return new double[] { change, percent };
    }

    /**
     * Colours the view's text by the price against the reference: the user's up colour above,
     * down colour below, the default at it. With compare false the default is always used.
     */
    public static void applyPriceColor(SPApplication app, double price, double ref, TextView view, int defaultColor, boolean compare) {
        int color = defaultColor;
        if (compare && price > ref)
            color = app.getUpColor();
        else if (compare && price < ref)
            color = app.getDownColor();
        view.setTextColor(color);
    }
}
