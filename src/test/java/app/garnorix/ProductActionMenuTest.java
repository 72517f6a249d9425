/*
 * Robolectric tests of the quote view's Actions menu, run against the TradingServer stub. Each
 * test starts from a reset server holding product HSIZ4 at 20000 and a snapshot quote user with
 * quota 2. The helpers open QuotePriceActivity, tap Actions, read the titles from the latest
 * dialog's ListView, tap a row, and check the intents the quote view starts next. tap() and list()
 * read the latest dialog, so menu() must come before each tap.
 */
package app.garnorix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import hk.com.elridex.pojo.account.SPApiAccInfo;
import hk.com.elridex.pojo.price.TProduct;
import hk.com.elridex.pojo.price.TQuoteUser;
import hk.com.elridex.spmobile.sptraderprohd.SPApplication;
import hk.com.elridex.spmobile.sptraderprohd.chart.SPChartActivity;
import hk.com.elridex.spmobile.sptraderprohd.quoteprice.QuotePriceActivity;
import hk.com.elridex.spmobile.sptraderprohd.screens.TeletextActivity;
import hk.com.elridex.spmobile.sptraderprohd.watchlist.ProductSearchActivity;
import hk.com.fulbright.android.elridex.fbsptraderprohd.R;
import java.util.ArrayList;
import java.util.List;
import menu.ActionItem;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import search.SearchViewMode;
import spapistub.TradingServer;

@RunWith(RobolectricTestRunner.class)
public class ProductActionMenuTest {
    /**
     * A single shared stub, reset before every test so that products, accounts and quote users do
     * not carry over between tests.
     */
    private final TradingServer server = TradingServer.get();
    /**
     * The QuotePriceActivity opened last; shown(), menu(), started() and view() all read this one.
     */
    private Activity quote;

    @Before
    public void setUp() {
        server.reset();
        server.setFeature(80, true);
        server.publish(product("HSIZ4", 1, 20000));
        // Quota 2 yields the title "Snapshot Quote (Quota:2)"; after one snapshot tap,
        // actionsFromTheQuoteView sees Quota:1.
        quoteUser("HSIZ4", true, 2);
    }

    @Test
    public void actionsFromTheQuoteView() {
        open("HSIZ4");
        assertEquals("HSIZ4 20000 Not bookmarked", shown());
        assertEquals(List.of("Search Product", "Snapshot Quote (Quota:2)", "Teletext", "Chart", "Add Bookmark", "Product Info", "Markets"), menu());
        tap("Search Product");
        Intent next = started(ProductSearchActivity.class);
        assertEquals(SearchViewMode.BOOKMARKABLE, next.getSerializableExtra("ProductSearchViewMode"));
        // Reopened because every tap closes the menu, which tap() asserts.
        menu();
        tap("Chart");
        assertEquals("HSIZ4", started(SPChartActivity.class).getStringExtra("ProductCode"));
        menu();
        tap("Add Bookmark");
        assertEquals("HSIZ4 20000 Bookmarked", shown());
        assertTrue(menu().contains("Remove Bookmark"));
        tap("Remove Bookmark");
        assertEquals("HSIZ4 20000 Not bookmarked", shown());
        // The new price is checked only after the snapshot tap, which is what shows 20150.
        server.setPrice(product("HSIZ4", 1, 20150));
        menu();
        tap("Snapshot Quote (Quota:2)");
        assertEquals("HSIZ4 20150 Not bookmarked", shown());
        assertTrue(menu().containsAll(List.of("Snapshot Quote (Quota:1)", "Add Bookmark")));
        // No menu() call here, because the containsAll check just above already opened it.
        tap("Product Info");
        assertTrue(view().matches("http://.*/portal/product\\?sessionKey=.*&prodCode=HSIZ4"));
        menu();
        tap("Markets");
        assertTrue(view().matches("http://.*/portal/price\\?sessionKey=.*&prodCode=HSIZ4"));
        menu();
        tap("Teletext");
        started(TeletextActivity.class);
    }

    @Test
    public void pickedSearchResultIsBookmarkedAndShown() {
        server.publish(product("HHIZ4", 1, 8000));
        open(null);
        // Price and bookmark texts are empty with no product, which leaves the two trailing
        // spaces.
        assertEquals("No product  ", shown());
        menu();
        tap("Search Product");
        // Built from the intent the quote view started, so the search screen gets the same extras,
        // such as the view mode.
        Activity search = Robolectric.buildActivity(ProductSearchActivity.class, started(ProductSearchActivity.class)).setup().get();
        ((EditText) search.findViewById(R.id.searchText)).setText("hh");
        ListView results = search.findViewById(R.id.searchResults);
        assertEquals(1, results.getCount());
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        idle();
        assertTrue(search.isFinishing());
        assertEquals("HHIZ4 8000 Bookmarked", shown());
    }

    @Test
    public void entriesFollowProductQuoteFeatureAndPortal() {
        List<String> noProduct = List.of("Search Product", "Chart", "Markets");
        open(null);
        assertEquals(noProduct, menu());
        // A code that was never published gives the same entries as no code.
        open("NONE");
        assertEquals(noProduct, menu());
        // ODD has type 9 and a quote user, while NOQ has type 1 and none; neither gets the
        // Snapshot Quote or Teletext entries that HSIZ4, with both, has.
        server.publish(product("ODD", 9, 5));
        quoteUser("ODD", true, 1);
        server.publish(product("NOQ", 1, 5));
        for (String code : List.of("ODD", "NOQ")) {
            open(code);
            assertEquals(List.of("Search Product", "Chart", "Add Bookmark", "Product Info", "Markets"), menu());
        }
        // A later quote user for the same code takes effect: without the snapshot flag, Snapshot
        // Quote drops out and Teletext stays.
        quoteUser("HSIZ4", false, 3);
        open("HSIZ4");
        assertEquals(List.of("Search Product", "Teletext", "Chart", "Add Bookmark", "Product Info", "Markets"), menu());
        // The menu is rebuilt on every open without reopening the view, and a quota of -1 is
        // titled Quota:0.
        quoteUser("HSIZ4", true, -1);
        assertEquals("Snapshot Quote (Quota:0)", menu().get(1));
        server.setFeature(80, false);
        server.disconnect();
        // Feature off and server disconnected together remove Chart and Markets.
        assertEquals(List.of("Search Product", "Snapshot Quote (Quota:0)", "Teletext", "Add Bookmark", "Product Info"), menu());
    }

    @Test
    public void bookmarksAreKeptPerAccount() {
        SPApplication app = (SPApplication) RuntimeEnvironment.getApplication();
        for (String accNo : List.of("A1", "B2")) {
            SPApiAccInfo account = new SPApiAccInfo();
            account.AccNo = accNo;
            server.addAccount(account);
        }
        app.getApiProxyWrapper().switchAccount("A1");
        open("HSIZ4");
        menu();
        tap("Add Bookmark");
        app.getApiProxyWrapper().switchAccount("B2");
        idle();
        assertEquals("HSIZ4 20000 Not bookmarked", shown()); // the login redraws the open quote view
        assertTrue(menu().contains("Add Bookmark"));
        tap("Add Bookmark");
        menu();
        tap("Remove Bookmark");
        // With no code, the view shows a bookmarked product of the current account. B2's bookmark
        // was just removed, so nothing shows; A1 still has HSIZ4.
        open(null);
        assertEquals("No product  ", shown());
        app.getApiProxyWrapper().switchAccount("A1");
        open(null);
        assertEquals("HSIZ4 20000 Bookmarked", shown());
        assertTrue(menu().contains("Remove Bookmark"));
    }

    /**
     * The price is the first element of Last, so a one-element array is enough for the view.
     */
    private static TProduct product(String code, int type, double last) {
        TProduct p = new TProduct();
        p.ProdCode = code;
        p.ProdType = type;
        p.TickSize = 1;
        p.Last = new double[] { last };
        return p;
    }

    private void quoteUser(String code, boolean snapshot, int quota) {
        TQuoteUser user = new TQuoteUser();
        user.ProdCode = code;
        user.IsSnapPriceUser = snapshot;
        user.RemainingQuota = quota;
        server.addQuoteUser(user);
    }

    private void open(String code) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuotePriceActivity.class);
        if (code != null)
            intent.putExtra("ProductCode", code);
        // Builds a fresh activity each call and runs it through setup(); the previous one is not
        // finished.
        quote = Robolectric.buildActivity(QuotePriceActivity.class, intent).setup().get();
        idle();
    }

    /** Code, price and bookmark state as the quote view shows them. */
    private String shown() {
        return text(R.id.quoteProductCode) + " " + text(R.id.quotePrice) + " " + text(R.id.quoteBookmarkState);
    }

    private String text(int id) {
        return ((TextView) quote.findViewById(id)).getText().toString();
    }

    /** Taps Actions and returns the titles the menu lists. */
    private List<String> menu() {
        // idle() lets the dialog show before its list is read.
        quote.findViewById(R.id.quoteActionsButton).performClick();
        idle();
        List<String> titles = new ArrayList<>();
        // list() fetches the latest dialog again on each pass, so no other dialog may open while
        // the titles are read.
        for (int i = 0; i < list().getCount(); i++)
            titles.add(((ActionItem) list().getItemAtPosition(i)).getTitle());
        return titles;
    }

    /** Taps the menu row with the title; the menu closes. */
    private void tap(String title) {
        ListView list = list();
        int i = menuIndex(list, title);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private static int menuIndex(ListView list, String title) {
        for (int i = 0; i < list.getCount(); i++)
            if (((ActionItem) list.getItemAtPosition(i)).getTitle().equals(title))
                return i;
        // Fails the test and names the missing title.
        throw new AssertionError("no entry " + title);
    }

    private ListView list() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.findViewById(android.R.id.list);
    }

    private Intent started(Class<?> screen) {
        // Robolectric hands out started intents one at a time, in start order, so each started()
        // call must match the next start. With none left it returns null, and the check throws.
        Intent next = shadowOf(quote).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The page of the next ACTION_VIEW. */
    private String view() {
        Intent next = shadowOf(quote).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        return next.getDataString();
    }

    private static void idle() {
        // Runs the tasks already queued on the main looper, so clicks and posted redraws take
        // effect before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
