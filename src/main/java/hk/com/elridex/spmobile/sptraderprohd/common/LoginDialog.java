package hk.com.elridex.spmobile.sptraderprohd.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import i18n.LabelKey;
import i18n.LanguageLabels;

/**
 * Asks for the account number to log in. The positive button runs the presenter given to
 * setPositiveAction; the dialog then closes and the soft keyboard is hidden from the anchor view.
 */
public class LoginDialog {
    private final Activity activity;
    private final View anchorView;
    private final EditText accountNoField;
    private final AlertDialog.Builder builder;
    private AlertDialog dialog;

    public LoginDialog(Activity activity, View anchorView, int languageId, String title, String message) {
        this.activity = activity;
        this.anchorView = anchorView;
        accountNoField = new EditText(activity);
        accountNoField.setSingleLine(true);
        accountNoField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setView(accountNoField)
                .setNegativeButton(LanguageLabels.getLabel(languageId, LabelKey.CANCEL), null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        hideKeyboard();
                    }
                });
    }

    /** The button that logs in: a click hands the dialog to the presenter. */
    public void setPositiveAction(String label, DialogInterface.OnClickListener presenter) {
        builder.setPositiveButton(label, presenter);
    }

    public void show() {
        dialog = builder.create();
        dialog.show();
    }

    /** The account number as typed. */
    public String getAccountNo() {
        return accountNoField.getText().toString();
    }

    private void hideKeyboard() {
        if (anchorView == null)
            return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(anchorView.getWindowToken(), 0);
    }
}
