/*
 * An account's number, its market settings, its money figures and a map of its positions keyed by
 * code.
 */
package hk.com.elridex.pojo.account;

import hk.com.elridex.spcore.cache.MapCache;

public class SPApiAccInfo {
    public String AccNo;
    public SPApiAccMkt AccMkt = new SPApiAccMkt();
    public double CashBal;
    public double BuyingPower;
    public double NAV;
    public double TodayTrans;
    public double IMargin;
    public double CommodityPL;
    /**
     * Final, so getPosMap always returns this same live map for as long as the account object
     * exists.
     */
    private final MapCache<SPApiPos> posMap = new MapCache<SPApiPos>();

    public MapCache<SPApiPos> getPosMap() {
        return posMap;
    }
}
