/*
 * Drives a BaseFragment's life cycle. show builds the view, lets the fragment set it up, puts it
 * in a new dialog, shows the dialog and only then resumes the fragment. close pauses the fragment
 * and dismisses the dialog.
 */
package hk.com.elridex.spmobile.sptraderprohd.common;

import android.app.Dialog;
import android.view.View;

/**
 * Shows a BaseFragment in a dialog and closes it again.
 */
public class FragmentHost {
    private final BaseFragment fragment;
    private Dialog dialog;

    public FragmentHost(BaseFragment fragment) {
        this.fragment = fragment;
    }

    public void show() {
        View view = fragment.onCreateView();
        fragment.onViewCreated(view);
        dialog = new Dialog(fragment.getActivity());
        dialog.setContentView(view);
        dialog.show();
        fragment.onResume();
    }

    public void close() {
        fragment.onPause();
        // A close before any show still calls onPause; this check skips only the dismiss.
        if (dialog != null)
            dialog.dismiss();
    }
}
