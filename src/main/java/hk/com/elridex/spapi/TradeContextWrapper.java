/*
 * Each public method passes the stored native handle to the private native method of the same name
 * and returns that method's answer unchanged. The wrapper holds no other state, and it caches
 * nothing, so every call asks the native side again. Account and product codes, feature ids and
 * product types are handed on as given, with no check on the Java side.
 */
package hk.com.elridex.spapi;

import hk.com.elridex.pojo.account.SPApiAccMarginData;
import hk.com.elridex.pojo.price.TQuoteUser;

/**
 * Trading rights and server-side modes of the session, answered by the native library.
 */
public class TradeContextWrapper {
    /**
     * Fixed at construction and passed as the first argument of every native call below.
     */
    private final long nativeHandle;

    public TradeContextWrapper(long nativeHandle) {
        this.nativeHandle = nativeHandle;
    }

    /**
     * The private natives take the handle explicitly. The public overloads below supply it, so
     * callers never pass it themselves.
     */
    private native boolean isSnapPriceAllowed(long nativeHandle);
    private native TQuoteUser getQuoteUser(long nativeHandle, String productCode);
    private native boolean isFeatureEnabled(long nativeHandle, int featureId);
    private native boolean isOptionsMasterEnabled(long nativeHandle);
    private native boolean isOptionsMasterAvailable(long nativeHandle);
    private native boolean isNavMode(long nativeHandle);
    private native boolean isOptionsValueMode(long nativeHandle);
    private native SPApiAccMarginData getAccMarginData(long nativeHandle, String acctCode);
    private native String getAcTradeable(long nativeHandle);
    private native boolean isTradeReady(long nativeHandle);
    private native boolean isProductTypeEnabled(long nativeHandle, int productType);

    /**
     * The public and native methods share a name and are told apart only by their parameter lists,
     * with the handle as the extra first parameter.
     */
    public boolean isSnapPriceAllowed() { return isSnapPriceAllowed(nativeHandle); }
    public TQuoteUser getQuoteUser(String productCode) { return getQuoteUser(nativeHandle, productCode); }
    /**
     * The feature id is passed through with no range check.
     */
    public boolean isFeatureEnabled(int featureId) { return isFeatureEnabled(nativeHandle, featureId); }
    public boolean isOptionsMasterEnabled() { return isOptionsMasterEnabled(nativeHandle); }
    public boolean isOptionsMasterAvailable() { return isOptionsMasterAvailable(nativeHandle); }
    public boolean isNavMode() { return isNavMode(nativeHandle); }
    public boolean isOptionsValueMode() { return isOptionsValueMode(nativeHandle); }
    /**
     * Returns whatever object the native call produces. Each call makes a fresh native request, so
     * two calls can return different objects.
     */
    public SPApiAccMarginData getAccMarginData(String acctCode) { return getAccMarginData(nativeHandle, acctCode); }
    public String getAcTradeable() { return getAcTradeable(nativeHandle); }
    public boolean isTradeReady() { return isTradeReady(nativeHandle); }
    /**
     * The product type is passed through unchecked. The codes in ProductUtilsWrapper are one set
     * of such values.
     */
    public boolean isProductTypeEnabled(int productType) { return isProductTypeEnabled(nativeHandle, productType); }
}
