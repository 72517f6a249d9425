package util;

/**
 * The preference sections a preference screen shows, passed as an extra.
 */
public class PreferenceSections {
    public static final int CHART_INTERVAL = 0;
    public static final int CHART_DATE_RANGE = 1;

    public static int[] of(int... sections) {
        return sections.clone();
    }
}
