package login;

import android.app.Activity;
import android.content.DialogInterface;

import org.apache.commons.lang3.StringUtils;

import hk.com.elridex.spapi.SPNativeApiProxyWrapper;
import hk.com.elridex.spmobile.sptraderprohd.common.LoginDialog;

/**
 * The login dialog's positive action: logs the typed account in. The result comes back to the
 * toolbar through the account listeners. The typed number becomes the login id before the server
 * answers, so the toolbar shows it at its next resume even when the server does not know it.
 */
public class LoginPresenter implements DialogInterface.OnClickListener {
    private final LoginDialog loginDialog;
    private final SPNativeApiProxyWrapper proxy;

    public LoginPresenter(Activity activity, LoginDialog loginDialog, SPNativeApiProxyWrapper proxy) {
        this.loginDialog = loginDialog;
        this.proxy = proxy;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        proxy.switchAccount(StringUtils.trim(loginDialog.getAccountNo()));
    }
}
