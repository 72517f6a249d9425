package chartdata;

/**
 * Date ranges of the chart; the value is the stored code of the range.
 */
public enum ChartDateRange {
    Range1Day(1),
    Range5Day(5),
    Range1Month(30),
    Range3Month(90),
    Range6Month(180),
    RangeYTD(0),
    Range1Year(365),
    Range2Year(730),
    Range5Year(1825),
    Range10Year(3650);

    private final int value;

    ChartDateRange(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The range of the stored value, or null for none. */
    public static ChartDateRange fromValue(int value) {
        for (ChartDateRange range : values()) {
            if (range.value == value)
                return range;
        }
        return null;
    }
}
