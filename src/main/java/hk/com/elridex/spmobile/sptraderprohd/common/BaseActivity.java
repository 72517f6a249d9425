package hk.com.elridex.spmobile.sptraderprohd.common;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import hk.com.elridex.spmobile.sptraderprohd.SPApplication;
import hk.com.fulbright.android.elridex.fbsptraderprohd.R;

/**
 * A main screen: the toolbar on top and the screen's content below it.
 */
public class BaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
    }

    /** Puts the fragment into the content frame. */
    protected void setContentFragment(Fragment fragment) {
        getFragmentManager().beginTransaction().replace(R.id.contentFrame, fragment).commitNow();
    }

    /** Refreshes the labels of every registered fragment. */
    public void refresh() {
        for (SPBaseFragment fragment : ((SPApplication) getApplication()).getFragmentRegistry().getFragments())
            fragment.refreshLabel();
    }
}
