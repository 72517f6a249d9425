/*
 * Margin figures of one account: its number and stock option value.
 */
package hk.com.elridex.pojo.account;

public class SPApiAccMarginData {
    public String AccNo;
    public double StockOptionValue;
}
