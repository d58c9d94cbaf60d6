package ru.telneza.immoralclock.ui.widget;

import android.content.Context;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

import ru.telneza.immoralclock.WidgetPrefs;
import ru.telneza.immoralclock.full.R;
import ru.telneza.speech.core.PhraseGeneratorFactory;
import ru.telneza.speech.core.PhraseResult;
import ru.telneza.speech.core.TimeInfo;

/**
 * setWidgetId() must run before getDateText() or createLabel(), because timeInfo is null until
 * then. The time is captured at setWidgetId(), not at format time. The date formats are instance
 * fields and are not thread-safe.
 */
public class ClockTextFormatter {
	DateFormat timeFormat;
	SimpleDateFormat fullDateFormat;
	SimpleDateFormat shortDateFormat;

	static final int[] dayPartResIds = {R.string.daytime_morning, R.string.daytime_day, R.string.daytime_evening, R.string.daytime_night};
	String[] dayPartNames;

	TimeInfo timeInfo;
	int appWidgetId;

	public ClockTextFormatter(Context context) {
		this.timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);		
		this.fullDateFormat = new SimpleDateFormat("EE, d MMM");
		this.shortDateFormat = new SimpleDateFormat("d MMM");

		int numDayParts = dayPartResIds.length;
		dayPartNames = new String[numDayParts];
		for (int i = 0; i < numDayParts; ++i) {
			dayPartNames[i] = context.getResources().getString(dayPartResIds[i]);
		}
	}

	/**
	 * Upper-cases only the first character; an empty string is returned as is.
	 */
	private String capitalize(String str) {
		return str.length() > 0 ? String.valueOf(str.charAt(0)).toUpperCase()
				+ str.subSequence(1, str.length()) : str;
	}

	public static boolean shouldShowDate(int appWidgetId) {
		return WidgetPrefs.isDateEnabled(appWidgetId) || WidgetPrefs.isDaytimeEnabled(appWidgetId);
	}

	private void refreshTimeInfo() {
		this.timeInfo = new TimeInfo(appWidgetId,
				GregorianCalendar.getInstance(),
				WidgetPrefs.isMoodEnabled(appWidgetId),
				WidgetPrefs.getMood(appWidgetId) == 0,
				WidgetPrefs.getImmoralMode(appWidgetId),
				WidgetPrefs.getWordIndex(appWidgetId));
	}

	/**
	 * The day-of-week switch only changes the format of an enabled date and adds nothing on its
	 * own. The day-part name leads and is joined with ", " only when a date is present.
	 * getDayPart() must fall within 0..3.
	 */
	public String getDateText() {
		String date = "";
		if (WidgetPrefs.isDateEnabled(appWidgetId)) {
			if (WidgetPrefs.isDayOfWeekEnabled(appWidgetId)) {
				date = fullDateFormat.format(timeInfo.getTime());
			} else {
				date = shortDateFormat.format(timeInfo.getTime());
			}
		}

		if (WidgetPrefs.isDaytimeEnabled(appWidgetId)) {
			return dayPartNames[timeInfo.getDayPart()] + (date.length() > 0 ? (", " + date) : "");
		} else {
			return date;
		}
	}

	public ClockLabel createLabel() {
		int displayMode = WidgetPrefs.getDisplayMode(appWidgetId);

		// display mode 1 shows the time as a generated phrase, otherwise as a formatted time
		if (displayMode == 1) {
			final PhraseResult result = PhraseGeneratorFactory.forDefaultLocale().generate(timeInfo);
			return new ClockLabel(this, capitalize(result.getText()), result.getLanguage(), result.getCount());
		} else {
			// Formatted time always carries speech tag "default" and word step 1.
			return new ClockLabel(this, timeFormat.format(timeInfo.getTime()), "default", 1);
		}
	}

	public void setWidgetId(int appWidgetId) {
		this.appWidgetId = appWidgetId;
		refreshTimeInfo();
	}
}
