package hk.com.elridex.spmobile.sptraderprohd;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hk.com.elridex.spmobile.sptraderprohd.quoteprice.QuotePriceActivity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric as a device would (the application, then the launcher) and
 * prints the texts its first screen shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {
    @Test
    public void start() {
        Activity activity = Robolectric.buildActivity(QuotePriceActivity.class).setup().get();
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        print(activity.getWindow().getDecorView(), true);
        // The application connected the API at start; the launcher shows the toolbar over the quote view.
        assertTrue(((SPApplication) activity.getApplication()).getApiProxyWrapper().isServerReady());
        assertNotNull(activity.getFragmentManager().findFragmentById(hk.com.fulbright.android.elridex.fbsptraderprohd.R.id.toolbarFragment));
        assertNotNull(activity.getFragmentManager().findFragmentById(hk.com.fulbright.android.elridex.fbsptraderprohd.R.id.contentFrame));
    }

    /** Prints each text, marking those that are laid out but not shown. */
    private static void print(View view, boolean shown) {
        shown &= view.getVisibility() == View.VISIBLE;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(((TextView) view).getText() + (shown ? "" : "  (hidden)"));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), shown);
        }
    }
}
