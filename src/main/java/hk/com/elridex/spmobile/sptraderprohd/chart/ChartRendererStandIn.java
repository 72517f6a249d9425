package hk.com.elridex.spmobile.sptraderprohd.chart;

import chartdata.ChartDateRange;
import chartdata.ChartInterval;
import chartdata.ChartListener;
import chartui.ChartDisplayListener;

/**
 * STAND-IN for the chart renderer (drawing, indicators, playback), which is not in this source.
 * It keeps the interval, range and play state it is given and reports playback start and stop
 * back to the display, as the renderer would.
 */
public class ChartRendererStandIn implements ChartListener
{
	private final ChartDisplayListener display;
	private ChartInterval interval;
	private ChartDateRange range;
	private boolean playing;

	public ChartRendererStandIn(ChartDisplayListener display)
	{
		this.display = display;
	}

	/**
	 * New settings reload the chart, which ends a playback in progress.
	 */
	@Override
	public void onChartSettingChanged(ChartInterval interval, ChartDateRange range)
	{
		this.interval = interval;
		this.range = range;
		if (playing)
			onPlayStateChanged(false);
	}

	@Override
	public void onPlayStateChanged(boolean play)
	{
		playing = play;
		if (play)
			display.onPlaybackStarted();
		else
			display.onPlaybackStopped();
	}

	public ChartInterval getInterval()
	{
		return interval;
	}

	public ChartDateRange getRange()
	{
		return range;
	}

	public boolean isPlaying()
	{
		return playing;
	}
}
