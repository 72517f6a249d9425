/*
 * A product's quote fields: its codes, type, price mode, decimals, tick size, open, high, low and
 * close, the Last prices and the turnover volume.
 */
package hk.com.elridex.pojo.price;

public class TProduct {
    public String ProdCode;
    public String InstCode;
    public int ProdType;
    public char PriceMode;
    public int DecInPrice;
    public double TickSize;
    public double Open;
    public double High;
    public double Low;
    public double Close;
    public double[] Last;
    public double TurnoverVol;
}
