/*
 * The base activity builds the toolbar, and onCreate places a new quote fragment in its content
 * area.
 */
package hk.com.elridex.spmobile.sptraderprohd.quoteprice;

import android.os.Bundle;

import hk.com.elridex.spmobile.sptraderprohd.common.BaseActivity;

/**
 * The launcher: the toolbar over the quote view.
 */
public class QuotePriceActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentFragment(new QuotePriceViewFragment());
    }
}
