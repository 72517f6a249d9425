package chartdata;

import hk.com.elridex.pojo.price.TProduct;
import hk.com.elridex.spapi.listener.MarketDataListener;
import hk.com.elridex.spmobile.sptraderprohd.chart.SPChartSummaryFragment;

/**
 * The chart summary's price subscription: each update is shown on the main thread.
 */
public class ChartDataSubscriber implements MarketDataListener {
    private final SPChartSummaryFragment fragment;

    public ChartDataSubscriber(SPChartSummaryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPriceUpdate(final TProduct product) {
        fragment.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // An update still queued when the screen went away is dropped.
                if (fragment.isAdded())
                    fragment.updatePriceInfo(product, false);
            }
        });
    }
}
