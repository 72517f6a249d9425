package hk.com.elridex.spmobile.sptraderprohd.common;

import android.os.SystemClock;

/**
 * Lets a screen refresh at most once in a given time.
 */
public class RefreshUIThrottle {
    private long lastRefresh = Long.MIN_VALUE;

    /** True when forced or when ms have passed since the last true. */
    public synchronized boolean shouldRefresh(long ms, boolean force) {
        long now = SystemClock.uptimeMillis();
        if (!force && lastRefresh != Long.MIN_VALUE && now - lastRefresh < ms)
            return false;
        lastRefresh = now;
        return true;
    }
}
