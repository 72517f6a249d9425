// Stand-in for the native library spapi-jni (not here): a Robolectric shadow that answers the
// trading rights and server-side modes of TradeContextWrapper from the in-memory TradingServer.
package spapistub;

import hk.com.elridex.pojo.account.SPApiAccMarginData;
import hk.com.elridex.pojo.common.TServerHost;
import hk.com.elridex.pojo.price.TQuoteUser;
import hk.com.elridex.spapi.TradeContextWrapper;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = TradeContextWrapper.class, isInAndroidSdk = false)
public class ShadowTradeContextWrapper {
    private final TradingServer s = TradingServer.get();

    @Implementation protected boolean isSnapPriceAllowed(long h) { return s.snapPriceAllowed; }
    @Implementation protected TQuoteUser getQuoteUser(long h, String code) { return TradingServer.copy(s.quoteUsers.get(code)); }
    @Implementation protected boolean isFeatureEnabled(long h, int id) { return s.features.contains(id); }
    @Implementation protected boolean isOptionsMasterEnabled(long h) { return s.optionsMasterEnabled; }
    @Implementation protected boolean isOptionsMasterAvailable(long h) { return s.optionsMasterAvailable; }
    @Implementation protected boolean isNavMode(long h) { return s.navMode; }
    @Implementation protected boolean isOptionsValueMode(long h) { return s.optionsValueMode; }
    @Implementation protected SPApiAccMarginData getAccMarginData(long h, String acc) { return TradingServer.copy(s.margins.get(acc)); }
    @Implementation protected String getAcTradeable(long h) { return s.acTradeable; }
    /** Trading is ready while the trade link is up. */
    @Implementation protected boolean isTradeReady(long h) { return s.linkUp(TServerHost.HOST_TYPE_TRADE); }
    @Implementation protected boolean isProductTypeEnabled(long h, int type) { return s.productTypes.contains(type); }
}
