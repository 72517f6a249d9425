/*
 * Runs the top panel of the chart screen. It shows open, high, low and previous-close values, a
 * coloured price-change box, three indicator readouts, rows of interval and date-range buttons,
 * and play/pause and settings controls. onCreateView binds the views and fills the two button
 * lists, then onActivityCreated tags those buttons with enum constants and creates the data
 * subscriber. onResume subscribes to the product's price feed, reads the cached product and the
 * saved interval and range, and highlights the matching buttons. Button clicks save the new choice
 * in user settings, stop playback and notify every registered ChartListener, while indicator
 * callbacks write text and colours into data1 to data3.
 */
package hk.com.elridex.spmobile.sptraderprohd.chart;

import chartui.ChartDisplayListener;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.com.fulbright.android.elridex.fbsptraderprohd.R;
import hk.com.elridex.pojo.price.TProduct;
import hk.com.elridex.spapi.CommonUtilsWrapper;
import hk.com.elridex.spapi.util.SPLog;
import hk.com.elridex.spmobile.sptraderprohd.common.SPBaseFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import util.ChartUtils;
import util.PreferenceSections;
import util.ViewUtils;

import chartdata.ChartDataSubscriber;
import chartdata.ChartDateRange;
import chartdata.ChartIndicatorListener;
import chartdata.ChartInterval;
import chartdata.ChartLabelProvider;
import chartdata.ChartListener;

import i18n.LabelKey;
import i18n.LanguageLabels;

/**
 * Summary view of the chart screen to display data at the top including price information,
 * date range and interval selection
 */
public class SPChartSummaryFragment extends SPBaseFragment implements ChartDisplayListener, ChartIndicatorListener
{
	/**
	 * Observers of interval, range and play-state changes; addListener keeps identity duplicates
	 * out and onDestroy empties the list.
	 */
	private List<ChartListener> listeners = new ArrayList<ChartListener>();

	private TextView data1, data2, data3, data4;
	private TextView intervalLabel, dateRangeLabel;
	private HorizontalScrollView intervalScroll, dateRangeScroll;
	private ChartIntervalClickListener intervalClickListener;
	private ChartRangeClickListener rangeClickListener;
	/**
	 * Filled with twelve buttons each in onCreateView; setupButtons pairs them by position with
	 * enum constants and hides any button left without one.
	 */
	private List<TextView> intervalViews = new ArrayList<TextView>();
	private List<TextView> rangeViews = new ArrayList<TextView>();
	/**
	 * All enum constants in declaration order, set by setupButtons; index i belongs to button i.
	 */
	private List<ChartInterval> intervals;
	private List<ChartDateRange> ranges;
	private TextView openLabel, highLabel, lowLabel, prevCloseLabel, openValue, highValue, lowValue, prevCloseValue;
	private TextView priceChangeText;
	private FrameLayout priceChangeView;
	private View settingContainer, chartControlContainer, chartControlIconContainer;
	private ImageView settingIcon, chartControlIcon;
	private ChartLabelProvider labelProvider;
	/**
	 * Current selection, compared by identity with the enum tags on the buttons; loaded from user
	 * settings in onResume and replaced by the click listeners.
	 */
	private ChartDateRange selectedRange;
	private ChartInterval selectedInterval;
	/**
	 * Playback state kept on the fragment, so onResume can re-apply it to a freshly created play
	 * button.
	 */
	private boolean playing;
	/**
	 * Taken from the activity intent in onResume; if the extra is missing it keeps its previous
	 * value.
	 */
	private String productCode;
	private TProduct currentProduct;
	private ChartDataSubscriber dataSubscriber;
	/**
	 * decimals and turnoverScale are set in onResume from currentProduct and passed to the
	 * turnover formatting in updatePriceInfo.
	 */
	private int decimals;
	private double turnoverScale;
	private LinearLayout dataStatContainer;
	private View oneMinuteContainer, twoMinuteContainer, fiveMinuteContainer, tenMinuteContainer, fifteenMinuteContainer, thirtyMinuteContainer, sixtyMinuteContainer;
	private TextView oneMinuteLabel, twoMinuteLabel, fiveMinuteLabel, tenMinuteLabel, fifteenMinuteLabel, thirtyMinuteLabel, sixtyMinuteLabel;
	/**
	 * Frame animation of the play icon while playing; kept so the paused branch of
	 * updatePlayButton can stop and drop it.
	 */
	private AnimationDrawable animation;

	/**
	 * Selected look; black text also serves as the marker autoCenterButton checks to tell a button
	 * is already highlighted.
	 */
	private void highlightButton(TextView button)
	{
		button.setTextColor(Color.BLACK);
		button.setBackgroundResource(R.drawable.static_darkgray_rectangle);
	}

	/**
	 * Unselected look: white text on a black rectangle.
	 */
	private void resetButton(TextView button)
	{
		button.setTextColor(Color.WHITE);
		button.setBackgroundResource(R.drawable.static_black_rectangle);
	}
	
	/**
	 * Scrolls only when the button is not yet highlighted (text not black), so repeated refreshes
	 * of the same selection don't scroll again, then highlights it in every case. Example: left
	 * 400, width 100, view width 360 gives right 500, which is at least 355, so center = 400 + 50
	 * - 180 = 270, placing the button's midpoint (450) at 180, the middle of the view.
	 */
	private void autoCenterButton(final HorizontalScrollView scrollView, final TextView button)
	{
		if (button.getCurrentTextColor() != Color.BLACK)
		{
			final int left = button.getLeft();
			final int width = button.getWidth();
			final int viewWidth = scrollView.getWidth();

			SPLog.d(LOG_TAG, "autoCenter Button Left: " + left);
			SPLog.d(LOG_TAG, "autoCenter Button Width: " + width);
			SPLog.d(LOG_TAG, "autoCenter viewWidth: " + viewWidth);
			
			// Positions are read now and captured by the posted runnable, which uses these values
			// rather than re-reading them.
			final int right = left + width;
			getHandler().post(new Runnable()
			{
				@Override
				public void run()
				{
					// auto centre the item
					if (right >= (viewWidth - 5))
					{
						int center = left + (width / 2) - (viewWidth / 2);
						scrollView.smoothScrollTo(center, 0);
					}
					else
					{
						// A button whose right edge lies inside the first screen (less than 5 px
						// short of its edge) needs no centring, so the row returns to its start.
						scrollView.smoothScrollTo(0, 0);
					}
				}
			});
		}
		
		highlightButton(button);
	}

	/**
	 * Empties the value fields and resets the change box, so figures of a previous product don't
	 * linger while onResume looks up the new one; the caption labels are left alone.
	 */
	private void clearPriceViews()
	{
		highValue.setText("");
		lowValue.setText("");
		openValue.setText("");
		prevCloseValue.setText("");
		priceChangeText.setText("");
		priceChangeView.setBackgroundColor(ViewUtils.defaultBackgroundColor);
	}
	
	/**
	 * Highlights the button whose tag is the same constant as selectedRange and resets all the
	 * others.
	 */
	private void updateRangeButtons()
	{
		for (TextView view : rangeViews)
		{
			ChartDateRange range = (ChartDateRange) view.getTag();
			if (range == selectedRange)
			{
				autoCenterButton(dateRangeScroll, view);
			}
			else
			{
				resetButton(view);
			}
		}
	}

	/**
	 * Same as updateRangeButtons but for the interval row and selectedInterval.
	 */
	private void updateIntervalButtons()
	{
		for (TextView view : intervalViews)
		{
			ChartInterval interval = (ChartInterval) view.getTag();
			if (interval == selectedInterval)
			{
				autoCenterButton(intervalScroll, view);
			}
			else
			{
				resetButton(view);
			}
		}
	}

	/**
	 * Both rows are refreshed from the fields, because a range click can also change the selected
	 * interval.
	 */
	private void updateButtons(ChartInterval interval)
	{
		updateIntervalButtons();
		updateRangeButtons();
	}

	/**
	 * Needs the lists from onCreateView and languageId. Button i gets enum constant i as tag, its
	 * click listener and a translated caption. Example: with 9 interval constants, buttons 10 to
	 * 12 are set GONE; constants beyond the twelfth get no button.
	 */
	private void setupButtons()
	{
		labelProvider = new ChartLabelProvider(languageId);
		// getEnumConstants returns constants in declaration order, so the button order follows the
		// enum order.
		intervals = Arrays.asList(ChartInterval.class.getEnumConstants());
		ranges = Arrays.asList(ChartDateRange.class.getEnumConstants());
		
		int i = 0;
		for (TextView view : intervalViews)
		{
			if (i < intervals.size())
			{
				ChartInterval interval = intervals.get(i);
				
				view.setTag(interval);
				view.setOnClickListener(intervalClickListener);
				view.setText(labelProvider.getIntervalLabel(interval));			
			}
			else
			{
				view.setVisibility(View.GONE);
			}
			i++;
		}
		
		i = 0;
		for (TextView view : rangeViews)
		{
			if (i < ranges.size())
			{
				ChartDateRange range = ranges.get(i);
				
				view.setTag(range);
				view.setOnClickListener(rangeClickListener);
				view.setText(labelProvider.getDateRangeLabel(range));
			}
			else
			{
				view.setVisibility(View.GONE);
			}
			i++;
		}		
	}

	/**
	 * Each value is formatted with currentProduct's decimals and tick size, so currentProduct must
	 * already be set by onResume or these calls throw.
	 */
	@Override
	public void showEma(double ema5, double ema10, double ema20)
	{
		data1.setText(String.format("EMA(5): %s", CommonUtilsWrapper.formatPrice(ema5, currentProduct.DecInPrice, currentProduct.TickSize)));
		data2.setText(String.format("EMA(10): %s", CommonUtilsWrapper.formatPrice(ema10, currentProduct.DecInPrice, currentProduct.TickSize)));
		data3.setText(String.format("EMA(20): %s", CommonUtilsWrapper.formatPrice(ema20, currentProduct.DecInPrice, currentProduct.TickSize)));
	}

	@Override
	public void showSma(double sma5, double sma10, double sma20)
	{
		data1.setText(String.format("SMA(5): %s", CommonUtilsWrapper.formatPrice(sma5, currentProduct.DecInPrice, currentProduct.TickSize)));
		data2.setText(String.format("SMA(10): %s", CommonUtilsWrapper.formatPrice(sma10, currentProduct.DecInPrice, currentProduct.TickSize)));
		data3.setText(String.format("SMA(20): %s", CommonUtilsWrapper.formatPrice(sma20, currentProduct.DecInPrice, currentProduct.TickSize)));
	}

	@Override
	public void showBollinger(double upperBand, double sma, double lowerBand)
	{
		// Upper band goes to data1, lower band to data2 and the middle SMA to data3, an order
		// differing from the parameter order; setBollingerColors colours the same slots.
		data1.setText(String.format("Bol(2.0): %s", CommonUtilsWrapper.formatPrice(upperBand, currentProduct.DecInPrice, currentProduct.TickSize)));
		data2.setText(String.format("(-2.0): %s", CommonUtilsWrapper.formatPrice(lowerBand, currentProduct.DecInPrice, currentProduct.TickSize)));
		data3.setText(String.format("SMA(20):%s", CommonUtilsWrapper.formatPrice(sma, currentProduct.DecInPrice, currentProduct.TickSize)));
	}

	@Override
	public void showWma(double wma5, double wma10, double wma20)
	{
		data1.setText(String.format("WMA(5): %s", CommonUtilsWrapper.formatPrice(wma5, currentProduct.DecInPrice, currentProduct.TickSize)));
		data2.setText(String.format("WMA(10): %s", CommonUtilsWrapper.formatPrice(wma10, currentProduct.DecInPrice, currentProduct.TickSize)));
		data3.setText(String.format("WMA(20): %s", CommonUtilsWrapper.formatPrice(wma20, currentProduct.DecInPrice, currentProduct.TickSize)));
	}

	/**
	 * Only the three indicator slots are blanked; data4 and the text colours stay as they were.
	 */
	@Override
	public void clearIndicatorValues()
	{
		data1.setText("");
		data2.setText("");
		data3.setText("");
	}

	/**
	 * Colours go to the same slots the matching show method fills, slot 1 being the 5-period line.
	 */
	@Override
	public void setSmaColors(int color1, int color2, int color3)
	{
		data1.setTextColor(color1);
		data2.setTextColor(color2);
		data3.setTextColor(color3);
	}

	@Override
	public void setEmaColors(int color1, int color2, int color3)
	{
		data1.setTextColor(color1);
		data2.setTextColor(color2);
		data3.setTextColor(color3);
	}

	/**
	 * Only data1 is coloured, because showSar writes its single value there and blanks the other
	 * two.
	 */
	@Override
	public void setSarColor(int color1)
	{
		data1.setTextColor(color1);
	}

	@Override
	public void setBollingerColors(int color1, int color2, int color3)
	{
		data1.setTextColor(color1);
		data2.setTextColor(color2);
		data3.setTextColor(color3);
	}

	@Override
	public void onPlaybackStarted()
	{
		playing = true;
		updatePlayButton(playing);
	}

	@Override
	public void onPlaybackStopped()
	{
		playing = false;
		updatePlayButton(playing);
	}

	@Override
	public void setWmaColors(int color1, int color2, int color3)
	{
		data1.setTextColor(color1);
		data2.setTextColor(color2);
		data3.setTextColor(color3);
	}

	@Override
	public void showSar(double sar)
	{
		data1.setText(String.format("SAR(0.02, 0.2): %s", CommonUtilsWrapper.formatPrice(sar, currentProduct.DecInPrice, currentProduct.TickSize)));
		data2.setText("");
		data3.setText("");
	}

	@Override
	public void refreshLabel()
	{
		openLabel.setText(LanguageLabels.getLabel(languageId, LabelKey.TELETEXT_OPEN));
		highLabel.setText(LanguageLabels.getLabel(languageId, LabelKey.TELETEXT_HIGH));
		lowLabel.setText(LanguageLabels.getLabel(languageId, LabelKey.TELETEXT_LOW));
		prevCloseLabel.setText(LanguageLabels.getLabel(languageId, LabelKey.TELETEXT_PREVCLOSE));
		
		dateRangeLabel.setText(LanguageLabels.getLabel(languageId, LabelKey.CHART_DATERANGE));
		intervalLabel.setText(LanguageLabels.getLabel(languageId, LabelKey.CHART_INTERVAL));
	}

	public void updatePriceInfo(TProduct productEvent, boolean forceRefresh)
	{
		// Updates pass through the shared throttle with a 200 argument; onResume passes
		// forceRefresh true so the first fill after resume is not skipped.
		if (getRefreshUIThrottle().shouldRefresh(200L, forceRefresh))
		{
			String high = CommonUtilsWrapper.formatPrice(productEvent.High, productEvent.DecInPrice, productEvent.TickSize);
			String low = CommonUtilsWrapper.formatPrice(productEvent.Low, productEvent.DecInPrice, productEvent.TickSize);
			String open = CommonUtilsWrapper.formatPrice(productEvent.Open, productEvent.DecInPrice, productEvent.TickSize);
			String close = CommonUtilsWrapper.formatPrice(productEvent.Close, productEvent.DecInPrice, productEvent.TickSize);
			
			ChartUtils.formatTurnover(productEvent.TurnoverVol, decimals, turnoverScale, true);
			
			// The change is measured against this reference price rather than against the
			// product's own Open.
			double refPrice = ChartUtils.getReferencePrice(apiProxyWrapper, productEvent);
			
			StringBuilder changeText = new StringBuilder();
			StringBuilder percentText = new StringBuilder();
			// Fills changeText and percentText with the formatted change and percentage. It returns
			// {change, percent}.
			double[] result = ChartUtils.calculatePriceChange(changeText, percentText, refPrice, productEvent.Close, productEvent.DecInPrice, productEvent.TickSize);
			// Only the sign of the change chooses the look: positive uses the up colour, negative
			// the down colour, both with white text; zero uses light gray with black text.
			double priceChange = result[0];
			
			
			// join change and percentage with a space
			String priceChangeString = changeText.toString() + " " + percentText.toString();
			
			openValue.setText(open);
			highValue.setText(high);
			lowValue.setText(low);
			prevCloseValue.setText(close);
			priceChangeText.setText(priceChangeString);
			if (priceChange > 0)
			{
				ViewUtils.setBackgroundColor(priceChangeView, apiApplication.getUpColor());
				priceChangeText.setTextColor(Color.WHITE);
			}
			else if (priceChange < 0)
			{
				ViewUtils.setBackgroundColor(priceChangeView, apiApplication.getDownColor());
				priceChangeText.setTextColor(Color.WHITE);
			}
			else
			{
				ViewUtils.setBackgroundColorResource(getContext(), priceChangeView, R.color.lightGrayColor);
				priceChangeText.setTextColor(Color.BLACK);
			}
			
			// Each of high, low and open is coloured through ChartUtils against Close, with white
			// passed as the colour argument.
			ChartUtils.applyPriceColor(apiApplication, productEvent.High, productEvent.Close, highValue, Color.WHITE, true);
			ChartUtils.applyPriceColor(apiApplication, productEvent.Low, productEvent.Close, lowValue, Color.WHITE, true);
			ChartUtils.applyPriceColor(apiApplication, productEvent.Open, productEvent.Close, openValue, Color.WHITE, true);
		}
	}

	/**
	 * Linear identity scan, so registering the same listener twice leaves a single entry and it is
	 * notified once per event.
	 */
	public void addListener(ChartListener listener)
	{
		for (ChartListener l : listeners)
		{
			if (l == listener)
				return;
		}
		
		listeners.add(listener);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		// Runs after onCreateView, so setupButtons sees the filled button lists; the subscriber
		// passed to the price feed in onResume and onPause is created here.
		super.onActivityCreated(savedInstanceState);
		setupButtons();

		dataSubscriber = new ChartDataSubscriber(this);
	}

	/**
	 * Playing shows the animated chart_resume background on an active-coloured container; paused
	 * shows the platform pause icon tinted black on the default background.
	 */
	public void updatePlayButton(boolean play)
	{
		if (play)
		{
			chartControlIconContainer.setBackgroundColor(ViewUtils.activeBackgroundColor);
			
			chartControlIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
			chartControlIcon.setImageBitmap(null);
			chartControlIcon.setBackgroundResource(R.drawable.chart_resume);
			// The cast assumes chart_resume is an animation-list drawable.
			animation = (AnimationDrawable) chartControlIcon.getBackground();
			// Start is posted to the icon's queue, and the null check covers a pause arriving
			// before the runnable runs, since the paused branch clears animation.
			chartControlIcon.post(new Runnable()
			{
				@Override
				public void run()
				{
					if (animation != null)
					{
						animation.start();	
					}
				}
			});
		}
		else
		{
			chartControlIconContainer.setBackgroundColor(ViewUtils.defaultBackgroundColor);
			chartControlIcon.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
			chartControlIcon.setImageResource(android.R.drawable.ic_media_pause);
			// Stopping and clearing here lets a later play call build a fresh animation from the
			// background.
			if (animation != null)
			{
				animation.stop();	
				animation = null;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflated without attaching; the fragment framework adds the returned view to container.
		View view = inflater.inflate(R.layout.fragment_chart_summary, container, false);

		openLabel = (TextView) view.findViewById(R.id.textViewOpen);
		highLabel = (TextView) view.findViewById(R.id.textViewHigh);
		lowLabel = (TextView) view.findViewById(R.id.textViewLow);
		prevCloseLabel = (TextView) view.findViewById(R.id.textViewPrevClose);
		
		openValue = (TextView) view.findViewById(R.id.textViewOpenVal);
		highValue = (TextView) view.findViewById(R.id.textViewHighVal);
		lowValue = (TextView) view.findViewById(R.id.textViewLowVal);
		prevCloseValue = (TextView) view.findViewById(R.id.textViewPrevCloseVal);

		priceChangeText = (TextView) view.findViewById(R.id.textViewPriceChange);
		priceChangeView = (FrameLayout) view.findViewById(R.id.priceChangeView);
		
		settingIcon = (ImageView) view.findViewById(R.id.imageViewSetting);
		settingContainer = view.findViewById(R.id.imageViewSettingContainer);
		
		chartControlIcon = (ImageView) view.findViewById(R.id.imageViewChartControl);
		chartControlContainer = view.findViewById(R.id.imageViewChartControlContainer);
		chartControlIconContainer = view.findViewById(R.id.imageViewChartControlIconContainer);
		dataStatContainer = (LinearLayout) view.findViewById(R.id.chartDataStatContainer);
		data1 = (TextView) view.findViewById(R.id.textViewData1);
		data2 = (TextView) view.findViewById(R.id.textViewData2);
		data3 = (TextView) view.findViewById(R.id.textViewData3);
		data4 = (TextView) view.findViewById(R.id.textViewData4);
		
		// These seven containers are tagged directly with interval constants, so their clicks go
		// through the same interval listener as the generic buttons.
		oneMinuteContainer = view.findViewById(R.id.textView1MinuteContainer);
		twoMinuteContainer = view.findViewById(R.id.textView2MinuteContainer);
		fiveMinuteContainer = view.findViewById(R.id.textView5MinuteContainer);
		tenMinuteContainer = view.findViewById(R.id.textView10MinuteContainer);
		fifteenMinuteContainer = view.findViewById(R.id.textView15MinuteContainer);
		thirtyMinuteContainer = view.findViewById(R.id.textView30MinuteContainer);
		sixtyMinuteContainer = view.findViewById(R.id.textView60MinuteContainer);

		intervalClickListener = new ChartIntervalClickListener();
		rangeClickListener = new ChartRangeClickListener();

		oneMinuteContainer.setTag(ChartInterval.k1Minute);
		twoMinuteContainer.setTag(ChartInterval.k2Minute);
		fiveMinuteContainer.setTag(ChartInterval.k5Minute);
		tenMinuteContainer.setTag(ChartInterval.k10Minute);
		fifteenMinuteContainer.setTag(ChartInterval.k15Minute);
		thirtyMinuteContainer.setTag(ChartInterval.k30Minute);
		sixtyMinuteContainer.setTag(ChartInterval.k60Minute);
		
		oneMinuteContainer.setOnClickListener(intervalClickListener);
		twoMinuteContainer.setOnClickListener(intervalClickListener);
		fiveMinuteContainer.setOnClickListener(intervalClickListener);
		tenMinuteContainer.setOnClickListener(intervalClickListener);
		fifteenMinuteContainer.setOnClickListener(intervalClickListener);
		thirtyMinuteContainer.setOnClickListener(intervalClickListener);
		sixtyMinuteContainer.setOnClickListener(intervalClickListener);
		
		oneMinuteLabel = (TextView) view.findViewById(R.id.textView1Minute);
		twoMinuteLabel = (TextView) view.findViewById(R.id.textView2Minute);
		fiveMinuteLabel = (TextView) view.findViewById(R.id.textView5Minute);
		tenMinuteLabel = (TextView) view.findViewById(R.id.textView10Minute);
		fifteenMinuteLabel = (TextView) view.findViewById(R.id.textView15Minute);
		thirtyMinuteLabel = (TextView) view.findViewById(R.id.textView30Minute);
		sixtyMinuteLabel = (TextView) view.findViewById(R.id.textView60Minute);

		// Indicator slots start blank until an indicator callback fills them.
		data1.setText("");
		data2.setText("");
		data3.setText("");
		data4.setText("");
		
		intervalLabel = (TextView) view.findViewById(R.id.textViewInterval);
		dateRangeLabel = (TextView) view.findViewById(R.id.textViewDateRange);
		
		intervalScroll = (HorizontalScrollView) view.findViewById(R.id.chartIntervalScrollView);
		dateRangeScroll = (HorizontalScrollView) view.findViewById(R.id.dateRangeScrollView);
		
		// A recreated view replaces the buttons of the one before.
		intervalViews.clear();
		rangeViews.clear();
		// Button order here decides which enum constant each button receives in setupButtons.
		intervalViews.add((TextView) view.findViewById(R.id.textViewInterval1));
		intervalViews.add((TextView) view.findViewById(R.id.textViewInterval2));
		intervalViews.add((TextView) view.findViewById(R.id.textViewInterval3));
		intervalViews.add((TextView) view.findViewById(R.id.textViewInterval4));
		intervalViews.add((TextView) view.findViewById(R.id.textViewInterval5));
		intervalViews.add((TextView) view.findViewById(R.id.textViewInterval6));
		intervalViews.add((TextView) view.findViewById(R.id.textViewInterval7));
		intervalViews.add((TextView) view.findViewById(R.id.textViewInterval8));
		intervalViews.add((TextView) view.findViewById(R.id.textViewInterval9));
		intervalViews.add((TextView) view.findViewById(R.id.textViewInterval10));
		intervalViews.add((TextView) view.findViewById(R.id.textViewInterval11));
		intervalViews.add((TextView) view.findViewById(R.id.textViewInterval12));
		
		rangeViews.add((TextView) view.findViewById(R.id.textViewRange1));
		rangeViews.add((TextView) view.findViewById(R.id.textViewRange2));
		rangeViews.add((TextView) view.findViewById(R.id.textViewRange3));
		rangeViews.add((TextView) view.findViewById(R.id.textViewRange4));
		rangeViews.add((TextView) view.findViewById(R.id.textViewRange5));
		rangeViews.add((TextView) view.findViewById(R.id.textViewRange6));
		rangeViews.add((TextView) view.findViewById(R.id.textViewRange7));
		rangeViews.add((TextView) view.findViewById(R.id.textViewRange8));
		rangeViews.add((TextView) view.findViewById(R.id.textViewRange9));
		rangeViews.add((TextView) view.findViewById(R.id.textViewRange10));
		rangeViews.add((TextView) view.findViewById(R.id.textViewRange11));
		rangeViews.add((TextView) view.findViewById(R.id.textViewRange12));
		
		// The settings icon opens the preference screen; the play icon toggles playback.
		settingContainer.setOnClickListener(new PreferenceClickListener());
		chartControlContainer.setOnClickListener(new PlayPauseClickListener());
		
		return view;
	}

	@Override
	public void onDestroy()
	{
		// Dropping the listeners stops notifications once the fragment is destroyed and releases
		// the references.
		super.onDestroy();
		listeners.clear();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		// Pairs with the subscribe in onResume, using the same productCode and subscriber.
		apiProxyWrapper.unsubscribePriceFeed(productCode, dataSubscriber);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		
		// The play button is re-applied first because the view may have been recreated while
		// playing stayed set.
		updatePlayButton(playing);

		// Without the extra, no new subscription is made and the previous productCode is reused
		// for the lookup.
		if (getActivity().getIntent().hasExtra("ProductCode"))
		{
			productCode = getActivity().getIntent().getStringExtra("ProductCode");
			apiProxyWrapper.subscribePriceFeed(productCode, dataSubscriber);
		}
		
		clearPriceViews();
		
		// If the product is not cached, price views stay cleared and selection and button
		// highlighting are left unchanged.
		currentProduct = apiProxyWrapper.getCacheHolder().getProductCache().getProduct(productCode, false);
		if (currentProduct != null)
		{
			updatePriceInfo(currentProduct, true);
			// With no instrument code the price info is shown but decimals, turnover scale and the
			// saved selection are not loaded.
			if (currentProduct.InstCode == null)
				return;
			decimals = ChartUtils.getDecimals(currentProduct);
			turnoverScale = apiProxyWrapper.getQtyDisplayFactorByInstrumentCode(currentProduct.InstCode);
			// Keys shared with the click listeners that write them.
			selectedInterval = apiApplication.getUserSettings().getChartInterval("ChartPeriod");
			selectedRange = apiApplication.getUserSettings().getChartDateRange("ChartDateRange");
			
			// Posted so the highlighting runs after the pending layout; autoCenterButton reads
			// getLeft and getWidth, which are zero before the views are laid out.
			getHandler().post(new Runnable()
			{
				@Override
				public void run()
				{
					updateIntervalButtons();
					updateRangeButtons();
				}
			});
		}
	}

	/**
	 * Handles taps on interval buttons and containers; views without an interval tag and taps on
	 * the current interval are ignored.
	 */
	class ChartIntervalClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			Object tag = v.getTag();
			if (!(tag instanceof ChartInterval))
				return;
			
			ChartInterval interval = (ChartInterval) tag;
			if (interval == selectedInterval)
				return;

			// Saved by duration under "ChartPeriod", the key onResume reads back.
			apiApplication.getUserSettings().putChartInterval("ChartPeriod", interval.getDuration());
			selectedInterval = interval;
			updateButtons(interval);
			
			// Any setting change stops playback and listeners receive the new interval with the
			// unchanged range.
			playing = false;
			updatePlayButton(playing);
			
			for (ChartListener l : listeners)
			{
				l.onChartSettingChanged(interval, selectedRange);
			}
		}
	}

	/**
	 * Handles taps on range buttons, saves the range and clamps the interval so the pair fits
	 * before notifying listeners.
	 */
	class ChartRangeClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			Object tag = v.getTag();
			if (!(tag instanceof ChartDateRange))
				return;
			
			ChartDateRange range = (ChartDateRange) tag;
			if (selectedRange == range)
				return;
			
			apiApplication.getUserSettings().putChartDateRange("ChartDateRange", range.getValue());
			selectedRange = range;
			
			// Short ranges cap the interval at 5 minutes, month-to-year ranges at 60 minutes, and
			// every other range forces at least one day. Example: choosing Range1Day while on
			// k15Minute gives 15 minutes > 5 minutes, so the interval becomes k5Minute.
			switch (range)
			{
				case Range1Day:
				case Range5Day:
					if (selectedInterval.getDuration() > ChartInterval.k5Minute.getDuration())
						selectedInterval = ChartInterval.k5Minute;
					break;
				case Range1Month:
				case Range3Month:
				case Range6Month:
				case RangeYTD:
				case Range1Year:
					if (selectedInterval.getDuration() > ChartInterval.k60Minute.getDuration())
						selectedInterval = ChartInterval.k60Minute;
					break;	
				default:
					if (selectedInterval.getDuration() < ChartInterval.k1Day.getDuration())
						selectedInterval = ChartInterval.k1Day;
					break;
			}
			// The clamped interval is persisted too, so onResume reads back a pair that fits.
			apiApplication.getUserSettings().putChartInterval("ChartPeriod", selectedInterval.getDuration());
			
			// Both rows are refreshed because the clamp may have moved the interval highlight too.
			updateButtons(selectedInterval);
			
			// As with an interval tap, playback stops and listeners receive the clamped pair.
			playing = false;
			updatePlayButton(playing);
			
			for (ChartListener l : listeners)
			{
				l.onChartSettingChanged(selectedInterval, selectedRange);
			}
		}
	}

	/**
	 * Opens the chart preference activity, asking it to show only the interval and date-range
	 * sections.
	 */
	class PreferenceClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View view)
		{
			Intent intent = new Intent(spActivity, SPChartPreferenceActivity.class);
			intent.putExtra("PreferenceShowSection", PreferenceSections.of(PreferenceSections.CHART_INTERVAL, PreferenceSections.CHART_DATE_RANGE));
			spActivity.startActivity(intent);
		}
	}

	/**
	 * Toggles playback from the user's tap and tells every listener, which then drive the chart;
	 * chart-side changes come back through onPlaybackStarted and onPlaybackStopped.
	 */
	class PlayPauseClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View view)
		{
			playing = !playing;
			updatePlayButton(playing);
			
			for (ChartListener l : listeners)
			{
				l.onPlayStateChanged(playing);
			}
		}
	}
}
