/*
 * Opens the app's screens and portal pages and supplies the colours they share. Screens start
 * through an explicit intent that carries the product code as the "ProductCode" extra when one is
 * given. Portal pages start as ACTION_VIEW intents on a URL that PortalUrls builds from the
 * session key, with the product code added as a query parameter. The colour helpers turn a signed
 * value, or a colour resource, into a packed colour int.
 */
package util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.widget.Toast;

import hk.com.elridex.spapi.SPNativeApiProxyWrapper;
import hk.com.elridex.spmobile.sptraderprohd.SPApplication;
import hk.com.elridex.spmobile.sptraderprohd.chart.SPChartActivity;
import hk.com.elridex.spmobile.sptraderprohd.screens.AccountActivity;
import hk.com.elridex.spmobile.sptraderprohd.screens.OptionsMasterActivity;
import hk.com.elridex.spmobile.sptraderprohd.screens.OrdersActivity;
import hk.com.elridex.spmobile.sptraderprohd.screens.PlaceOrderActivity;
import hk.com.elridex.spmobile.sptraderprohd.screens.PositionsActivity;
import hk.com.elridex.spmobile.sptraderprohd.screens.TeletextActivity;
import hk.com.elridex.spmobile.sptraderprohd.screens.TradesActivity;

import org.apache.commons.lang3.StringUtils;

import types.WebId;
import web.PortalUrls;

/**
 * Opens the app's screens and pages, and gives the colours they share.
 */
public class QuoteNavigator {
    /**
     * Same RGB as ViewUtils.activeBackgroundColor, but the two are separate constants, so changing
     * one leaves the other as it is.
     */
    public static final int selectedTextColor = Color.rgb(0, 102, 204);
    /** The default up and down colours of res/values/colors.xml. */
    public static final int upColor = Color.rgb(46, 125, 50);
    public static final int downColor = Color.rgb(198, 40, 40);

    public static void showToast(Activity activity, int languageId, String text) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }

    public static void openChart(Activity activity, String productCode) {
        open(activity, SPChartActivity.class, productCode);
    }

    /** The chart opens from every screen but the chart itself. */
    public static boolean canOpenChart(Activity activity) {
        // Uses instanceof, so a subclass of SPChartActivity also counts as the chart and returns
        // false.
        return !(activity instanceof SPChartActivity);
    }

    public static void openMarkets(Activity activity, SPNativeApiProxyWrapper proxy, SPApplication app, String productCode) {
        openPortal(activity, proxy, app, WebId.WEBID_PRICE_PORTAL, productCode);
    }

    public static void openProductInfo(Activity activity, SPNativeApiProxyWrapper proxy, SPApplication app, String productCode) {
        openPortal(activity, proxy, app, WebId.WEBID_PRODUCT_INFO, productCode);
    }

    /**
     * PortalUrls gives "" when no web server host is known, and then nothing opens. Otherwise the
     * URL already ends in "?sessionKey=…", which is why the product code is joined with "&". For
     * example, code "A B" adds "&prodCode=A%20B", because Uri.encode escapes the space.
     */
    private static void openPortal(Activity activity, SPNativeApiProxyWrapper proxy, SPApplication app, WebId webId, String productCode) {
        String url = PortalUrls.getUrl(proxy, app.getSession().getSessionKey(), webId);
        if (StringUtils.isEmpty(url))
            return;
        if (StringUtils.isNotEmpty(productCode))
            url += "&prodCode=" + Uri.encode(productCode);
        // Hands the page to whichever app handles ACTION_VIEW for it; with no such app, Android's
        // startActivity throws ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void openTeletext(Activity activity, String productCode) {
        open(activity, TeletextActivity.class, productCode);
    }

    public static void openOptionsMaster(Activity activity, String productCode) {
        open(activity, OptionsMasterActivity.class, productCode);
    }

    public static void openPlaceOrder(Activity activity, boolean finishCurrent) {
        open(activity, PlaceOrderActivity.class, null);
        // The caller is finished only after the new screen has been started, so back no longer
        // returns to it.
        if (finishCurrent)
            activity.finish();
    }

    public static void openAccount(Activity activity) {
        open(activity, AccountActivity.class, null);
    }

    public static void openPositions(Activity activity) {
        open(activity, PositionsActivity.class, null);
    }

    public static void openOrders(Activity activity) {
        open(activity, OrdersActivity.class, null);
    }

    public static void openTrades(Activity activity) {
        open(activity, TradesActivity.class, null);
    }

    /**
     * A null code leaves the extra out, while an empty string is still put. ProductActionMenuTest
     * sets this same key to open QuotePriceActivity and reads it from the chart intent.
     */
    private static void open(Activity activity, Class<?> screen, String productCode) {
        Intent intent = new Intent(activity, screen);
        if (productCode != null)
            intent.putExtra("ProductCode", productCode);
        activity.startActivity(intent);
    }

    public static int getColor(Activity activity, int colorRes) {
        // Context.getColor exists from API 23 on, and an unknown resource id makes it throw
        // Resources.NotFoundException.
        return activity.getColor(colorRes);
    }

    /** Up colour above 0, down colour below, black at 0. */
    public static int getValueColor(double value) {
        // NaN fails both comparisons, so it gets black, as do 0.0 and -0.0.
        return value > 0 ? upColor : value < 0 ? downColor : Color.BLACK;
    }
}
