/*
 * Owns one instance of each of the three caches. Each is created together with the holder and
 * handed out by a getter, so every caller shares the same maps. Each cache subclass adds a lookup
 * that can create a missing entry, store it under its code and return it.
 */
package hk.com.elridex.spcore.cache;

import hk.com.elridex.pojo.account.SPApiAccInfo;
import hk.com.elridex.pojo.analytics.OptionsGreeks;
import hk.com.elridex.pojo.price.TProduct;

/**
 * The caches the native library fills: products, logged-in accounts and options greeks.
 */
public class CacheHolder {
    private final ProductCache productCache = new ProductCache();
    private final AccountCache accountCache = new AccountCache();
    private final OptionsMasterCache optionsMasterCache = new OptionsMasterCache();

    public ProductCache getProductCache() {
        return productCache;
    }

    public AccountCache getAccountCache() {
        return accountCache;
    }

    public OptionsMasterCache getOptionsMasterCache() {
        return optionsMasterCache;
    }

    public static class ProductCache extends MapCache<TProduct> {
        /**
         * With create false, a miss returns null. With create true, a miss makes a product that
         * carries only its code. A null code always gives null.
         */
        public TProduct getProduct(String prodCode, boolean create) {
            TProduct product = get(prodCode);
            if (product == null && create && prodCode != null) {
                product = new TProduct();
                product.ProdCode = prodCode;
                // Stored through the live map, so later lookups for this code return this same
                // object.
                getCacheMap().put(prodCode, product);
            }
            return product;
        }
    }

    public static class AccountCache extends MapCache<SPApiAccInfo> {
        /**
         * Follows the same rules as getProduct. A new account starts with only its number set, an
         * empty position map and a fresh market object.
         */
        public SPApiAccInfo getAccInfo(String accNo, boolean create) {
            SPApiAccInfo accInfo = get(accNo);
            if (accInfo == null && create && accNo != null) {
                accInfo = new SPApiAccInfo();
                accInfo.AccNo = accNo;
                getCacheMap().put(accNo, accInfo);
            }
            return accInfo;
        }
    }

    public static class OptionsMasterCache extends MapCache<OptionsGreeks> {
        /**
         * Unlike the other two lookups, this one always creates on a miss and has no create flag.
         * The code must not be null: get returns null for it, and the ConcurrentHashMap put then
         * throws NullPointerException.
         */
        public OptionsGreeks getOrCreate(String prodCode) {
            OptionsGreeks greeks = get(prodCode);
            if (greeks == null) {
                greeks = new OptionsGreeks();
                greeks.ProdCode = prodCode;
                getCacheMap().put(prodCode, greeks);
            }
            return greeks;
        }
    }
}
