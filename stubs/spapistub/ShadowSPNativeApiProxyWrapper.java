// Stand-in for the native library spapi-jni (not here): a Robolectric shadow that answers each
// private native of SPNativeApiProxyWrapper from the in-memory TradingServer.
package spapistub;

import static hk.com.elridex.pojo.order.SPApiOrder.*;
import static spapistub.TradingServer.copy;
import static spapistub.TradingServer.hash;

import android.os.SystemClock;
import hk.com.elridex.dto.auth.KeyPair;
import hk.com.elridex.dto.common.ConnectionStatusInfo;
import hk.com.elridex.pojo.analytics.OptionsGreeks;
import hk.com.elridex.pojo.common.TServerHost;
import hk.com.elridex.pojo.order.SPApiOrder;
import hk.com.elridex.pojo.price.TProduct;
import hk.com.elridex.pojo.price.TQuoteUser;
import hk.com.elridex.spapi.SPNativeApiProxyWrapper;
import hk.com.elridex.spapi.listener.*;
import hk.com.elridex.spcore.cache.CacheHolder;
import java.util.ArrayList;
import java.util.Objects;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(value = SPNativeApiProxyWrapper.class, isInAndroidSdk = false)
public class ShadowSPNativeApiProxyWrapper {
    @RealObject SPNativeApiProxyWrapper real;
    private final TradingServer s = TradingServer.get();

    @Implementation protected long alloc() { s.wrapper = real; return System.identityHashCode(real); }
    @Implementation protected void dealloc(long h) { if (s.wrapper == real) s.wrapper = null; }
    @Implementation protected void setCacheHolderRef(long h, CacheHolder c) { s.cache = c; }

    // ---- listeners ----
    private void add(String key, Object l) { if (l != null) s.list(key).addIfAbsent(l); }
    private void remove(String key, Object l) { s.list(key).remove(l); }
    @Implementation protected void addAccountDataListener(long h, AccountDataListener l, long id) { add("account", l); }
    @Implementation protected void removeAccountDataEventListener(long h, AccountDataListener l, long id) { remove("account", l); }
    @Implementation protected void addOrderEventListener(long h, OrderEventListener l, long id) { add("order", l); }
    @Implementation protected void removeOrderEventListener(long h, OrderEventListener l, long id) { remove("order", l); }
    @Implementation protected void addTradeEventListener(long h, TradeEventListener l, long id) { add("trade", l); }
    @Implementation protected void removeTradeEventListener(long h, TradeEventListener l, long id) { remove("trade", l); }
    @Implementation protected void addSPNativeApiProxyEventListener(long h, SPNativeApiProxyEventListener l, long id) { add("proxy", l); }
    @Implementation protected void removeSPNativeApiProxyEventListener(long h, SPNativeApiProxyEventListener l, long id) { remove("proxy", l); }
    @Implementation protected void addTradingAdminEventListener(long h, TradingAdminEventListener l, long id) { add("admin", l); }
    @Implementation protected void removeTradingAdminEventListener(long h, TradingAdminEventListener l, long id) { remove("admin", l); }

    // ---- prices ----
    @Implementation protected void subscribePrice(long h, String code, MarketDataListener l) {
        add("price:" + code, l);
        if (l != null && s.prices.containsKey(code)) l.onPriceUpdate(s.toCache(code)); // the current image
    }
    @Implementation protected void unsubscribePrice(long h, String code, MarketDataListener l, long id) { remove("price:" + code, l); }
    @Implementation protected void subscribeTicker(long h, String code, TickerDataListener l) { add("ticker:" + code, l); }
    @Implementation protected void unsubscribeTicker(long h, String code, TickerDataListener l) { remove("ticker:" + code, l); }
    /** A snapshot costs one of the quote user's remaining quota; none left or unknown product: no answer. */
    @Implementation protected void getSnapPrice(long h, String code, boolean eod, boolean snapExpiry, MarketDataListener l) {
        s.log("snap", code, eod, snapExpiry);
        TQuoteUser user = s.quoteUsers.get(code);
        TProduct p = s.toCache(code);
        if (p == null || user == null || user.RemainingQuota <= 0) return;
        user.RemainingQuota--;
        if (l != null) l.onPriceUpdate(p);
    }

    // ---- idle time, limits ----
    @Implementation protected void updateLastTouchTime(long h) { s.lastTouch = SystemClock.elapsedRealtime(); }
    @Implementation protected void sendIdleTimeUpdateRequest(long h) { s.idleMs = SystemClock.elapsedRealtime() - s.lastTouch; }
    @Implementation protected void startIdleTimeUpdateScheduleTask(long h) { sendIdleTimeUpdateRequest(h); }
    private void limit(String acc, String kind, double v) { s.log(kind, acc, v); s.limits.put(acc + ":" + kind, v); }
    @Implementation protected void sendMaxMarginChangeRequest(long h, String acc, double v) { limit(acc, "maxMargin", v); }
    @Implementation protected void sendMaxLoanLimitChangeRequest(long h, String acc, double v) { limit(acc, "loanLimit", v); }
    @Implementation protected void sendCreditLimitChangeRequest(long h, String acc, double v) { limit(acc, "creditLimit", v); }
    @Implementation protected void sendTradingLimitChangeRequest(long h, String acc, double v) { limit(acc, "tradingLimit", v); }

    // ---- orders ----
    private void take(SPApiOrder o, int status) { // the server's number and status are written back to the caller's order
        o.IntOrderNo = ++s.orderSeq;
        o.Status = status;
        s.orders.add(copy(o));
    }
    private void move(String acc, Integer instNo, int from, int to) {
        for (SPApiOrder o : s.orders)
            if (o.Status == from && Objects.equals(o.AccNo, acc) && (instNo == null || o.InstNo == instNo)) o.Status = to;
    }
    @Implementation protected void addOrder(long h, SPApiOrder o) { take(o, STATUS_WORKING); }
    @Implementation protected void addInactiveOrder(long h, SPApiOrder o) { take(o, STATUS_INACTIVE); }
    @Implementation protected void addOrderForApproval(long h, SPApiOrder o, int minMakers, long groupSeq, int totalMakers, double checkerLimit, String ccy) {
        o.MinNumOfMaker = minMakers; o.OrderGroupSeq = groupSeq; o.TotalNumOfMaker = totalMakers; o.CheckerLimit = checkerLimit; o.LimitCcy = ccy;
        take(o, STATUS_PENDING_APPROVAL);
    }
    /** The book's order (same number, else same account and client id) gets the order's price and quantity plus the offsets. */
    @Implementation protected void changeOrder(long h, SPApiOrder o, double pricePov, double volPov) {
        for (SPApiOrder b : s.orders)
            if (o.IntOrderNo != 0 ? b.IntOrderNo == o.IntOrderNo : Objects.equals(b.AccNo, o.AccNo) && Objects.equals(b.ClOrderId, o.ClOrderId)) {
                b.Price = o.Price + pricePov;
                b.Qty = o.Qty + volPov;
            }
    }
    @Implementation protected void activateAllOrders(long h, String acc) { move(acc, null, STATUS_INACTIVE, STATUS_WORKING); }
    @Implementation protected void activateOrderBy(long h, String acc, int instNo) { move(acc, instNo, STATUS_INACTIVE, STATUS_WORKING); }
    @Implementation protected void inactivateAllOrders(long h, String acc) { move(acc, null, STATUS_WORKING, STATUS_INACTIVE); }
    @Implementation protected void inactivateOrderBy(long h, String acc, int instNo) { move(acc, instNo, STATUS_WORKING, STATUS_INACTIVE); }
    @Implementation protected void deleteAllOrders(long h, String acc) { s.orders.removeIf(o -> Objects.equals(o.AccNo, acc)); }
    /** An empty client id or exchange number matches any; a null exchange number fails as it would in JNI. */
    @Implementation protected void deleteOrderBy(long h, String acc, int instNo, String clId, String exchNo) {
        s.log("deleteOrderBy", acc, instNo, clId, exchNo);
        boolean anyExch = exchNo.isEmpty();
        s.orders.removeIf(o -> Objects.equals(o.AccNo, acc) && o.InstNo == instNo && (clId == null || clId.isEmpty() || clId.equals(o.ClOrderId))
                && (anyExch || exchNo.equals(o.ExchOrderNo)));
    }

    // ---- accounts ----
    @Implementation protected void accountLogin(long h, String acc) { s.login(acc); }
    @Implementation protected void accountLogout(long h, String acc) { s.logout(acc); }
    @Implementation protected void logoutAll(long h) { new ArrayList<>(s.cache.getAccountCache().getCacheMap().keySet()).forEach(s::logout); }
    /** Each priced position's P&L from the current price; the account's P&L, NAV and buying power from them. */
    @Implementation protected void recalcBuyingPowerAndPL(long h, String acc) {
        var a = s.cache.getAccountCache().getAccInfo(acc, false);
        if (a == null) return;
        double pl = 0;
        for (var p : a.getPosMap().getCacheMap().values()) {
            double px = s.currentPrice(p.ProdCode);
            if (!Double.isNaN(px)) p.PL = (px - p.AvgPrice) * p.Qty;
            pl += p.PL;
        }
        a.CommodityPL = pl;
        a.NAV = a.CashBal + pl;
        a.BuyingPower = a.NAV - a.IMargin;
    }

    // ---- connection ----
    @Implementation protected void init(long h, String fp, boolean appv, double maxMargin, double creditLimit, double tradingLimit) {
        s.log("init", fp, appv, maxMargin, creditLimit, tradingLimit);
        s.fingerprint = fp;
        s.limits.put("*:maxMargin", maxMargin);
        s.limits.put("*:creditLimit", creditLimit);
        s.limits.put("*:tradingLimit", tradingLimit);
    }
    @Implementation protected void setHostInfo(long h, ArrayList<TServerHost> list, boolean flag) {
        for (int t = 1; t < 5; t++) {
            s.baseHosts[t].clear();
            for (TServerHost x : list) if (x.HostType == t) s.baseHosts[t].add(copy(x));
            resetHosts(t);
        }
    }
    @Implementation protected boolean connectTServer(long h, boolean resume, boolean forceMain, boolean verified, int hostIndex) {
        s.trials++;
        int i = forceMain ? 0 : resume ? s.hostIdx[1] : hostIndex;
        s.connected = i >= 0 && i < s.hosts[1].size();
        if (!s.connected) return false;
        s.hostIdx[1] = i;
        TServerHost t = s.hosts[1].get(i);
        s.restKey = hash("rest", t.Host, t.Port, s.fingerprint, s.trials).substring(0, 32);
        s.chartKey = hash("chart", t.Host, t.Port, s.fingerprint, s.trials).substring(0, 24);
        return true;
    }
    @Implementation protected void resetTServerLoadBalanceTrialCount(long h) { s.trials = 0; }
    @Implementation protected int verifyTServer(long h, String fp) { return fp != null && fp.equals(s.fingerprint) ? 0 : -1; }
    @Implementation protected TServerHost getConnectedServerHost(long h, short type) { return s.connectedHost(type); }
    @Implementation protected ConnectionStatusInfo getUpdatedConnectionsStatus(long h) {
        int valid = 0, total = 0;
        for (int t = 1; t <= 3; t++) if (s.connectedHost(t) != null) { total++; if (s.linkUp(t)) valid++; }
        return new ConnectionStatusInfo(valid, total);
    }
    @Implementation protected boolean isServerReady(long h) { return s.linkUp(TServerHost.HOST_TYPE_TRADE); }

    private void resetHosts(int t) { s.hosts[t] = new ArrayList<>(s.baseHosts[t]); s.hostIdx[t] = 0; }
    private void overrideHosts(int t, ArrayList<TServerHost> list, int i) { s.hosts[t] = new ArrayList<>(list); s.hostIdx[t] = i >= 0 && i < list.size() ? i : 0; }
    private boolean switchHost(int t, int i) { if (i < 0 || i >= s.hosts[t].size()) return false; s.hostIdx[t] = i; return s.connected; }
    private boolean switchHost(int t, boolean forceMain) { int n = s.hosts[t].size(); return n > 0 && switchHost(t, forceMain ? 0 : (s.hostIdx[t] + 1) % n); }
    @Implementation protected void overridePServerQuotePriceHostList(long h, ArrayList<TServerHost> list, int i) { overrideHosts(2, list, i); }
    @Implementation protected void overridePServerTickerHostList(long h, ArrayList<TServerHost> list, int i) { overrideHosts(3, list, i); }
    @Implementation protected boolean switchPServerQuotePrice(long h, String code, int id) { s.log("switchPrice", code, id); return switchHost(2, id); }
    @Implementation protected boolean switchPServerQuotePrice(long h, boolean forceMain) { return switchHost(2, forceMain); }
    @Implementation protected void resetPServerQuotePriceHostList(long h) { resetHosts(2); }
    @Implementation protected boolean switchPServerTicker(long h, String code, int id) { s.log("switchTicker", code, id); return switchHost(3, id); }
    @Implementation protected boolean switchPServerTicker(long h, boolean forceMain) { return switchHost(3, forceMain); }
    @Implementation protected void resetPServerTickerHostList(long h) { resetHosts(3); }

    // ---- display factors, keys, language, quotes ----
    @Implementation protected double getQtyDisplayFactorByInstrumentCode(long h, String inst) { return inst == null ? 1 : s.instFactors.getOrDefault(inst, 1.0); }
    @Implementation protected double getQtyDisplayFactorByProductCode(long h, String code) {
        TProduct p = code == null ? null : s.prices.getOrDefault(code, s.cache.getProductCache().getProduct(code, false));
        return getQtyDisplayFactorByInstrumentCode(h, p == null ? null : p.InstCode);
    }
    @Implementation protected double getQtyDisplayMultiplierByProductCode(long h, String code) { return code == null ? 1 : s.prodMultipliers.getOrDefault(code, 1.0); }
    @Implementation protected String getRestApiKey(long h) { return s.connected ? s.restKey : ""; }
    @Implementation protected String getChartKey(long h) { return s.connected ? s.chartKey : ""; }
    @Implementation protected int getLanguageId(long h) { return s.languageId; }
    @Implementation protected void setLanguageId(long h, int id) { s.languageId = id; }
    @Implementation protected void sendQuoteRequest(long h, String code, double qid, char side) { s.log("quote", code, qid, side); }

    // ---- sign-in and devices: plain values derived from the inputs ----
    @Implementation protected void setLoginInfo(long h, String user, String token) { s.user = user; s.token = token; }
    @Implementation protected void setToken(long h, String token) { s.token = token; }
    @Implementation protected void setDeviceInfo(long h, String serial, String info) { s.devices.put(Math.abs(serial.hashCode()), serial + "|" + info); }
    @Implementation protected void removeDeviceAccessRight(long h, int refId) { removeDeviceAccessRight(h, refId, null); }
    @Implementation protected void removeDeviceAccessRight(long h, int refId, String denialMsg) {
        if (s.devices.remove(refId) != null) s.log("revoke", refId, denialMsg);
    }
    @Implementation protected void queryAuthenticatedDeviceList(long h) { s.log("deviceList", new ArrayList<>(s.devices.keySet())); }
    @Implementation protected void sendUserChallengeRequest(long h, int reg) {
        s.challengeRef = Long.parseLong(hash("challenge", s.user, reg, ++s.seq).substring(0, 12), 16);
    }
    @Implementation protected void sendUserChallengeAnswerRequest(long h, long ref, int timeout, char skip, String data, char type, int size) {
        sendUserChallengeAnswerRequestWithSignature(h, ref, timeout, skip, data, type, size, null, null);
    }
    /** An answer to the open challenge is taken (and closes it); any other is ignored. */
    @Implementation protected void sendUserChallengeAnswerRequestWithSignature(long h, long ref, int timeout, char skip, String data, char type, int size, String scheme, String signed) {
        if (ref == 0 || ref != s.challengeRef) return;
        s.log("challengeAnswer", ref, skip, data, type, size, scheme, signed);
        s.challengeRef = 0;
    }
    @Implementation protected void changePassword(long h, String oldPass, String pass) { if (s.password == null || s.password.equals(oldPass)) s.password = pass; }
    @Implementation protected KeyPair generateKeyPair(long h) {
        KeyPair k = new KeyPair();
        k.PrivateKey = hash("private", s.user, s.token, ++s.seq);
        k.PublicKey = hash("public", k.PrivateKey);
        return s.keys = k;
    }
    @Implementation protected String signMessage(long h, String text, String scheme) { return hash("sign", scheme, s.keys == null ? null : s.keys.PrivateKey, text); }
    @Implementation protected String encryptLocal(long h, String localKey, String str, long seqNo) { return hash("local", localKey, seqNo, str); }
    @Implementation protected String encryptFinal(long h, String str, String keyType, long len, long height) {
        String e = hash("final", keyType, len, height, str);
        return len > 0 && len < e.length() ? e.substring(0, (int) len) : e;
    }
    @Implementation protected String generateClientTotp(long h, String tag1, int tag2, int i) {
        return String.format("%06d", Long.parseLong(hash("totp", tag1, tag2, i).substring(0, 12), 16) % 1_000_000);
    }

    // ---- analytics: Black-Scholes with a dividend yield ----
    /** Price, delta, gamma, theta per year, vega and rho per unit. */
    static double[] blackScholes(boolean put, double k, double t, double vol, double s0, double r, double q) {
        double dq = Math.exp(-q * t), dr = Math.exp(-r * t), sign = put ? -1 : 1;
        if (t <= 0 || vol <= 0) {
            double fwd = s0 * dq - k * dr;
            boolean itm = sign * fwd > 0;
            return new double[] {Math.max(sign * fwd, 0), itm ? sign * dq : 0, 0, 0, 0, 0};
        }
        double sq = Math.sqrt(t), d1 = (Math.log(s0 / k) + (r - q + vol * vol / 2) * t) / (vol * sq), d2 = d1 - vol * sq;
        double n1 = cdf(sign * d1), n2 = cdf(sign * d2), pd = pdf(d1);
        return new double[] {
            sign * (s0 * dq * n1 - k * dr * n2), sign * dq * n1, dq * pd / (s0 * vol * sq),
            -s0 * dq * pd * vol / (2 * sq) - sign * r * k * dr * n2 + sign * q * s0 * dq * n1,
            s0 * dq * pd * sq, sign * k * t * dr * n2};
    }
    static double pdf(double x) { return Math.exp(-x * x / 2) / Math.sqrt(2 * Math.PI); }
    static double cdf(double x) { // Abramowitz-Stegun 26.2.17
        double t = 1 / (1 + 0.2316419 * Math.abs(x));
        double y = pdf(x) * t * (0.319381530 + t * (-0.356563782 + t * (1.781477937 + t * (-1.821255978 + t * 1.330274429))));
        return x >= 0 ? 1 - y : y;
    }
    private static boolean isPut(char side) { return side == 'P' || side == 'p'; }

    /** Theta is per dayCount days, vega and rho per stepSize of volatility and rate; time is days / daysInAYear. */
    @Implementation protected void calculateEuropeanOptionsGreeks(long h, char side, double strike, double days, double vol, double under, double rate,
            double divYield, double stepSize, double dayCount, double daysInAYear, OptionsGreeks o) {
        double year = daysInAYear > 0 ? daysInAYear : 365, step = stepSize > 0 ? stepSize : 0.01;
        double[] g = blackScholes(isPut(side), strike, days / year, vol, under, rate, divYield);
        o.Price = g[0];
        o.Delta = g[1];
        o.Gamma = g[2];
        o.Theta = g[3] * (dayCount > 0 ? dayCount : 1) / year;
        o.Vega = g[4] * step;
        o.Rho = g[5] * step;
    }
    /** The volatility whose price is the option's (bisection); NaN when none is. */
    @Implementation protected double calculateImpliedVolatility(long h, char side, double strike, double days, double under, double rate, double price, double divYield) {
        double lo = 1e-6, hi = 5, t = days / 365;
        boolean put = isPut(side);
        if (price < blackScholes(put, strike, t, lo, under, rate, divYield)[0] || price > blackScholes(put, strike, t, hi, under, rate, divYield)[0]) return Double.NaN;
        for (int i = 0; i < 100; i++) {
            double mid = (lo + hi) / 2;
            if (blackScholes(put, strike, t, mid, under, rate, divYield)[0] < price) lo = mid; else hi = mid;
        }
        return (lo + hi) / 2;
    }
}
