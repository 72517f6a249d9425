/*
 * Drives the toolbar of QuotePriceActivity under Robolectric against the shared in-memory
 * TradingServer, which setUp resets and loads with account ACC1 holding 2 HSIZ5 at 100. Each test
 * starts the activity and taps toolbar views, then reads which screen the tap started. Other steps
 * change the server and then call pause().resume() or idle the main looper so the toolbar picks up
 * the new state. infoMode(), called before start(), turns the quick-menu preference off so the
 * toolbar shows an info bar of account figures. Tapping the item already selected opens nothing,
 * so a test taps another item before reopening one.
 */
package hk.com.elridex.spmobile.sptraderprohd.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.*;

import java.time.Duration;

import hk.com.elridex.pojo.account.SPApiAccInfo;
import hk.com.elridex.pojo.account.SPApiAccMarginData;
import hk.com.elridex.pojo.account.SPApiPos;
import hk.com.elridex.pojo.common.TServerHost;
import hk.com.elridex.pojo.price.TProduct;
import hk.com.elridex.spmobile.sptraderprohd.SPApplication;
import hk.com.elridex.spmobile.sptraderprohd.connections.ConnectionsStatusListActivity;
import hk.com.elridex.spmobile.sptraderprohd.quoteprice.QuotePriceActivity;
import hk.com.fulbright.android.elridex.fbsptraderprohd.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import spapistub.TradingServer;

@RunWith(RobolectricTestRunner.class)
public class SPToolbarFragmentTest {
    /**
     * This is the same instance the shadowed native wrapper answers from, and it is reset in setUp
     * because it outlives each test.
     */
    private final TradingServer server = TradingServer.get();
    private SPApplication app;
    private ActivityController<QuotePriceActivity> controller;
    private Activity activity;

    @Before
    public void setUp() {
        server.reset();
        app = (SPApplication) RuntimeEnvironment.getApplication();
        SPApiAccInfo acc = new SPApiAccInfo();
        acc.AccNo = "ACC1";
        acc.AccMkt.BaseCcy = "HKD";
        // The values are distinct so the info bar shows which figure lands where: B.P. 800, P/L
        // 50, I.M. 200, NAV 1,200, Trans. 5.
        acc.CashBal = 1000; acc.BuyingPower = 800; acc.NAV = 1200; acc.TodayTrans = 5; acc.IMargin = 200; acc.CommodityPL = 50;
        SPApiPos pos = new SPApiPos(); // 2 at 100, unpriced yet
        pos.ProdCode = "HSIZ5"; pos.Qty = 2; pos.AvgPrice = 100;
        // The position is keyed by product code in the account's position cache, and publish()
        // prices it through HSIZ5.
        acc.getPosMap().getCacheMap().put("HSIZ5", pos);
        server.addAccount(acc);
    }

    @Test
    public void newUserWorksThroughTheToolbarFromTheLauncher() {
        start();
        // Menu mode shows ten labelled items in this order.
        assertEquals("Place Order|Markets|Teletext|Account|Positions|Orders|Trades|Login|Preference|Connection", texts(R.id.textView0, R.id.textView1,
                R.id.textView2, R.id.textView3, R.id.textView4, R.id.textView5, R.id.textView6, R.id.textView7, R.id.textView8, R.id.textView9));
        assertEquals("PlaceOrderActivity", screen(R.id.menuView0));
        // Markets opens an intent whose data is a portal price URL carrying a session key.
        assertTrue(tap(R.id.menuView1).getDataString().contains("/portal/price?sessionKey=")); // the markets page
        assertEquals("TeletextActivity", screen(R.id.menuView2));
        // Preference opens no screen, only a "Coming soon" toast.
        tap(R.id.menuView8);
        assertEquals("Coming soon", ShadowToast.getTextOfLatestToast());
        assertEquals("MenuActivity", screen(R.id.imageButtonMenu));

        // An account the server does not know leaves the toolbar logged out with Account hidden.
        // The padded " ACC1 " then logs in as "ACC1", so the typed number is expected to be
        // trimmed.
        login("NOBODY");
        assertEquals("Not logged in", text(R.id.textViewAccNoVal));
        assertEquals(View.INVISIBLE, view(R.id.menuView3).getVisibility());
        login(" ACC1 ");
        assertEquals("ACC1", text(R.id.textViewAccNoVal));
        assertEquals(View.VISIBLE, view(R.id.menuView3).getVisibility());
        assertEquals("AccountActivity|PositionsActivity|OrdersActivity|TradesActivity",
                screen(R.id.menuView3) + "|" + screen(R.id.menuView4) + "|" + screen(R.id.menuView5) + "|" + screen(R.id.menuView6));
        // The account info area also opens AccountActivity.
        assertEquals("AccountActivity", screen(R.id.accountInfoContainer));

        assertEquals(View.GONE, view(R.id.badgeIcon).getVisibility());
        // The badge shows only after a remote notification and an idle that runs what it posted.
        app.getNotificationManager().onRemoteNotificationReceived();
        idle();
        assertEquals(View.VISIBLE, view(R.id.badgeIcon).getVisibility());

        assertEquals("ConnectionsStatusListActivity", screen(R.id.connectionStatusIconContainer));
        Adapter rows = ((ListView) Robolectric.buildActivity(ConnectionsStatusListActivity.class).setup().get().findViewById(android.R.id.list)).getAdapter();
        // The first three rows count three connected links, all up, and a ready server.
        assertEquals("Valid links: 3|Total links: 3|Server ready", rows.getItem(0) + "|" + rows.getItem(1) + "|" + rows.getItem(2));
    }

    @Test
    public void accountItemsFollowTradeReadinessAndLogin() {
        // With the trade link down before start, the account items show at full width and Login is
        // collapsed.
        server.setLinkDown(TServerHost.HOST_TYPE_TRADE, true);
        start();
        // Item 0's width serves as the full item width.
        int width = view(R.id.menuView0).getLayoutParams().width;
        assertItems(View.VISIBLE, width, View.INVISIBLE, 0);
        server.setLinkDown(TServerHost.HOST_TYPE_TRADE, false);
        // pause().resume() makes the toolbar read the server again; with the trade link up and no
        // account, only Login shows.
        controller.pause().resume();
        assertItems(View.INVISIBLE, 0, View.VISIBLE, width);
        // Once an account is logged in, both the account items and Login are shown.
        app.getApiProxyWrapper().switchAccount("ACC1");
        idle();
        assertItems(View.VISIBLE, width, View.VISIBLE, width);
        // Preference and Connection are collapsed to width 0 in this state.
        for (int id : new int[] { R.id.menuView8, R.id.menuView9 })
            assertEquals(0, view(id).getLayoutParams().width);
    }

    @Test
    public void infoBarShowsTheValuesOfTheServerMode() {
        infoMode();
        start();
        assertEquals("Place Order|Markets|Teletext", texts(R.id.textView0InfoMode, R.id.textView1InfoMode, R.id.textView2InfoMode));
        // Before any account is logged in, the three values are dashes.
        assertInfo("B.P.|Total P/L|I.M.|-|-|-");
        app.getApiProxyWrapper().switchAccount("ACC1");
        idle();
        // Values show two decimals and the base currency HKD.
        assertInfo("B.P.|Total P/L|I.M.|800.00 HKD|50.00 HKD|200.00 HKD");
        SPApiAccMarginData margin = new SPApiAccMarginData();
        margin.AccNo = "ACC1"; margin.StockOptionValue = 300;
        server.setMarginData(margin);
        // Options-value mode puts the margin data's stock option value, 300, in the middle slot.
        server.setOptionsValueMode(true);
        controller.pause().resume();
        assertInfo("B.P.|Opt. Val.|I.M.|800.00 HKD|300.00 HKD|200.00 HKD");
        // NAV mode, with options mode still on, puts NAV in the middle and today's transactions
        // third, and 1200 shows with a thousands separator.
        server.setNavMode(true);
        controller.pause().resume();
        assertInfo("B.P.|NAV|Trans.|800.00 HKD|1,200.00 HKD|5.00 HKD");
        assertEquals("TeletextActivity", screen(R.id.menuView2InfoMode)); // each label opens its own screen
        // Moving the selection to item 0 lets item 2 be tapped again below, since retapping the
        // selected item opens nothing.
        tap(R.id.menuView0InfoMode);
        server.setOptionsMaster(true, false);
        controller.pause().resume();
        // With options master on, item 2 is relabelled and opens OptionsMasterActivity.
        assertEquals("Options Master|OptionsMasterActivity", text(R.id.textView2InfoMode) + "|" + screen(R.id.menuView2InfoMode));
    }

    @Test
    public void pushedValuesAreThrottledUnlessARefreshForcesThem() {
        infoMode();
        app.getApiProxyWrapper().switchAccount("ACC1");
        start();
        assertEquals("50.00 HKD", text(R.id.textViewInfo1Value));
        publish(110);
        // The new price is not shown straight away.
        assertEquals("50.00 HKD", text(R.id.textViewInfo1Value));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // After 200 ms, an account push shows the repriced P/L: (110 − 100) × 2 = 20.
        server.pushAccountInfo("ACC1");
        idle();
        assertEquals("20.00 HKD", text(R.id.textViewInfo1Value));
        publish(120);
        // The display is held back again right after the last update.
        assertEquals("20.00 HKD", text(R.id.textViewInfo1Value));
        ((BaseActivity) activity).refresh();
        // refresh() shows (120 − 100) × 2 = 40 without waiting.
        assertEquals("40.00 HKD", text(R.id.textViewInfo1Value));
    }

    @Test
    public void connectionIconIsGreenRedOrYellow() {
        start();
        ImageView icon = (ImageView) view(R.id.imageViewConnectionStatus);
        // With all links up, the icon is green; one link down turns it red, and a disconnect turns
        // it yellow.
        assertEquals(R.drawable.greenicon, shadowOf(icon.getDrawable()).getCreatedFromResId());
        server.setLinkDown(TServerHost.HOST_TYPE_PRICE, true);
        controller.pause().resume();
        assertEquals(R.drawable.redicon, shadowOf(icon.getDrawable()).getCreatedFromResId());
        server.disconnect();
        controller.pause().resume();
        assertEquals(R.drawable.yellowicon, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void retappingTheSelectedItemIsIgnoredExceptLogin() {
        start();
        assertNotNull(tap(R.id.menuView2));
        // Retapping the selected item starts nothing.
        assertNull(tap(R.id.menuView2));
        tap(R.id.menuView7);
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        tap(R.id.menuView7);
        // Login is the exception, because each tap opens a new dialog.
        assertNotSame(first, ShadowAlertDialog.getLatestAlertDialog());
    }

    private void start() {
        // The activity is built with no intent, and unlike the chart test, start() does not idle
        // the looper.
        controller = Robolectric.buildActivity(QuotePriceActivity.class).setup();
        activity = controller.get();
    }

    private void infoMode() {
        // commit() writes synchronously, so the setting is in place before start() builds the
        // activity.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("ShowMainQuickMenu", false).commit();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private String texts(int... ids) {
        StringBuilder shown = new StringBuilder();
        for (int id : ids)
            shown.append(shown.length() > 0 ? "|" : "").append(text(id));
        return shown.toString();
    }

    /** Taps the view and returns the screen it opened, or null. */
    private Intent tap(int id) {
        view(id).performClick();
        idle();
        // getNextStartedActivity also removes the intent, so each tap is judged only by what it
        // started.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Taps the view and returns the simple name of the screen it opened. */
    private String screen(int id) {
        // This throws a NullPointerException when the tap started nothing; the regex keeps what
        // follows the last dot.
        return tap(id).getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    private void login(String account) {
        tap(R.id.menuView7);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(account);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** A new last price of the account's position. */
    private void publish(double last) {
        TProduct product = new TProduct();
        // Only the code and last price are set, which is enough to price the account's HSIZ5
        // position.
        product.ProdCode = "HSIZ5"; product.Last = new double[] { last };
        server.publish(product);
        idle();
    }

    private void assertItems(int accountItems, int accountWidth, int loginItem, int loginWidth) {
        for (int id : new int[] { R.id.menuView3, R.id.menuView4, R.id.menuView5, R.id.menuView6 }) {
            assertEquals(accountItems, view(id).getVisibility());
            // Hidden items are also collapsed to width 0, while visible ones keep the full width.
            assertEquals(accountWidth, view(id).getLayoutParams().width);
        }
        assertEquals(loginItem, view(R.id.menuView7).getVisibility());
        assertEquals(loginWidth, view(R.id.menuView7).getLayoutParams().width);
    }

    private void assertInfo(String expected) {
        assertEquals(expected, texts(R.id.textViewInfo0Header, R.id.textViewInfo1Header, R.id.textViewInfo2Header,
                R.id.textViewInfo0Value, R.id.textViewInfo1Value, R.id.textViewInfo2Value));
    }
}
