package hk.com.elridex.spmobile.sptraderprohd.notification;

import hk.com.elridex.spmobile.sptraderprohd.common.AppState;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Counts the remote notifications and tells the listeners of each. The push service calls
 * onRemoteNotificationReceived for every push it receives.
 */
public class RemoteNotificationManager {
    private final AppState appState;
    private final List<NotificationListener> listeners = new CopyOnWriteArrayList<NotificationListener>();

    public RemoteNotificationManager(AppState appState) {
        this.appState = appState;
    }

    public void addListener(NotificationListener listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public void removeListener(NotificationListener listener) {
        listeners.remove(listener);
    }

    public void onRemoteNotificationReceived() {
        appState.incrementNotificationCount();
        for (NotificationListener listener : listeners)
            listener.onRemoteNotificationReceived();
    }
}
