/*
 * Exercises the chart screen under Robolectric against the shared in-memory TradingServer. Each
 * test resets the server, may store an interval and date range in UserSettings, and publishes one
 * HSIZ6 product before building SPChartActivity for that code, so the product is already on the
 * server when the screen subscribes. The checks read the summary fields, which interval and range
 * buttons are highlighted, the renderer from getChartRenderer and the stored settings. Every step
 * that posts work to the paused main looper is followed by idle() or publishLater() before
 * anything is asserted.
 */
package hk.com.elridex.spmobile.sptraderprohd.chart;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import chartdata.ChartDateRange;
import chartdata.ChartInterval;
import hk.com.elridex.pojo.price.TProduct;
import hk.com.elridex.spmobile.sptraderprohd.SPApplication;
import hk.com.elridex.spmobile.sptraderprohd.common.UserSettings;
import hk.com.fulbright.android.elridex.fbsptraderprohd.R;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import spapistub.TradingServer;
import util.ViewUtils;

@RunWith(RobolectricTestRunner.class)
public class SPChartSummaryFragmentTest {
    private SPApplication app;
    private UserSettings settings;
    private ActivityController<SPChartActivity> controller;
    private SPChartActivity activity;

    @Before
    public void setUp() {
        // TradingServer.get() hands out one shared instance, so state left by an earlier test is
        // reset before each one.
        TradingServer.get().reset();
        app = (SPApplication) RuntimeEnvironment.getApplication();
        // Tests write an interval and range here before start() so the screen can read them, and
        // read the same object back after taps.
        settings = app.getUserSettings();
    }

    /** Publishes HSIZ6 (instrument HSI) closed at 100 with a last price (none when 0). */
    private static void publish(String inst, double last) {
        // With close 100, the expected change is last minus 100, and the percentage is that figure
        // over 100: a last of 105 gives "+5 +5.00%", and 97 gives "-3 -3.00%".
        TProduct p = new TProduct();
        p.ProdCode = "HSIZ6";
        p.InstCode = inst;
        p.TickSize = 1;
        p.Open = 100;
        p.High = 110;
        p.Low = 90;
        p.Close = 100;
        // A last of 0 sends an empty Last array rather than {0}, so the product carries no trade
        // price at all.
        p.Last = last == 0 ? new double[0] : new double[] { last };
        TradingServer.get().publish(p);
    }

    private void start() {
        // Only the product code is passed; the instrument code comes from the published product,
        // which is what the null-instrument case varies.
        Intent intent = new Intent(app, SPChartActivity.class).putExtra("ProductCode", "HSIZ6");
        // setup() takes the activity through create, start and resume, but tasks it posts wait on
        // the main looper until idle().
        controller = Robolectric.buildActivity(SPChartActivity.class, intent).setup();
        activity = controller.get();
        idle();
    }

    private static void idle() {
        // Runs only the tasks already due, without moving the looper clock, so delayed work stays
        // pending.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the 200 ms refresh throttle pass, publishes, and runs the posted update. */
    private static void publishLater(double last) {
        // The clock moves 250 ms before the price is published, not after, so the update it
        // triggers comes later than the earlier ones; idle() then runs only what is due at that
        // moment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        publish("HSI", last);
        idle();
    }

    private TextView text(int id) {
        return activity.findViewById(id);
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private boolean highlighted(int id) {
        // Selected interval and range buttons are recognised by black text; any other colour
        // counts as not selected.
        return text(id).getCurrentTextColor() == Color.BLACK;
    }

    private int background(int id) {
        // Assumes the view's background is a ColorDrawable; any other drawable fails the cast.
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    @Test
    public void chartScreenShowsProductAndDrivesTheChart() {
        publish("HSI", 105);
        start();
        // The renderer is fetched once and queried after every tap, so the checks expect the
        // screen to update this object rather than replace it.
        ChartRendererStandIn renderer = activity.getChartRenderer();

        assertEquals("100", text(R.id.textViewOpenVal).getText().toString());
        assertEquals("110", text(R.id.textViewHighVal).getText().toString());
        assertEquals("90", text(R.id.textViewLowVal).getText().toString());
        assertEquals("100", text(R.id.textViewPrevCloseVal).getText().toString());
        assertEquals("+5 +5.00%", text(R.id.textViewPriceChange).getText().toString());
        assertEquals("5m", text(R.id.textViewInterval3).getText().toString());
        assertEquals("YTD", text(R.id.textViewRange6).getText().toString());
        // The eleventh interval and range buttons are hidden.
        assertEquals(View.GONE, text(R.id.textViewInterval11).getVisibility());
        assertEquals(View.GONE, text(R.id.textViewRange11).getVisibility());
        // With nothing stored, the first interval and range buttons start selected.
        assertTrue(highlighted(R.id.textViewInterval1) && highlighted(R.id.textViewRange1));

        publishLater(97);
        assertEquals("-3 -3.00%", text(R.id.textViewPriceChange).getText().toString());

        // Tapping the play control starts the renderer, sets an animated background and marks the
        // icon container active.
        tap(R.id.imageViewChartControlContainer);
        assertTrue(renderer.isPlaying());
        assertTrue(((ImageView) activity.findViewById(R.id.imageViewChartControl)).getBackground() instanceof AnimationDrawable);
        assertEquals(ViewUtils.activeBackgroundColor, background(R.id.imageViewChartControlIconContainer));

        // Choosing an interval stores it under "ChartPeriod" and gives it to the renderer with a
        // one-day range. It also moves the highlight, stops playback and restores the default icon
        // background.
        tap(R.id.textViewInterval3);
        assertEquals(ChartInterval.k5Minute, settings.getChartInterval("ChartPeriod"));
        assertEquals(ChartInterval.k5Minute, renderer.getInterval());
        assertEquals(ChartDateRange.Range1Day, renderer.getRange());
        assertTrue(highlighted(R.id.textViewInterval3) && !highlighted(R.id.textViewInterval1));
        assertFalse(renderer.isPlaying());
        assertEquals(ViewUtils.defaultBackgroundColor, background(R.id.imageViewChartControlIconContainer));

        tap(R.id.textViewRange3);
        assertEquals(ChartDateRange.Range1Month, settings.getChartDateRange("ChartDateRange"));
        assertEquals(ChartDateRange.Range1Month, renderer.getRange());

        // The settings button opens SPChartPreferenceActivity with sections 0 and 1; built from
        // that intent, it shows the choices made above as "5m" and "1M".
        tap(R.id.imageViewSettingContainer);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SPChartPreferenceActivity.class.getName(), started.getComponent().getClassName());
        assertArrayEquals(new int[] { 0, 1 }, started.getIntArrayExtra("PreferenceShowSection"));
        SPChartPreferenceActivity prefs = Robolectric.buildActivity(SPChartPreferenceActivity.class, started).setup().get();
        assertEquals("5m", ((TextView) prefs.findViewById(R.id.chartPrefIntervalValue)).getText().toString());
        assertEquals("1M", ((TextView) prefs.findViewById(R.id.chartPrefRangeValue)).getText().toString());
        assertEquals(View.VISIBLE, prefs.findViewById(R.id.chartPrefRangeRow).getVisibility());

        // While resumed, the screen holds exactly one price listener for HSIZ6, and pausing
        // removes it.
        assertEquals(1, TradingServer.get().listeners("price:HSIZ6").size());
        controller.pause();
        assertTrue(TradingServer.get().listeners("price:HSIZ6").isEmpty());
    }

    @Test
    public void rangeClampsTheInterval() {
        // A stored 15-minute interval and one-month range mean each range tap below has to change
        // the interval.
        settings.putChartInterval("ChartPeriod", ChartInterval.k15Minute.getDuration());
        settings.putChartDateRange("ChartDateRange", ChartDateRange.Range1Month.getValue());
        publish("HSI", 105);
        start();
        ChartRendererStandIn renderer = activity.getChartRenderer();

        tap(R.id.textViewRange1); // day ranges: at most 5 minutes
        assertEquals(ChartInterval.k5Minute, renderer.getInterval());
        // The clamped interval is written back to the settings as well as to the renderer.
        assertEquals(ChartInterval.k5Minute, settings.getChartInterval("ChartPeriod"));
        // textViewInterval3 is the "5m" button, so the highlight follows the clamped value.
        assertTrue(highlighted(R.id.textViewInterval3) && !highlighted(R.id.textViewInterval5));

        // A long interval is set first so that the next range tap has to lower it.
        tap(R.id.textViewInterval9); // 1 week
        tap(R.id.textViewRange4); // a month up to a year: at most 60 minutes
        assertEquals(ChartInterval.k60Minute, renderer.getInterval());

        tap(R.id.textViewRange8); // longer ranges: at least a day
        // The clamp also works upward: a short interval becomes k1Day, whose button is
        // textViewInterval8.
        assertEquals(ChartInterval.k1Day, renderer.getInterval());
        assertTrue(highlighted(R.id.textViewInterval8) && highlighted(R.id.textViewRange8));
    }

    @Test
    public void storedIntervalAndRangeAreReadBackOnResume() {
        // 30 minutes and six months, stored before start, are shown as interval 6 and range 5.
        settings.putChartInterval("ChartPeriod", ChartInterval.k30Minute.getDuration());
        settings.putChartDateRange("ChartDateRange", ChartDateRange.Range6Month.getValue());
        publish("HSI", 105);
        start();
        assertTrue(highlighted(R.id.textViewInterval6) && highlighted(R.id.textViewRange5));
        assertFalse(highlighted(R.id.textViewInterval1) || highlighted(R.id.textViewRange1));

        tap(R.id.textViewInterval2);
        tap(R.id.textViewRange2);
        // Destroying and rebuilding the activity checks that the taps were persisted, not just
        // held in the view.
        controller.pause().stop().destroy();
        start();
        assertTrue(highlighted(R.id.textViewInterval2) && highlighted(R.id.textViewRange2));

        // A recreated view (detach, attach) gets its own buttons bound.
        Fragment summary = activity.getFragmentManager().findFragmentById(R.id.contentFrame);
        // commitNow runs each transaction at once, so detach drops the fragment's view and attach
        // builds a fresh one before the checks.
        activity.getFragmentManager().beginTransaction().detach(summary).commitNow();
        activity.getFragmentManager().beginTransaction().attach(summary).commitNow();
        idle();
        assertEquals("5m", text(R.id.textViewInterval3).getText().toString());
        assertTrue(highlighted(R.id.textViewInterval2) && highlighted(R.id.textViewRange2));
        controller.pause().stop().destroy();

        // Without an instrument code nothing is read back or highlighted.
        TradingServer.get().reset();
        // HSIZ6 is republished with no instrument code, and the summary values still appear.
        publish(null, 105);
        start();
        assertEquals("100", text(R.id.textViewOpenVal).getText().toString());
        assertFalse(highlighted(R.id.textViewInterval2) || highlighted(R.id.textViewRange2));
    }

    @Test
    public void changeIsColouredUpDownAndZero() {
        publish("HSI", 105);
        start();
        // A rise (105 over 100) paints the change box in the up colour with white text. High and
        // low take the up and down colours, and open stays white.
        assertEquals(app.getUpColor(), background(R.id.priceChangeView));
        assertEquals(Color.WHITE, text(R.id.textViewPriceChange).getCurrentTextColor());
        assertEquals(app.getUpColor(), text(R.id.textViewHighVal).getCurrentTextColor());
        assertEquals(app.getDownColor(), text(R.id.textViewLowVal).getCurrentTextColor());
        assertEquals(Color.WHITE, text(R.id.textViewOpenVal).getCurrentTextColor());

        publishLater(95);
        // A fall (95 under 100) switches the box to the down colour, with the text still white.
        assertEquals(app.getDownColor(), background(R.id.priceChangeView));
        assertEquals(Color.WHITE, text(R.id.textViewPriceChange).getCurrentTextColor());

        publishLater(0); // no trade yet: the close is the price
        assertEquals("0 0.00%", text(R.id.textViewPriceChange).getText().toString());
        // Zero change uses light gray with black text instead of an up or down colour.
        assertEquals(app.getColor(R.color.lightGrayColor), background(R.id.priceChangeView));
        assertEquals(Color.BLACK, text(R.id.textViewPriceChange).getCurrentTextColor());
    }
}
