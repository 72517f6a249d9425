/*
 * Passes each debug message, with its tag, straight to Android's Log.d.
 */
package hk.com.elridex.spapi.util;

import android.util.Log;

public class SPLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
