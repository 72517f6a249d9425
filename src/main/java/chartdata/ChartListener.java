package chartdata;

/**
 * Told by the chart summary when the user changes the chart's settings or playback.
 */
public interface ChartListener {
    /** The interval and date range to show now. */
    void onChartSettingChanged(ChartInterval interval, ChartDateRange range);

    /** True to start playing the chart's bars back, false to stop. */
    void onPlayStateChanged(boolean playing);
}
