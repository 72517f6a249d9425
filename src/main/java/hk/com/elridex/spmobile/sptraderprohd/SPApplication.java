/*
 * Runs once at process start. It reads the default preferences, takes the shared API proxy, sets
 * the language to English, builds four host entries from one host:port resource, hands them to the
 * proxy and connects. It then builds the session, bookmarks, user settings and notification
 * manager. The getters return these objects, so all screens share one instance of each. The fields
 * assigned in onCreate stay null until it has run.
 */
package hk.com.elridex.spmobile.sptraderprohd;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import hk.com.elridex.pojo.common.TServerHost;
import hk.com.elridex.spapi.SPNativeApiProxyWrapper;
import hk.com.elridex.spmobile.sptraderprohd.common.AppState;
import hk.com.elridex.spmobile.sptraderprohd.common.Bookmarks;
import hk.com.elridex.spmobile.sptraderprohd.common.FragmentRegistry;
import hk.com.elridex.spmobile.sptraderprohd.common.QuickMenuHelper;
import hk.com.elridex.spmobile.sptraderprohd.common.Session;
import hk.com.elridex.spmobile.sptraderprohd.common.UserSettings;
import hk.com.elridex.spmobile.sptraderprohd.notification.RemoteNotificationManager;
import hk.com.fulbright.android.elridex.fbsptraderprohd.R;

import java.util.ArrayList;

import types.Language;

/**
 * The app: connects the trading API at start and holds the state that every screen shares.
 */
public class SPApplication extends Application {
    private SPNativeApiProxyWrapper apiProxyWrapper;
    private SharedPreferences preferences;
    /**
     * Created together with the application object, before onCreate. The notification manager
     * receives it there.
     */
    private final AppState appState = new AppState();
    private Session session;
    private Bookmarks bookmarks;
    private UserSettings userSettings;
    private final QuickMenuHelper quickMenuHelper = new QuickMenuHelper();
    private final FragmentRegistry fragmentRegistry = new FragmentRegistry();
    private RemoteNotificationManager notificationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Read first, because the bookmarks and user settings below are built on it.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        apiProxyWrapper = SPNativeApiProxyWrapper.getInstance();
        // BaseFragment and the chart preference screen later read this language back through
        // getLanguage.
        apiProxyWrapper.setLanguage(Language.ENGLISH);
        // The setting names one host and port; every kind of server is reached there.
        String[] hostPort = getString(R.string.server_host).split(":");
        ArrayList<TServerHost> hosts = new ArrayList<TServerHost>();
        // Makes one entry for each of the four host type constants, so all four entries differ
        // only in HostType.
        for (short hostType : new short[] { TServerHost.HOST_TYPE_TRADE, TServerHost.HOST_TYPE_PRICE, TServerHost.HOST_TYPE_TICKER, TServerHost.HOST_TYPE_WEB }) {
            TServerHost host = new TServerHost();
            host.HostType = hostType;
            host.Host = hostPort[0];
            // Parsed again for each entry. The resource must hold a colon followed by a decimal
            // port. Without a colon, hostPort has length 1 and index 1 throws
            // ArrayIndexOutOfBoundsException. A non-numeric port throws NumberFormatException.
            host.Port = Integer.parseInt(hostPort[1]);
            hosts.add(host);
        }
        // The hosts reach the proxy before connectServer is called, and the session is built only
        // after that call.
        apiProxyWrapper.setHostInfo(hosts, false);
        apiProxyWrapper.connectServer(false, false, 0);
        // The session gets the same proxy instance that getApiProxyWrapper returns.
        session = new Session(apiProxyWrapper);
        bookmarks = new Bookmarks(preferences);
        userSettings = new UserSettings(preferences);
        // Shares the very AppState object that getAppState returns to the screens.
        notificationManager = new RemoteNotificationManager(appState);
    }

    public SPNativeApiProxyWrapper getApiProxyWrapper() {
        return apiProxyWrapper;
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public AppState getAppState() {
        return appState;
    }

    public Session getSession() {
        return session;
    }

    public Bookmarks getBookmarks() {
        return bookmarks;
    }

    public UserSettings getUserSettings() {
        return userSettings;
    }

    public QuickMenuHelper getQuickMenuHelper() {
        return quickMenuHelper;
    }

    public FragmentRegistry getFragmentRegistry() {
        return fragmentRegistry;
    }

    public RemoteNotificationManager getNotificationManager() {
        return notificationManager;
    }

    /** The user's colour for a rise, by default the up colour resource. */
    public int getUpColor() {
        // Reads the "UpColor" key. A stored value always wins, and the colour resource is used
        // only when nothing is stored.
        return preferences.getInt("UpColor", getColor(R.color.upColor));
    }

    /** The user's colour for a fall, by default the down colour resource. */
    public int getDownColor() {
        // Works like getUpColor, with the "DownColor" key and the down colour resource.
        return preferences.getInt("DownColor", getColor(R.color.downColor));
    }
}
