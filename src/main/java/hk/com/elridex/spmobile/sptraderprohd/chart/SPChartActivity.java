package hk.com.elridex.spmobile.sptraderprohd.chart;

import android.os.Bundle;

import hk.com.elridex.spmobile.sptraderprohd.common.BaseActivity;

/**
 * The chart screen of the product in the extra "ProductCode": the summary over the chart.
 */
public class SPChartActivity extends BaseActivity
{
	private ChartRendererStandIn chartRenderer;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		SPChartSummaryFragment summary = new SPChartSummaryFragment();
		chartRenderer = new ChartRendererStandIn(summary);
		summary.addListener(chartRenderer);
		setContentFragment(summary);
	}

	public ChartRendererStandIn getChartRenderer()
	{
		return chartRenderer;
	}
}
