package hk.com.elridex.spmobile.sptraderprohd.common;

import android.content.SharedPreferences;

import chartdata.ChartDateRange;
import chartdata.ChartInterval;

/**
 * The user's chart settings, stored by key.
 */
public class UserSettings {
    private final SharedPreferences preferences;

    public UserSettings(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /** The stored interval, 1 minute when none is stored. */
    public ChartInterval getChartInterval(String key) {
        ChartInterval interval = ChartInterval.fromDuration(preferences.getInt(key, ChartInterval.k1Minute.getDuration()));
        return interval == null ? ChartInterval.k1Minute : interval;
    }

    /** The stored range, 1 day when none is stored. */
    public ChartDateRange getChartDateRange(String key) {
        ChartDateRange range = ChartDateRange.fromValue(preferences.getInt(key, ChartDateRange.Range1Day.getValue()));
        return range == null ? ChartDateRange.Range1Day : range;
    }

    public void putChartInterval(String key, int duration) {
        preferences.edit().putInt(key, duration).apply();
    }

    public void putChartDateRange(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
