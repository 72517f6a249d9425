/*
 * Builds its list in code, with no layout file: onCreate binds an empty ListView to a string
 * adapter, and onResume fills the title and rows from the trading proxy in the current language.
 */
package hk.com.elridex.spmobile.sptraderprohd.connections;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import hk.com.elridex.dto.common.ConnectionStatusInfo;
import hk.com.elridex.spapi.SPNativeApiProxyWrapper;
import hk.com.elridex.spmobile.sptraderprohd.SPApplication;
import i18n.LabelKey;
import i18n.LanguageLabels;

/**
 * Opened from the toolbar's connection icon: lists the valid and total server links and whether
 * the server is ready, read afresh each time the screen comes to the front.
 */
public class ConnectionsStatusListActivity extends Activity {
    private ArrayAdapter<String> rows;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rows = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        ListView listView = new ListView(this);
        // Uses the platform's standard list id for the view.
        listView.setId(android.R.id.list);
        listView.setAdapter(rows);
        setContentView(listView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SPNativeApiProxyWrapper proxy = ((SPApplication) getApplication()).getApiProxyWrapper();
        int languageId = proxy.getLanguage().getId();
        setTitle(LanguageLabels.getLabel(languageId, LabelKey.CONSTATUS_CAPTION));
        ConnectionStatusInfo status = proxy.getConnectionStatus();
        // Clearing first keeps the list at exactly three rows however many times the screen
        // resumes.
        rows.clear();
        // Each count row is label, colon and number; for example, 3 valid links gives "Valid
        // links: 3".
        rows.add(LanguageLabels.getLabel(languageId, LabelKey.CONSTATUS_VALID_LINKS) + ": " + status.getValidLinks());
        rows.add(LanguageLabels.getLabel(languageId, LabelKey.CONSTATUS_TOTAL_LINKS) + ": " + status.getTotalLinks());
        // The third row has no number and is the ready or not-ready label, chosen by
        // isServerReady.
        rows.add(LanguageLabels.getLabel(languageId, proxy.isServerReady() ? LabelKey.CONSTATUS_SERVER_READY : LabelKey.CONSTATUS_SERVER_NOT_READY));
    }
}
