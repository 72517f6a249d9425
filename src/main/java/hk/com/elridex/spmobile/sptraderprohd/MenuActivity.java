package hk.com.elridex.spmobile.sptraderprohd;

import hk.com.elridex.spmobile.sptraderprohd.common.BaseActivity;

/**
 * The main menu, a screen of the larger program whose content is not in this source: the toolbar
 * over an empty content frame.
 */
public class MenuActivity extends BaseActivity {
}
