package hk.com.elridex.spapi;

import static org.junit.Assert.*;

import hk.com.elridex.pojo.account.*;
import hk.com.elridex.pojo.analytics.OptionsGreeks;
import hk.com.elridex.pojo.common.TServerHost;
import hk.com.elridex.pojo.order.SPApiOrder;
import hk.com.elridex.pojo.price.*;
import hk.com.elridex.spapi.listener.*;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import spapistub.TradingServer;

@RunWith(RobolectricTestRunner.class)
public class SPNativeApiProxyWrapperTest {
    private final TradingServer srv = TradingServer.get();
    private final SPNativeApiProxyWrapper api = SPNativeApiProxyWrapper.getInstance();
    private final List<String> events = new ArrayList<>();
    private final MarketDataListener prices = p -> events.add(p.ProdCode + "@" + p.Last[0]);
    private final AccountDataListener accounts = new AccountDataListener() {
        public void onAccountLogin(String acc) { events.add("in " + acc); }
        public void onAccountLogout(String acc) { events.add("out " + acc); }
    };

    @Before
    public void setUp() { srv.reset(); }

    private void publish(String code, double last, char priceMode) {
        TProduct p = new TProduct();
        p.ProdCode = code;
        p.Last = new double[] {last};
        p.PriceMode = priceMode;
        srv.publish(p);
    }

    private void account(String acc, double cash) { // holds 2 HSIZ5 bought at 100
        SPApiAccInfo a = new SPApiAccInfo();
        a.AccNo = acc;
        a.CashBal = cash;
        SPApiPos pos = new SPApiPos();
        pos.ProdCode = "HSIZ5";
        pos.Qty = 2;
        pos.AvgPrice = 100;
        a.getPosMap().getCacheMap().put(pos.ProdCode, pos);
        srv.addAccount(a);
    }

    private SPApiAccInfo cached(String acc) { return api.getCacheHolder().getAccountCache().getAccInfo(acc, false); }

    private SPApiOrder order(int instNo) {
        SPApiOrder o = new SPApiOrder();
        o.AccNo = "A1";
        o.InstNo = instNo;
        o.Price = o.Qty = 10;
        return o;
    }

    private String statuses() {
        StringBuilder sb = new StringBuilder();
        srv.orders().forEach(o -> sb.append(o.Status));
        return sb.toString();
    }

    @Test
    public void listenersAreAddedAndRemoved() {
        OrderEventListener order = new OrderEventListener() {};
        TradeEventListener trade = new TradeEventListener() {};
        TradingAdminEventListener admin = new TradingAdminEventListener() {};
        SPNativeApiProxyEventListener push = events::add;
        api.addAccountListener(accounts);
        api.addOrderListener(order);
        api.addTradeListener(trade);
        api.addAdminListener(admin);
        api.addProxyListener(push);
        assertEquals(List.of(order, trade, admin), List.of(srv.listeners("order").get(0), srv.listeners("trade").get(0), srv.listeners("admin").get(0)));
        srv.pushAccountInfo("A1");
        assertEquals(List.of("A1"), events);
        api.removeAccountListener(accounts);
        api.removeOrderListener(order);
        api.removeTradeListener(trade);
        api.removeAdminListener(admin);
        api.removeProxyListener(push);
        for (String kind : new String[] {"account", "order", "trade", "admin", "proxy"})
            assertTrue(srv.listeners(kind).isEmpty());
    }

    @Test
    public void pricesReachCacheSubscribersAndSnapshots() {
        api.subscribePriceFeed("HSIZ5", prices);
        publish("HSIZ5", 101, '\0');
        assertEquals(101, api.getCacheHolder().getProductCache().getProduct("HSIZ5", false).Last[0], 0);
        api.unsubscribePriceFeed("HSIZ5", prices);
        publish("HSIZ5", 102, '\0');
        TickerDataListener ticker = new TickerDataListener() {};
        api.subscribeTickerFeed("HSIZ5", ticker);
        assertEquals(List.of(ticker), srv.listeners("ticker:HSIZ5"));
        api.unsubscribeTickerFeed("HSIZ5", ticker);
        assertTrue(srv.listeners("ticker:HSIZ5").isEmpty());
        TQuoteUser u = new TQuoteUser();
        u.ProdCode = "HSIZ5";
        u.RemainingQuota = 1;
        srv.addQuoteUser(u);
        api.requestSnapPrice("HSIZ5", true, prices);
        api.requestSnapPriceWithFlags("HSIZ5", false, true, prices); // no quota left: no answer
        assertEquals(List.of("HSIZ5@101.0", "HSIZ5@102.0"), events);
        assertEquals(0, api.getTradeContext().getQuoteUser("HSIZ5").RemainingQuota);
        assertEquals(true, srv.requests("snap").get(1)[2]);
    }

    @Test
    public void subscribeQuoteBranches() {
        srv.setSnapPriceAllowed(true);
        publish("N1", 1, '\0');
        api.subscribeQuote("N1", prices, true, false, false); // feed only
        api.subscribeQuote("N1", prices, true, false, true); // feed, and a snapshot flagged allowed && out of session
        publish("S1", 1, '\u0004');
        api.subscribeQuote("S1", prices, true, false, false); // special mode: snapshot only, flag as given
        api.subscribeQuote("S1", prices, false, true, true); // equity: allowed && out of session
        List<Object[]> snaps = srv.requests("snap");
        assertEquals(3, snaps.size());
        assertArrayEquals(new Object[] {"N1", false, false}, snaps.get(0));
        assertArrayEquals(new Object[] {"S1", true, false}, snaps.get(1));
        assertArrayEquals(new Object[] {"S1", true, false}, snaps.get(2));
        assertEquals(List.of(prices), srv.listeners("price:N1"));
        assertTrue(srv.listeners("price:S1").isEmpty());
    }

    @Test
    public void emptyCodesDoNothing() {
        for (String code : new String[] {"", null}) {
            api.subscribeQuote(code, prices, true, true, true);
            api.subscribePriceFeed(code, prices);
            api.requestSnapPriceWithFlags(code, true, true, prices);
            api.sendQuote(code, 1, 'B');
            api.setDeviceInfo(code, "phone");
            api.setDeviceInfo("serial", code);
        }
        assertTrue(srv.requests("snap").isEmpty() && srv.requests("quote").isEmpty() && srv.devices().isEmpty());
        account("", 0);
        api.login("");
        publish("HSIZ5", 110, '\0');
        api.recalcBuyingPowerAndPL("");
        assertEquals(0, cached("").CommodityPL, 0);
    }

    @Test
    public void accountsLogInRecalcAndLogOut() {
        account("A1", 1000);
        account("A2", 0);
        api.addAccountListener(accounts);
        api.login("NOPE");
        api.login("A1");
        api.login("A2");
        publish("HSIZ5", 110, '\0');
        api.recalcBuyingPowerAndPL("A1");
        assertEquals(20, cached("A1").CommodityPL, 1e-9);
        assertEquals(1020, cached("A1").BuyingPower, 1e-9);
        api.logout("A1");
        assertNull(cached("A1"));
        api.logoutAll();
        assertEquals(List.of("in A1", "in A2", "out A1", "out A2"), events);
    }

    @Test
    public void switchAccountBranches() {
        account("A1", 0);
        api.switchAccount("A1"); // no last account: log in
        assertEquals("A1", api.getLoginId());
        assertNotNull(cached("A1"));
        api.setLastAccount("A1");
        api.switchAccount("A2"); // another account: the last one is logged out
        assertEquals("A2", api.getLoginId());
        assertNull(cached("A1"));
    }

    @Test
    public void orderBook() {
        SPApiOrder working = order(7);
        api.addOrder(working);
        api.queueInactiveOrder(order(8));
        api.submitOrderForApproval(order(9), 2, 5L, 3, 1e6, "HKD");
        List<SPApiOrder> book = srv.orders();
        assertEquals("123", statuses()); // working, inactive, waiting for approval
        api.activateOrdersBy("A1", 8);
        api.deactivateOrdersBy("A1", 7);
        assertEquals("213", statuses());
        api.deactivateAllOrders("A1");
        assertEquals("223", statuses());
        api.activateAll("A1");
        assertEquals("113", statuses());
        api.amendOrder(working, 0.5, 2);
        assertEquals(10.5 + 12, book.get(0).Price + book.get(0).Qty, 0);
        api.removeOrdersBy("A1", 7, null, null); // the null exchange number reaches the server as ""
        assertEquals("", srv.requests("deleteOrderBy").get(0)[3]);
        assertEquals(2, book.size());
        api.removeAllOrders("A1");
        assertTrue(book.isEmpty());
    }

    @Test
    public void connectionHostsAndIdleTime() {
        assertEquals("127.0.0.1", api.getServerHost(TServerHost.HOST_TYPE_WEB).Host);
        assertTrue(api.isServerReady());
        srv.setLinkDown(TServerHost.HOST_TYPE_PRICE, true);
        assertEquals(2, api.getConnectionStatus().getValidLinks());
        api.init("fp1", false, 1, 2, 3);
        assertTrue(api.verifyTServer("fp1") == 0 && api.verifyTServer("other") != 0);
        TServerHost alt = new TServerHost();
        alt.Host = "10.0.0.2";
        ArrayList<TServerHost> list = new ArrayList<>(List.of(api.getServerHost(2), alt));
        api.overrideQuotePriceHosts(list, 1);
        assertEquals("10.0.0.2", api.getConnectedServerHost(TServerHost.HOST_TYPE_PRICE).Host);
        assertTrue(api.switchPServerQuotePrice(true));
        assertEquals("127.0.0.1", api.getServerHost(2).Host);
        api.overrideTickerHosts(list, 0);
        assertTrue(!api.switchPServerTicker("HSIZ5", 4) && api.switchPServerTicker(false));
        api.resetPServerTickerHostList();
        assertEquals("127.0.0.1", api.getServerHost(3).Host);
        api.resetTServerLoadBalanceTrialCount();
        assertTrue(api.connectServer(true, false, 0));
        assertEquals(1, srv.trialCount());
        api.updateLastTouchTime();
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(5));
        api.requestIdleTimeUpdate();
        assertEquals(5000, srv.idleTimeMs());
        srv.disconnect();
        assertFalse(api.getServerHost(1) != null || api.isServerReady());
        assertTrue(api.connectServer(false, false, 0));
    }

    @Test
    public void limitRequests() {
        api.requestMaxMarginChange("A1", 1);
        api.requestMaxLoanLimitChange("A1", 2);
        api.requestCreditLimitChange("A1", 3);
        api.requestTradingLimitChange("A1", 4);
        double[] got = {srv.limit("A1", "maxMargin"), srv.limit("A1", "loanLimit"), srv.limit("A1", "creditLimit"), srv.limit("A1", "tradingLimit")};
        assertArrayEquals(new double[] {1, 2, 3, 4}, got, 0);
    }

    @Test
    public void greeksLandInTheCachedEntryAndVolatilityIsImplied() {
        OptionsGreeks g = api.calculateEuropeanOptionsGreeks("C100", 'C', 100, 90, 0.3, 100, 0.02, 0.01, 0.01, 1, 365);
        assertSame(g, api.getCacheHolder().getOptionsMasterCache().getOrCreate("C100"));
        assertTrue(g.Price > 0 && g.Delta > 0 && g.Delta < 1);
        assertEquals(0.3, api.calculateImpliedVolatility('C', 100, 90, 100, 0.02, g.Price, 0.01), 1e-6);
    }

    @Test
    public void signInAndDevices() {
        api.setLoginInfo("u1", "t1");
        api.setToken("t2");
        assertEquals("u1 t2", srv.user() + " " + srv.token());
        api.setDeviceInfo("SN1", "phone");
        int ref = srv.devices().keySet().iterator().next();
        api.queryAuthenticatedDeviceList();
        assertEquals(List.of(ref), srv.requests("deviceList").get(0)[0]);
        api.revokeDeviceWithInfo(ref, "lost");
        api.revokeDevice(ref);
        assertEquals(1, srv.requests("revoke").size());
        api.requestUserChallenge(1);
        long challenge = srv.challengeRef();
        api.answerUserChallenge(challenge + 1, 30, 'N', "x", 'T', 1);
        api.answerUserChallengeSigned(challenge, 30, 'N', "x", 'T', 1, "s", "sig");
        assertEquals(1, srv.requests("challengeAnswer").size());
        api.updatePassword(null, "p1");
        api.updatePassword("wrong", "p2");
        assertEquals("p1", srv.password());
        String signed = api.signText("a", "s");
        api.generateKeys();
        assertNotEquals(signed, api.signText("a", "s"));
        assertNotEquals(api.encryptLocal("k", "a", 1), api.encryptLocal("k", "a", 2));
        assertEquals(16, api.encryptFinal("a", "t", 16, 1).length());
        assertTrue(api.generateClientTotp("t", 1, 2).matches("\\d{6}"));
    }

    @Test
    public void languageKeysFactorsAndQuotes() {
        assertSame(api, SPNativeApiProxyWrapper.getInstance());
        api.setLanguage(types.Language.ENGLISH);
        assertEquals(types.Language.ENGLISH, api.getLanguage());
        assertFalse(api.getRestApiKey().isEmpty() || api.fetchChartKey().isEmpty());
        TProduct p = new TProduct();
        p.ProdCode = "HSIZ5";
        p.InstCode = "HSI";
        srv.publish(p);
        srv.setQtyDisplayFactor("HSI", 0.5);
        srv.setQtyDisplayMultiplier("HSIZ5", 50);
        assertEquals(0.5, api.getQtyDisplayFactorByInstrumentCode("HSI"), 0);
        assertEquals(0.5 * 50, api.getQtyDisplayFactorByProductCode("HSIZ5") * api.getQtyDisplayMultiplierByProductCode("HSIZ5"), 0);
        api.sendQuote("HSIZ5", 3, 'B');
        assertArrayEquals(new Object[] {"HSIZ5", 3.0, 'B'}, srv.requests("quote").get(0));
    }
}
