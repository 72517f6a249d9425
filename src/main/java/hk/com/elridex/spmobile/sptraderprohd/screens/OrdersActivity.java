package hk.com.elridex.spmobile.sptraderprohd.screens;

import hk.com.elridex.spmobile.sptraderprohd.common.BaseActivity;

/**
 * A screen of the larger program whose content is not in this source: the toolbar over an empty
 * content frame.
 */
public class OrdersActivity extends BaseActivity {
}
