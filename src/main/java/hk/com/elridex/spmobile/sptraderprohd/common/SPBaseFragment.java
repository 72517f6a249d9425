/*
 * Fills each subclass's shared fields from the attaching context: the application, its trading API
 * proxy, that proxy's language id and the hosting activity. onResume then calls refreshLabel, so
 * labels are redrawn each time the fragment comes back.
 */
package hk.com.elridex.spmobile.sptraderprohd.common;

import android.app.Fragment;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import hk.com.elridex.spapi.SPNativeApiProxyWrapper;
import hk.com.elridex.spmobile.sptraderprohd.SPApplication;

/**
 * Base of the app's fragments: the app, the trading API, the language and the hosting screen.
 */
public abstract class SPBaseFragment extends Fragment {
    protected final String LOG_TAG = getClass().getSimpleName();
    protected SPApplication apiApplication;
    protected SPNativeApiProxyWrapper apiProxyWrapper;
    protected int languageId;
    protected BaseActivity spActivity;
    /**
     * Bound to the main looper, so runnables posted from other threads, such as price callbacks,
     * run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final RefreshUIThrottle refreshUIThrottle = new RefreshUIThrottle();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both casts need SPApplication as the application and a BaseActivity host; any other
        // throws ClassCastException.
        apiApplication = (SPApplication) context.getApplicationContext();
        apiProxyWrapper = apiApplication.getApiProxyWrapper();
        // Read once per attach, so a later language change reaches refreshLabel only after
        // reattaching.
        languageId = apiProxyWrapper.getLanguage().getId();
        spActivity = (BaseActivity) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshLabel();
    }

    public Handler getHandler() {
        return handler;
    }

    public RefreshUIThrottle getRefreshUIThrottle() {
        return refreshUIThrottle;
    }

    public SPNativeApiProxyWrapper getApiProxyWrapper() {
        return apiProxyWrapper;
    }

    public BaseActivity getSpActivity() {
        return spActivity;
    }

    /** Sets the texts of the labels in the current language. */
    public abstract void refreshLabel();
}
