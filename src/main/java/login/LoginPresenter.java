package login;

import android.app.Activity;
import android.content.DialogInterface;

import org.apache.commons.lang3.StringUtils;

import hk.com.elridex.spapi.SPNativeApiProxyWrapper;
import hk.com.elridex.spmobile.sptraderprohd.common.LoginDialog;
import i18n.LabelKey;
import i18n.LanguageLabels;
import util.QuoteNavigator;

/**
 * The login dialog's positive action: logs the typed account in. The result comes back to the
 * toolbar through the account listeners; an account the server does not know changes nothing.
 */
public class LoginPresenter implements DialogInterface.OnClickListener {
    private final Activity activity;
    private final LoginDialog loginDialog;
    private final SPNativeApiProxyWrapper proxy;

    public LoginPresenter(Activity activity, LoginDialog loginDialog, SPNativeApiProxyWrapper proxy) {
        this.activity = activity;
        this.loginDialog = loginDialog;
        this.proxy = proxy;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String accountNo = StringUtils.trim(loginDialog.getAccountNo());
        if (StringUtils.isEmpty(accountNo)) {
            int languageId = proxy.getLanguage().getId();
            QuoteNavigator.showToast(activity, languageId, LanguageLabels.getLabel(languageId, LabelKey.ENTER_ACCOUNT_NO));
            return;
        }
        proxy.switchAccount(accountNo);
    }
}
