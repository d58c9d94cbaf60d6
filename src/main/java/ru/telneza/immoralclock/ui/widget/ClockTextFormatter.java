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
 * setMode() must run before getDateText() or createLabel(), because timeInfo is null until then.
 * The time is captured at setMode(), not at format time. The date formats are instance fields and
 * are not thread-safe.
 */
public class ClockTextFormatter {
	DateFormat timeFormat;
	SimpleDateFormat fullDateFormat;
	SimpleDateFormat shortDateFormat;

	static final int[] dayPartResIds = {R.string.daytime_morning, R.string.daytime_day, R.string.daytime_evening, R.string.daytime_night};
	String[] dayPartNames;

	TimeInfo timeInfo;
	int mode;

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

	public static boolean shouldShowDate(int mode) {
		return WidgetPrefs.isDateEnabled(mode) || WidgetPrefs.isDaytimeEnabled(mode);
	}

	private void refreshTimeInfo() {
		this.timeInfo = new TimeInfo(mode,
				GregorianCalendar.getInstance(),
				WidgetPrefs.isMoodEnabled(mode),
				WidgetPrefs.getMood(mode) == 0,
				WidgetPrefs.getImmoralMode(mode),
				WidgetPrefs.getWordIndex(mode));
	}

	/**
	 * The day-of-week switch only changes the format of an enabled date and adds nothing on its
	 * own. The day-part name leads and is joined with ", " only when a date is present.
	 * getDayPart() must fall within 0..3.
	 */
	public String getDateText() {
		String date = "";
		if (WidgetPrefs.isDateEnabled(mode)) {
			if (WidgetPrefs.isDayOfWeekEnabled(mode)) {
				date = fullDateFormat.format(timeInfo.getTime());
			} else {
				date = shortDateFormat.format(timeInfo.getTime());
			}
		}

		if (WidgetPrefs.isDaytimeEnabled(mode)) {
			return dayPartNames[timeInfo.getDayPart()] + (date.length() > 0 ? (", " + date) : "");
		} else {
			return date;
		}
	}

	public ClockLabel createLabel() {
		int displayMode = WidgetPrefs.getDisplayMode(mode);

		// display mode 1 shows the time as a generated phrase, otherwise as a formatted time
		if (displayMode == 1) {
			final PhraseResult result = PhraseGeneratorFactory.forDefaultLocale().generate(timeInfo);
			return new ClockLabel(this, capitalize(result.getText()), result.getLanguage(), result.getCount());
		} else {
			// Formatted time always carries tag "default" and kind 1.
			return new ClockLabel(this, timeFormat.format(timeInfo.getTime()), "default", 1);
		}
	}

	public void setMode(int mode) {
		this.mode = mode;
		refreshTimeInfo();
	}
}
