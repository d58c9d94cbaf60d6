/*
 * Reads and writes per-widget settings through Prefs, one key per setting and widget. prefKey
 * joins the widget prefix with a resource string, so each widget id keeps its own copy. Most
 * numeric settings are stored as strings and parsed with Integer.valueOf, so a non-numeric stored
 * value throws NumberFormatException. recordLvlResult also keeps a timestamp, a flag and a counter
 * under fixed keys that are shared by all widgets.
 */
package ru.telneza.immoralclock;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;

import java.util.Date;
import java.util.Locale;

import ru.telneza.common.graphics.FontCache;
import ru.telneza.common.prefs.Prefs;
import ru.telneza.immoralclock.full.R;

public class WidgetPrefs {	
	
	public static String widgetPrefix(int appWidgetId) {
		// For widget id 7 the prefix is appwidget_7_, and every setting key of that widget starts
		// with it.
		return "appwidget_" + String.valueOf(appWidgetId) + '_';		
	}
	
	public static String prefKey(int appWidgetId, int key) {
		return widgetPrefix(appWidgetId) + Global.getInstance().getResources().getString(key);
	}
	
	public static boolean isCustomizeEnabled(int appWidgetId) {
		return Prefs.getBoolean(Global.getInstance(), prefKey(appWidgetId, R.string.pref_customize_enabled_key), false);
	}
	
	public static int getDisplayMode(int appWidgetId) {
		return Integer.valueOf(Prefs.getString(Global.getInstance(), prefKey(appWidgetId, R.string.pref_display_mode_key), String.valueOf(1)));
	}
	
	public static int getImmoralMode(int appWidgetId) {
		return Integer.valueOf(Prefs.getString(Global.getInstance(), prefKey(appWidgetId, R.string.pref_immoral_mode_key), String.valueOf(0)));		
	}
	
	public static int getLanguage(int appWidgetId) {
		// -1 means no language has been chosen yet. The choice is then derived from the system
		// locale and saved, so later calls return the same value.
		int language = Integer.valueOf(Prefs.getString(Global.getInstance(), prefKey(appWidgetId, R.string.pref_language_key), String.valueOf(-1)));
		if (language == -1) {
			// 0 maps to English in getLocale unless the locale starts with ru (1) or es (2); e.g.
			// a Spanish device yields 2.
			language = 0;
			if (Locale.getDefault().getLanguage().startsWith("ru"))
				language = 1;
			if (Locale.getDefault().getLanguage().startsWith("es"))
				language = 2;
			setLanguage(appWidgetId, language);
		}
		return language;
	}
	
	public static Locale getLocale(int appWidgetId) {
		int language = getLanguage(appWidgetId);
		return (language == 1) ? new Locale("ru") : 
			(language == 2) ? new Locale("es") : new Locale("en");
	}
	
	public static int getMood(int appWidgetId) {
		return Integer.valueOf(Prefs.getString(Global.getInstance(), prefKey(appWidgetId, R.string.pref_mood_key), String.valueOf(0)));
	}	
	
	public static int getBackgroundColor(int appWidgetId) {
		// The default is opaque dark grey, 0xFF212121.
		return Prefs.getInt(Global.getInstance(), prefKey(appWidgetId, R.string.pref_background_color_key), Color.argb(255, 33, 33, 33));
	}
	
	public static int getTextColor(int appWidgetId) {
		return Prefs.getInt(Global.getInstance(), prefKey(appWidgetId, R.string.pref_text_color_key), Color.argb(255, 255, 255, 255));		
	}
	
	public static int getTransparency(int appWidgetId) {
		return Integer.valueOf(Prefs.getString(Global.getInstance(), prefKey(appWidgetId, R.string.pref_transparency_key), "255"));		
	}
	
	public static int getScale(int appWidgetId) {
		int result = Integer.valueOf(Prefs.getString(Global.getInstance(), prefKey(appWidgetId, R.string.pref_scale_key), "100"));
		// Values out of range fall back to 100: 0 or 150 give 100, while 50 stays 50.
		return ((result <= 0) || (result > 100)) ? 100 : result;
	}
	
	public static int getClickAction(int appWidgetId) {
		return Integer.valueOf(Prefs.getString(Global.getInstance(), prefKey(appWidgetId, R.string.pref_click_key), String.valueOf(0)));		
	}
	
	public static String getFontName(int appWidgetId) {
		return Prefs.getString(Global.getInstance(), prefKey(appWidgetId, R.string.pref_font_name_key), null);				
	}
	
	public static Typeface getTypeface(int appWidgetId) {
		return FontCache.getTypeface(getFontName(appWidgetId));
	}
		
	public static int getWordIndex(int appWidgetId) {
		return Integer.valueOf(Prefs.getString(Global.getInstance(), prefKey(appWidgetId, R.string.pref_word_index_key), String.valueOf(0)));
	}
	
	public static void setWordIndex(int appWidgetId, int wordIndex) {
		Prefs.putString(Global.getInstance(), prefKey(appWidgetId, R.string.pref_word_index_key), String.valueOf(wordIndex));
	}
	
	public static void toggleMood(int appWidgetId) {
		// Any mood other than 0, including unexpected values, becomes 0; only 0 becomes 1.
		int newMood = (getMood(appWidgetId) == 0) ? 1 : 0;		
		Prefs.putString(Global.getInstance(), prefKey(appWidgetId, R.string.pref_mood_key), String.valueOf(newMood));		
	}
	
	public static void setLanguage(int appWidgetId, int language) {
		Prefs.putString(Global.getInstance(), prefKey(appWidgetId, R.string.pref_language_key), String.valueOf(language));				
	}
	
	public static boolean isAutoWordEnabled(int appWidgetId) {
		return Prefs.getBoolean(Global.getInstance(), prefKey(appWidgetId, R.string.pref_auto_word_enabled_key), false);
	}
	
	public static boolean isMoodEnabled(int appWidgetId) {
		return Prefs.getBoolean(Global.getInstance(), prefKey(appWidgetId, R.string.pref_mood_enabled_key), true);
	}
	
	public static boolean isDayOfWeekEnabled(int appWidgetId) {
		return Prefs.getBoolean(Global.getInstance(), prefKey(appWidgetId, R.string.pref_dayofweek_enabled_key), true);
	}
	
	public static boolean isDateEnabled(int appWidgetId) {
		return Prefs.getBoolean(Global.getInstance(), prefKey(appWidgetId, R.string.pref_date_enabled_key), true);
	}
	
	public static boolean isDaytimeEnabled(int appWidgetId) {
		return Prefs.getBoolean(Global.getInstance(), prefKey(appWidgetId, R.string.pref_daytime_enabled_key), true);
	}

	public static void advanceWordIndex(int appWidgetId, int size) {
		int index = getWordIndex(appWidgetId);
		// Wraps around: with index 4 and size 5 the next index is 0. size must not be 0, which
		// would divide by zero. A negative stored index gives a negative remainder, e.g. -3
		// becomes -2, which is reset to 0.
		index = ++index % size;
		setWordIndex(appWidgetId, (index >= 0) ? index : 0);
	}	
	
	public static void recordLvlResult(int res) {
		// Only result 0 counts as ok; the raw result is also passed to postEventWithValue.
		boolean ok = (res == 0);
		AnalyticsHelper.postEventWithValue("Lvl", "Result " + (ok ? "ok" : "not ok " + String.valueOf(res)), res);
		// Stores the time of every recorded result, whatever its value; getStartDate reads it
		// back.
		Prefs.putLong(Global.getInstance(), "klewl",  new Date().getTime());
				
		// 0 and -1 set the flag read by isLvlPassed (to true and false) and reset the counter. 1
		// and 2 keep the flag and add one to the counter. Other results are only reported and
		// logged.
		switch (res) {
			case 0:
				Prefs.putBoolean(Global.getInstance(), "dsa", true);
				Prefs.putInt(Global.getInstance(), "owems", 0);
				break;
			case -1:
				Prefs.putBoolean(Global.getInstance(), "dsa", false);
				Prefs.putInt(Global.getInstance(), "owems", 0);
				break;
			case 1:
			case 2:
				int n = Prefs.getInt(Global.getInstance(), "owems", 0);  
				Prefs.putInt(Global.getInstance(), "owems", ++n);
				break;
			default:
				AnalyticsHelper.postEvent("Lvl", "Result unknown " + String.valueOf(res));
				Log.e("Lvl", "Lvl check: unknown result=" + String.valueOf(res));
				break;
		}
		
		Log.i("Lvl", "Lvl check: " + String.valueOf(ok));		
	}

	public static Date getStartDate() {
		// Returns the current time when no result has been recorded yet.
		return new Date(Prefs.getLong(Global.getInstance(), "klewl", new Date().getTime()));
	}

	public static boolean isLvlPassed() {
		return Prefs.getBoolean(Global.getInstance(), "dsa", false);
	}
	
	
}
