package chartdata;

/**
 * Short labels of the chart's intervals and date ranges ("5m", "1D", "YTD", "10Y"...).
 */
public class ChartLabelProvider {
    private static final int MINUTE = 60;
    private static final int DAY = 86400;
    private static final int WEEK = 7 * DAY;
    private static final int MONTH = 30 * DAY;

    /** The app's languages all use these units, so the language does not change the labels. */
    public ChartLabelProvider(int languageId) {
    }

    /** Minutes below a day ("15m"), else months, weeks or days ("1M", "1W", "1D"). */
    public String getIntervalLabel(ChartInterval interval) {
        int seconds = interval.getDuration();
        if (seconds >= MONTH && seconds % MONTH == 0)
            return seconds / MONTH + "M";
        if (seconds >= WEEK && seconds % WEEK == 0)
            return seconds / WEEK + "W";
        if (seconds >= DAY && seconds % DAY == 0)
            return seconds / DAY + "D";
        return seconds / MINUTE + "m";
    }

    /** "YTD" for the year to date, else years, months or days ("2Y", "3M", "5D"). */
    public String getDateRangeLabel(ChartDateRange range) {
        int days = range.getValue();
        if (range == ChartDateRange.RangeYTD)
            return "YTD";
        if (days >= 365 && days % 365 == 0)
            return days / 365 + "Y";
        if (days >= 30 && days % 30 == 0)
            return days / 30 + "M";
        return days + "D";
    }
}
