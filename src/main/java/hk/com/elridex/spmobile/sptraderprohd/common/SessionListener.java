package hk.com.elridex.spmobile.sptraderprohd.common;

/**
 * Told when the session's bookmarks change.
 */
public interface SessionListener {
    void refresh();
}
