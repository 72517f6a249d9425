/*
 * Builds a read-only preference screen. It takes the language id and user settings from the
 * application. Then, for the interval and the date range, it shows or hides a row and fills in the
 * localized label and the short text of the stored value. The section ids come from the int[]
 * extra, and only the two listed sections are handled.
 */
package hk.com.elridex.spmobile.sptraderprohd.chart;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import chartdata.ChartLabelProvider;
import hk.com.elridex.spmobile.sptraderprohd.SPApplication;
import hk.com.elridex.spmobile.sptraderprohd.common.UserSettings;
import hk.com.fulbright.android.elridex.fbsptraderprohd.R;
import i18n.LabelKey;
import i18n.LanguageLabels;
import util.PreferenceSections;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Chart preferences: the sections given by the int[] extra "PreferenceShowSection"
 * (PreferenceSections), each with the value stored in UserSettings.
 */
public class SPChartPreferenceActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chart_preference);

		SPApplication app = (SPApplication) getApplication();
		// The language comes from the proxy, so it follows the language SPApplication set at
		// start.
		int languageId = app.getApiProxyWrapper().getLanguage().getId();
		UserSettings settings = app.getUserSettings();
		ChartLabelProvider labels = new ChartLabelProvider(languageId);
		// Null when the extra is absent. ArrayUtils.contains returns false for a null array, so
		// both rows are then hidden.
		int[] sections = getIntent().getIntArrayExtra("PreferenceShowSection");

		setTitle(LanguageLabels.getLabel(languageId, LabelKey.PREFERENCE));
		// The "ChartPeriod" key holds the stored interval. The value is looked up and labelled
		// even when the row is hidden. For example, k15Minute is 900 seconds, which is below a
		// day, so it shows 900 / 60 = "15m".
		showSection(ArrayUtils.contains(sections, PreferenceSections.CHART_INTERVAL), R.id.chartPrefIntervalRow, R.id.chartPrefIntervalLabel,
				LanguageLabels.getLabel(languageId, LabelKey.CHART_INTERVAL), R.id.chartPrefIntervalValue,
				labels.getIntervalLabel(settings.getChartInterval("ChartPeriod")));
		// For example, a stored Range3Month has value 90, which is not a multiple of 365 but is a
		// multiple of 30, so it shows "3M".
		showSection(ArrayUtils.contains(sections, PreferenceSections.CHART_DATE_RANGE), R.id.chartPrefRangeRow, R.id.chartPrefRangeLabel,
				LanguageLabels.getLabel(languageId, LabelKey.CHART_DATERANGE), R.id.chartPrefRangeValue,
				labels.getDateRangeLabel(settings.getChartDateRange("ChartDateRange")));
	}

	/**
	 * A hidden row uses GONE, so it takes no space in the layout. The label and value texts are
	 * set in either case.
	 */
	private void showSection(boolean shown, int rowId, int labelId, String label, int valueId, String value)
	{
		findViewById(rowId).setVisibility(shown ? View.VISIBLE : View.GONE);
		((TextView) findViewById(labelId)).setText(label);
		((TextView) findViewById(valueId)).setText(value);
	}
}
