package hk.com.elridex.spmobile.sptraderprohd.common;

import hk.com.elridex.pojo.price.TProduct;
import hk.com.elridex.spapi.listener.AccountDataListener;
import hk.com.elridex.spapi.listener.MarketDataListener;
import hk.com.elridex.spapi.listener.SPNativeApiProxyEventListener;

/**
 * Brings account and position events to the toolbar on the main thread: a login or logout
 * redraws the whole toolbar, an account push or a position's price redraws the account values
 * (throttled there).
 */
public class AccountPositionListener implements AccountDataListener, SPNativeApiProxyEventListener, MarketDataListener {
    private final SPToolbarFragment fragment;

    public AccountPositionListener(SPToolbarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAccountLogin(String accNo) {
        postRefreshAll();
    }

    @Override
    public void onAccountLogout(String accNo) {
        postRefreshAll();
    }

    @Override
    public void onAccountInfoPush(String accNo) {
        postRefreshAccountInfo();
    }

    @Override
    public void onPriceUpdate(TProduct product) {
        postRefreshAccountInfo();
    }

    private void postRefreshAll() {
        fragment.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // The screen may have closed before the post ran.
                if (fragment.isAdded())
                    fragment.refreshAll();
            }
        });
    }

    private void postRefreshAccountInfo() {
        fragment.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (fragment.isAdded())
                    fragment.refreshAccountInfo(false);
            }
        });
    }
}
