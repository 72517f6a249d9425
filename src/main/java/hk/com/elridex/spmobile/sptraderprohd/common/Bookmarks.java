/*
 * Each account's list is kept as one preference string under "Bookmarks_" plus the account id,
 * with codes joined by newlines. Every call reads that string again, changes a fresh list and
 * writes the whole string back. No list is held in memory here.
 */
package hk.com.elridex.spmobile.sptraderprohd.common;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Bookmarked product codes of each account id, in the order they were added.
 */
public class Bookmarks {
    private final SharedPreferences preferences;

    public Bookmarks(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public List<String> getBookmarks(int accountId) {
        String stored = preferences.getString("Bookmarks_" + accountId, "");
        // A missing entry gives an empty list. Arrays.asList is fixed-size, so its result is
        // copied into an ArrayList that add and remove can change.
        return stored.isEmpty() ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(stored.split("\n")));
    }

    public boolean isBookmarked(int accountId, String productCode) {
        return getBookmarks(accountId).contains(productCode);
    }

    public void addBookmark(int accountId, String productCode) {
        List<String> bookmarks = getBookmarks(accountId);
        // A code that is already stored is ignored, and nothing is written.
        if (!bookmarks.contains(productCode)) {
            bookmarks.add(productCode);
            store(accountId, bookmarks);
        }
    }

    public void removeBookmark(int accountId, String productCode) {
        List<String> bookmarks = getBookmarks(accountId);
        // remove drops only the first match, and the list is written only when something was
        // removed.
        if (bookmarks.remove(productCode))
            store(accountId, bookmarks);
    }

    private void store(int accountId, List<String> bookmarks) {
        // apply saves in the background. A code must contain no newline, or it reads back as
        // separate codes.
        preferences.edit().putString("Bookmarks_" + accountId, String.join("\n", bookmarks)).apply();
    }
}
