/*
 * An option product's price and its five greeks, stored by product code.
 */
package hk.com.elridex.pojo.analytics;

public class OptionsGreeks {
    public String ProdCode;
    public double Price;
    public double Delta;
    public double Gamma;
    public double Theta;
    public double Vega;
    public double Rho;
}
