/*
 * Callback that receives the product on each price update.
 */
package hk.com.elridex.spapi.listener;

import hk.com.elridex.pojo.price.TProduct;

public interface MarketDataListener {
    void onPriceUpdate(TProduct product);
}
