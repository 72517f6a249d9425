/*
 * Filters the product cache's keys as the user types: each text change reruns search over every
 * cached code and rebuilds the adapter's list, and tapping a row hands its code to pick. A pick
 * acts only when the screen was started with the BOOKMARKABLE mode extra and the session is
 * bookmarkable; otherwise the tap is ignored and the screen stays open.
 */
package hk.com.elridex.spmobile.sptraderprohd.watchlist;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import hk.com.elridex.spmobile.sptraderprohd.SPApplication;
import hk.com.elridex.spmobile.sptraderprohd.common.Session;
import hk.com.fulbright.android.elridex.fbsptraderprohd.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import i18n.LabelKey;
import i18n.LanguageLabels;
import search.SearchViewMode;

/**
 * Finds cached products by code. Opened in BOOKMARKABLE mode for a bookmarkable session, a picked
 * product is bookmarked for the session's account, the session's listeners are told, and the
 * screen closes.
 */
public class ProductSearchActivity extends Activity {
    private SPApplication app;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_search);
        app = (SPApplication) getApplication();
        EditText searchText = (EditText) findViewById(R.id.searchText);
        searchText.setHint(LanguageLabels.getLabel(app.getApiProxyWrapper().getLanguage().getId(), LabelKey.SEARCH_PRODUCT));
        ListView results = (ListView) findViewById(R.id.searchResults);
        // Given its own ArrayList, so the clear and addAll calls in search can resize it.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        results.setAdapter(adapter);
        results.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(adapter.getItem(position));
            }
        });
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Only the text after a change matters.
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the text after a change matters.
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString());
            }
        });
        // Every code contains the empty text, so the screen opens listing the whole cache, sorted.
        search("");
    }

    /** Lists the cached products whose code contains the text, ignoring case, in code order. */
    private void search(String text) {
        // Both sides are upper-cased with Locale.ROOT, so matching ignores the device locale; for
        // example, " es " becomes "ES" and matches "ES1".
        String wanted = text.trim().toUpperCase(Locale.ROOT);
        List<String> codes = new ArrayList<String>();
        for (String code : app.getApiProxyWrapper().getCacheHolder().getProductCache().getCacheMap().keySet()) {
            if (code.toUpperCase(Locale.ROOT).contains(wanted))
                codes.add(code);
        }
        // The sort is case-sensitive String order, so "B1" comes before "a1", and codes keep their
        // cached case.
        Collections.sort(codes);
        adapter.clear();
        adapter.addAll(codes);
    }

    private void pick(String productCode) {
        Session session = app.getSession();
        // Reference comparison works because enum constants are singletons; a missing or different
        // extra never equals BOOKMARKABLE.
        if (getIntent().getSerializableExtra("ProductSearchViewMode") != SearchViewMode.BOOKMARKABLE || !session.isBookmarkable())
            return;
        // The bookmark is stored before listeners are told, so their refresh reads the updated
        // list.
        app.getBookmarks().addBookmark(session.getAccountId(), productCode);
        session.notifyListeners();
        finish();
    }
}
