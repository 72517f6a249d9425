/*
 * Callback told of an account's login and of its logout, by account number.
 */
package hk.com.elridex.spapi.listener;

public interface AccountDataListener {
    void onAccountLogin(String accNo);

    void onAccountLogout(String accNo);
}
