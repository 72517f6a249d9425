package chartdata;

/**
 * Receives the values and line colours of the chart's indicators, to show them as text lines.
 */
public interface ChartIndicatorListener {
    void showEma(double ema5, double ema10, double ema20);

    void showSma(double sma5, double sma10, double sma20);

    void showWma(double wma5, double wma10, double wma20);

    void showBollinger(double upperBand, double sma, double lowerBand);

    void showSar(double sar);

    void setEmaColors(int color1, int color2, int color3);

    void setSmaColors(int color1, int color2, int color3);

    void setWmaColors(int color1, int color2, int color3);

    void setBollingerColors(int color1, int color2, int color3);

    void setSarColor(int color1);

    void clearIndicatorValues();
}
