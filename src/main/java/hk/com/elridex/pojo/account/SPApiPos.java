/*
 * One position: its product code, quantity, average price and PL value.
 */
package hk.com.elridex.pojo.account;

public class SPApiPos {
    public String ProdCode;
    public double Qty;
    public double AvgPrice;
    public double PL;
}
