/*
 * Callback told that account information was pushed for an account number.
 */
package hk.com.elridex.spapi.listener;

public interface SPNativeApiProxyEventListener {
    void onAccountInfoPush(String accNo);
}
