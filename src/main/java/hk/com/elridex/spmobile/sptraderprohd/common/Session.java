package hk.com.elridex.spmobile.sptraderprohd.common;

import hk.com.elridex.spapi.SPNativeApiProxyWrapper;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * The logged-in user's session: its account, whether a product search may bookmark, and who is
 * told of changes.
 */
public class Session {
    private final SPNativeApiProxyWrapper proxy;
    private final Set<SessionListener> listeners = Collections.newSetFromMap(new IdentityHashMap<SessionListener, Boolean>());
    private boolean bookmarkable;

    public Session(SPNativeApiProxyWrapper proxy) {
        this.proxy = proxy;
    }

    /** The id of the logged-in account, 0 with none. */
    public int getAccountId() {
        String loginId = proxy.getLoginId();
        return StringUtils.isEmpty(loginId) ? 0 : loginId.hashCode();
    }

    public boolean isBookmarkable() {
        return bookmarkable;
    }

    public void setBookmarkable(boolean bookmarkable) {
        this.bookmarkable = bookmarkable;
    }

    public void addListener(SessionListener listener) {
        listeners.add(listener);
    }

    public void notifyListeners() {
        for (SessionListener listener : listeners.toArray(new SessionListener[0]))
            listener.refresh();
    }

    public String getSessionKey() {
        return proxy.getRestApiKey();
    }
}
