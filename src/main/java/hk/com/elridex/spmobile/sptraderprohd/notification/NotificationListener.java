/*
 * Callback run for each push, after the manager raises the count.
 */
package hk.com.elridex.spmobile.sptraderprohd.notification;

public interface NotificationListener {
    void onRemoteNotificationReceived();
}
