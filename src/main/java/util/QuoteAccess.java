package util;

import hk.com.elridex.pojo.price.TProduct;
import hk.com.elridex.spapi.SPNativeApiProxyWrapper;

public class QuoteAccess {
    /** A quote is available when the trade context has a quote user for the product. */
    public static boolean isQuoteAvailable(SPNativeApiProxyWrapper proxy, TProduct product) {
        return proxy.getTradeContext().getQuoteUser(product.ProdCode) != null;
    }
}
