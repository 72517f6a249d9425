/*
 * Base for panels shown in a dialog. The constructor takes the application, the API proxy and the
 * language id from the activity once, and creates the FragmentHost that shows this panel.
 * Subclasses build on the list from onCreateView and implement the three callbacks. The host calls
 * those callbacks in the order view created, resume, pause.
 */
package hk.com.elridex.spmobile.sptraderprohd.common;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import hk.com.elridex.spapi.SPNativeApiProxyWrapper;
import hk.com.elridex.spmobile.sptraderprohd.SPApplication;

/**
 * A panel shown in a dialog over a screen, with a list as its default view.
 */
public abstract class BaseFragment {
    protected final BaseActivity activity;
    protected final SPApplication appContainer;
    protected final SPNativeApiProxyWrapper proxy;
    protected final int language;
    private final FragmentHost host;

    public BaseFragment(BaseActivity activity) {
        this.activity = activity;
        appContainer = (SPApplication) activity.getApplication();
        proxy = appContainer.getApiProxyWrapper();
        // Captured once at construction; the panel keeps this id for its lifetime.
        language = proxy.getLanguage().getId();
        // Passing this from the constructor is harmless here, because the host only stores the
        // reference and calls nothing until show.
        host = new FragmentHost(this);
    }

    public Activity getActivity() {
        return activity;
    }

    public FragmentHost getHost() {
        return host;
    }

    public View onCreateView() {
        ListView listView = new ListView(activity);
        // The list id lets subclasses look the list up by android.R.id.list.
        listView.setId(android.R.id.list);
        return listView;
    }

    public abstract void onViewCreated(View view);

    public abstract void onResume();

    public abstract void onPause();
}
