// Stand-in for the trading server behind the native library spapi-jni (which is not here): one
// in-memory server shared by ShadowSPNativeApiProxyWrapper and ShadowTradeContextWrapper. Its public
// calls set what only the server knows (accounts, prices, quote users, modes, ...) and read back
// what it was asked; the shadows answer the wrappers' natives from its state.
package spapistub;

import android.os.SystemClock;
import hk.com.elridex.dto.auth.KeyPair;
import hk.com.elridex.pojo.account.SPApiAccInfo;
import hk.com.elridex.pojo.account.SPApiAccMarginData;
import hk.com.elridex.pojo.common.TServerHost;
import hk.com.elridex.pojo.order.SPApiOrder;
import hk.com.elridex.pojo.price.TProduct;
import hk.com.elridex.pojo.price.TQuoteUser;
import hk.com.elridex.spapi.SPNativeApiProxyWrapper;
import hk.com.elridex.spapi.listener.AccountDataListener;
import hk.com.elridex.spapi.listener.MarketDataListener;
import hk.com.elridex.spapi.listener.SPNativeApiProxyEventListener;
import hk.com.elridex.spcore.cache.CacheHolder;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

public class TradingServer {
    private static final TradingServer SERVER = new TradingServer();
    public static TradingServer get() { return SERVER; }

    SPNativeApiProxyWrapper wrapper;
    CacheHolder cache = new CacheHolder();
    /** Listener lists: "account", "order", "trade", "proxy", "admin", "price:CODE", "ticker:CODE". */
    final Map<String, CopyOnWriteArrayList<Object>> lists = new HashMap<>();
    final Map<String, TProduct> prices = new HashMap<>();
    final Map<String, SPApiAccInfo> accounts = new HashMap<>();
    final Map<String, TQuoteUser> quoteUsers = new HashMap<>();
    final Map<String, SPApiAccMarginData> margins = new HashMap<>();
    final Map<String, Double> instFactors = new HashMap<>(), prodMultipliers = new HashMap<>();
    final Set<Integer> features = new HashSet<>(), productTypes = new HashSet<>();
    boolean navMode, optionsValueMode, optionsMasterEnabled, optionsMasterAvailable, snapPriceAllowed;
    String acTradeable;
    final List<SPApiOrder> orders = new ArrayList<>();
    long orderSeq;
    final Map<String, List<Object[]>> requests = new HashMap<>();
    /** Limits by "acc:kind"; "*:kind" holds the defaults given to init. */
    final Map<String, Double> limits = new HashMap<>();
    String fingerprint, restKey = "", chartKey = "";
    @SuppressWarnings("unchecked")
    final List<TServerHost>[] baseHosts = new List[5], hosts = new List[5];
    final int[] hostIdx = new int[5];
    final boolean[] linkDown = new boolean[5];
    boolean connected;
    int trials, languageId;
    long lastTouch, idleMs = -1;
    String user, token, password;
    long challengeRef, seq;
    KeyPair keys;
    final Map<Integer, String> devices = new LinkedHashMap<>();

    private TradingServer() {
        for (int t = 0; t < 5; t++) { baseHosts[t] = new ArrayList<>(); hosts[t] = new ArrayList<>(); }
    }

    // ---- what only the server knows, set by a run or a test ----
    public void addAccount(SPApiAccInfo acc) { accounts.put(acc.AccNo, acc); }
    public void addQuoteUser(TQuoteUser user) { quoteUsers.put(user.ProdCode, user); }
    public void setMarginData(SPApiAccMarginData data) { margins.put(data.AccNo, data); }
    public void setNavMode(boolean on) { navMode = on; }
    public void setOptionsValueMode(boolean on) { optionsValueMode = on; }
    public void setOptionsMaster(boolean enabled, boolean available) { optionsMasterEnabled = enabled; optionsMasterAvailable = available; }
    public void setSnapPriceAllowed(boolean on) { snapPriceAllowed = on; }
    public void setFeature(int featureId, boolean on) { if (on) features.add(featureId); else features.remove(featureId); }
    public void setProductTypeEnabled(int type, boolean on) { if (on) productTypes.add(type); else productTypes.remove(type); }
    public void setAcTradeable(String value) { acTradeable = value; }
    public void setQtyDisplayFactor(String instCode, double factor) { instFactors.put(instCode, factor); }
    public void setQtyDisplayMultiplier(String prodCode, double multiplier) { prodMultipliers.put(prodCode, multiplier); }
    public void setLinkDown(int hostType, boolean down) { linkDown[hostType] = down; }
    public void disconnect() { connected = false; }

    /** A new price: kept by the server, copied into the cached product, told to its subscribers. */
    public void publish(TProduct product) {
        prices.put(product.ProdCode, copy(product));
        TProduct cached = toCache(product.ProdCode);
        for (Object l : list("price:" + product.ProdCode)) ((MarketDataListener) l).onPriceUpdate(cached);
    }

    /** The server's account pushed again: a logged-in copy is refreshed, proxy listeners are told. */
    public void pushAccountInfo(String acc) {
        Map<String, SPApiAccInfo> cached = cache.getAccountCache().getCacheMap();
        if (acc != null && cached.containsKey(acc) && accounts.containsKey(acc)) cached.put(acc, copyAccount(accounts.get(acc)));
        for (Object l : list("proxy")) ((SPNativeApiProxyEventListener) l).onAccountInfoPush(acc);
    }

    /** Forgets all but the host lists, the connection and the language. */
    public void reset() {
        if (wrapper != null) { wrapper.setLoginId(null); wrapper.setLastAccount(null); }
        cache.getProductCache().getCacheMap().clear();
        cache.getAccountCache().getCacheMap().clear();
        cache.getOptionsMasterCache().getCacheMap().clear();
        for (Collection<?> c : List.of(lists.keySet(), prices.keySet(), accounts.keySet(), quoteUsers.keySet(), margins.keySet(),
                instFactors.keySet(), prodMultipliers.keySet(), features, productTypes, orders, requests.keySet(), devices.keySet()))
            c.clear();
        limits.keySet().removeIf(k -> !k.startsWith("*:"));
        navMode = optionsValueMode = optionsMasterEnabled = optionsMasterAvailable = snapPriceAllowed = false;
        Arrays.fill(linkDown, false);
        acTradeable = user = token = password = null;
        keys = null;
        challengeRef = 0;
        idleMs = -1;
        lastTouch = SystemClock.elapsedRealtime();
    }

    // ---- read-back ----
    public List<Object> listeners(String key) { return new ArrayList<>(list(key)); }
    public List<SPApiOrder> orders() { return orders; }
    /** What was asked of the server under a name ("snap", "quote", "deleteOrderBy", "init", ...), oldest first. */
    public List<Object[]> requests(String name) { return requests.getOrDefault(name, List.of()); }
    public double limit(String acc, String kind) {
        Double v = limits.get(acc + ":" + kind);
        return v != null ? v : limits.getOrDefault("*:" + kind, 0.0);
    }
    public Map<Integer, String> devices() { return devices; }
    public long idleTimeMs() { return idleMs; }
    public int trialCount() { return trials; }
    public long challengeRef() { return challengeRef; }
    public String password() { return password; }
    public String token() { return token; }
    public String user() { return user; }

    // ---- shared by the shadows ----
    CopyOnWriteArrayList<Object> list(String key) { return lists.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>()); }

    void log(String name, Object... args) { requests.computeIfAbsent(name, k -> new ArrayList<>()).add(args); }

    /** The cached product refreshed from the server's price (null when neither knows it). */
    TProduct toCache(String code) {
        TProduct src = prices.get(code);
        TProduct cached = cache.getProductCache().getProduct(code, src != null);
        return src == null ? cached : copyInto(src, cached);
    }

    /** The current price of a product: its last trade, else its close; NaN when there is none. */
    double currentPrice(String code) {
        TProduct p = prices.containsKey(code) ? prices.get(code) : cache.getProductCache().getProduct(code, false);
        if (p == null) return Double.NaN;
        if (p.Last != null && p.Last.length > 0 && p.Last[0] != 0) return p.Last[0];
        return p.Close != 0 ? p.Close : Double.NaN;
    }

    void login(String acc) {
        SPApiAccInfo a = acc == null ? null : accounts.get(acc);
        if (a == null) return;
        cache.getAccountCache().getCacheMap().put(acc, copyAccount(a));
        for (Object l : list("account")) ((AccountDataListener) l).onAccountLogin(acc);
    }

    void logout(String acc) {
        if (acc == null || cache.getAccountCache().getCacheMap().remove(acc) == null) return;
        for (Object l : list("account")) ((AccountDataListener) l).onAccountLogout(acc);
    }

    TServerHost connectedHost(int type) {
        List<TServerHost> l = type > 0 && type < 5 ? hosts[type] : List.of();
        return connected && !l.isEmpty() ? copy(l.get(Math.min(hostIdx[type], l.size() - 1))) : null;
    }

    boolean linkUp(int type) { return connectedHost(type) != null && !linkDown[type]; }

    static SPApiAccInfo copyAccount(SPApiAccInfo a) {
        SPApiAccInfo c = copy(a);
        a.getPosMap().getCacheMap().forEach((k, p) -> c.getPosMap().getCacheMap().put(k, copy(p)));
        return c;
    }

    /** A new pojo with the public fields of src (arrays and nested pojos copied too). */
    @SuppressWarnings("unchecked")
    static <T> T copy(T src) {
        try {
            return src == null ? null : copyInto(src, (T) src.getClass().getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static <T> T copyInto(T src, T dst) {
        try {
            for (Field f : src.getClass().getFields()) {
                if ((f.getModifiers() & (Modifier.STATIC | Modifier.FINAL)) != 0) continue;
                Object v = f.get(src);
                if (v instanceof double[]) v = ((double[]) v).clone();
                else if (v != null && v.getClass().getName().startsWith("hk.com.elridex.")) v = copy(v);
                f.set(dst, v);
            }
            return dst;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static String hash(Object... parts) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(Arrays.toString(parts).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new price the server keeps without streaming it: only a snapshot or a new subscription brings it. */
    public void setPrice(TProduct product) { prices.put(product.ProdCode, copy(product)); }
}
