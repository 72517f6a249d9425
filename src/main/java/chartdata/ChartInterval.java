package chartdata;

/**
 * Bar intervals of the chart; the duration is in seconds.
 */
public enum ChartInterval {
    k1Minute(60),
    k2Minute(120),
    k5Minute(300),
    k10Minute(600),
    k15Minute(900),
    k30Minute(1800),
    k60Minute(3600),
    k1Day(86400),
    k1Week(604800),
    k1Month(2592000);

    private final int duration;

    ChartInterval(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    /** The interval of the duration, or null for none. */
    public static ChartInterval fromDuration(int duration) {
        for (ChartInterval interval : values()) {
            if (interval.duration == duration)
                return interval;
        }
        return null;
    }
}
