/*
 * Robolectric tests of the clock widget driven from outside, as a home screen and the system would
 * drive it. Broadcasts are sent through WidgetHost, views are read from the parcelled copy the
 * manager keeps, preferences are written straight to the default SharedPreferences, and speech is
 * faked by ShadowTextToSpeech. Most tests add a widget with the enable and update broadcasts and
 * change a per-widget preference. They then send another update so the provider redraws, and check
 * the views, the drawn bitmap, the alarm or what was spoken. The @After hook resets the provider's
 * static state.
 */
package ru.telneza.immoralclock.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowTextToSpeech;

import ru.telneza.immoralclock.Global;
import ru.telneza.immoralclock.ParcelingAppWidgetManager;
import ru.telneza.immoralclock.WidgetHost;
import ru.telneza.immoralclock.WidgetPrefs;
import ru.telneza.immoralclock.full.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ParcelingAppWidgetManager.class, WidgetHost.class})
public class ClockWidgetProviderTest {
    private final Context app = Global.getInstance();
    private final AppWidgetManager manager = AppWidgetManager.getInstance(app);
    private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

    // Without this reset, an alarm flag, tick count or cached renderer left by one test would
    // change what the next test sees.
    @After
    public void resetProcess() throws Exception {
        WidgetHost.resetProcess();
    }

    // The tap filter is registered first so that taps on this widget reach the provider. ENABLED
    // and then UPDATE match a first placement, and WidgetHost.send idles the looper after each
    // broadcast.
    private int addWidget(int id) {
        WidgetHost.registerTapFilter();
        WidgetHost.bind(id);
        WidgetHost.send(AppWidgetManager.ACTION_APPWIDGET_ENABLED);
        WidgetHost.send(AppWidgetManager.ACTION_APPWIDGET_UPDATE, id);
        return id;
    }

    // This is the manager's copy of the views last sent for the id, so a test must send an update
    // before it can read a change.
    private View view(int id) {
        return shadowOf(manager).getViewFor(id);
    }

    // The time phrase is a bitmap inside the image view, not text.
    private Bitmap image(int id) {
        return ((BitmapDrawable) ((ImageView) view(id).findViewById(R.id.appwidget_image)).getDrawable()).getBitmap();
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    // Per-widget settings live under keys that WidgetPrefs.prefKey builds from the widget id and a
    // string resource id. commit writes synchronously, so the next broadcast sees the value.
    private void put(int id, int key, String value) {
        prefs().edit().putString(WidgetPrefs.prefKey(id, key), value).commit();
    }

    private void put(int id, int key, boolean value) {
        prefs().edit().putBoolean(WidgetPrefs.prefKey(id, key), value).commit();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(int id, int viewId) {
        view(id).findViewById(viewId).performClick();
        idle();
    }

    /** The device's speech engine starts and can speak English. */
    private static void speechReady() {
        ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);
        // English is marked available first, and then the recorded init listener is called with
        // SUCCESS, as the engine does when it finishes starting.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        idle();
    }

    private static String spoken() {
        // This is null while nothing has been spoken, which
        // afterTheTrialTheSpeechButtonSpeaksNothing relies on.
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
    }

    // Counts pixels with any alpha at all, which tells a drawn phrase from an empty transparent
    // bitmap.
    private static int countOpaque(Bitmap bitmap) {
        int n = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (Color.alpha(bitmap.getPixel(x, y)) != 0) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    public void drawsTheRenderedTimeAndTheDateLine() {
        int id = addWidget(7);
        Bitmap bitmap = image(id);
        // The image gets the full 250 width and the 110 height less 28, and the resize tests below
        // find the same 28 at other sizes.
        assertEquals(250, bitmap.getWidth());
        assertEquals(110 - 28, bitmap.getHeight());
        assertTrue("the phrase is drawn", countOpaque(bitmap) > 200);

        ClockTextFormatter formatter = new ClockTextFormatter(app);
        formatter.setWidgetId(id);
        TextView date = (TextView) view(id).findViewById(R.id.appwidget_date_text);
        assertEquals(View.VISIBLE, date.getVisibility());
        // The expected date comes from a formatter set to the same widget id, so it follows that
        // widget's preferences.
        assertEquals(formatter.getDateText(), date.getText().toString());
        // Only one of the two date views shows at a time, and without customising it is the
        // shadowed one.
        assertEquals(View.GONE, view(id).findViewById(R.id.appwidget_date_text_no_shadow).getVisibility());
        // Without customising: no background and the plain icons.
        assertEquals(0, ((ColorDrawable) view(id).findViewById(R.id.appwidget_layout).getBackground()).getColor());
    }

    @Test
    public void customisingColoursTheBackgroundTextAndButtons() {
        int id = addWidget(8);
        put(id, R.string.pref_customize_enabled_key, true);
        // Transparency is stored as a string and becomes the background's alpha.
        put(id, R.string.pref_transparency_key, "128");
        prefs().edit().putInt(WidgetPrefs.prefKey(id, R.string.pref_background_color_key), 0xFF1976D2)
                .putInt(WidgetPrefs.prefKey(id, R.string.pref_text_color_key), 0xFFFFEB3B).commit();
        WidgetHost.send(AppWidgetManager.ACTION_APPWIDGET_UPDATE, id);

        // The colour's own alpha is replaced, not blended, so 0xFF1976D2 at transparency 128
        // becomes 0x801976D2.
        assertEquals(Color.argb(128, 0x19, 0x76, 0xD2),
                ((ColorDrawable) view(id).findViewById(R.id.appwidget_layout).getBackground()).getColor());
        TextView date = (TextView) view(id).findViewById(R.id.appwidget_date_text_no_shadow);
        assertEquals(View.VISIBLE, date.getVisibility());
        assertEquals(View.GONE, view(id).findViewById(R.id.appwidget_date_text).getVisibility());
        // With a visible background, the unshadowed date line is shown and takes the text colour.
        assertEquals(0xFFFFEB3B, date.getCurrentTextColor());
        Bitmap icon = ((BitmapDrawable) ((ImageView) view(id).findViewById(R.id.appwidget_settings_button)).getDrawable()).getBitmap();
        int centre = icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2);
        // The text colour 0xFFEB3B has red 0xFF and blue 0x3B, so a tinted centre pixel shows high
        // red and low blue.
        assertTrue("the icon takes the text colour", Color.red(centre) > 0xE0 && Color.blue(centre) < 0x80);

        // A clear background keeps the shadowed date line.
        put(id, R.string.pref_transparency_key, "0");
        WidgetHost.send(AppWidgetManager.ACTION_APPWIDGET_UPDATE, id);
        assertEquals(View.VISIBLE, view(id).findViewById(R.id.appwidget_date_text).getVisibility());
        assertEquals(View.GONE, view(id).findViewById(R.id.appwidget_date_text_no_shadow).getVisibility());
    }

    @Test
    public void minuteTickRedrawsAdvancesAutoWordAndChecksTheLicence() {
        int id = addWidget(9);
        put(id, R.string.pref_auto_word_enabled_key, true);
        // From word index 3, one tick should step the index to 4.
        WidgetPrefs.setWordIndex(id, 3);
        // Turning off all three date parts should leave the date view hidden after the tick, which
        // shows that the tick really redrew.
        put(id, R.string.pref_date_enabled_key, false);
        put(id, R.string.pref_dayofweek_enabled_key, false);
        put(id, R.string.pref_daytime_enabled_key, false);

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(60 * 1000, alarm.getIntervalMs());
        // The first trigger falls on a whole second.
        assertEquals(0, alarm.getTriggerAtMs() % 1000);
        // The klewl key must be absent before the tick, so finding it afterwards shows that this
        // tick ran the licence check.
        assertFalse(prefs().contains("klewl"));
        shadowOf(alarms).fireAlarm(alarm);
        idle();

        assertEquals(4, WidgetPrefs.getWordIndex(id));
        assertEquals(View.GONE, view(id).findViewById(R.id.appwidget_date_text).getVisibility());
        // The licence server refused, and that was recorded.
        assertTrue(prefs().contains("klewl"));
        assertFalse(WidgetPrefs.isLvlPassed());
    }

    @Test
    public void theLicenceIsNotCheckedOnATickFromTheLockScreen() {
        int id = WidgetHost.bind(10);
        Bundle keyguard = new Bundle();
        // Host category 2 is the keyguard category, so the widget counts as placed on the lock
        // screen.
        keyguard.putInt(AppWidgetManager.OPTION_APPWIDGET_HOST_CATEGORY, 2);
        manager.updateAppWidgetOptions(id, keyguard);
        // The widget was bound without ENABLED or UPDATE, so this tick action alone draws it, and
        // without a licence check.
        WidgetHost.send("ru.telneza.immoralclock.widget.ACTION_CLOCK_WIDGET_UPDATE", id);
        assertFalse(prefs().contains("klewl"));
        assertNotNull("the lock-screen widget is drawn", image(id));

        // The same tick sent without a widget id does run the check.
        WidgetHost.send("ru.telneza.immoralclock.widget.ACTION_CLOCK_WIDGET_UPDATE");
        assertTrue(prefs().contains("klewl"));
    }

    @Test
    public void tapSwitchesTheMoodOrStepsToTheNextWord() {
        int id = addWidget(11);
        // Mood starts at 0, and the default tap action toggles it between 0 and 1.
        assertEquals(0, WidgetPrefs.getMood(id));
        tap(id, R.id.appwidget_image);
        assertEquals(1, WidgetPrefs.getMood(id));
        tap(id, R.id.appwidget_image);
        assertEquals(0, WidgetPrefs.getMood(id));

        // Next word: the English rude set has seven words, so the step wraps after the seventh.
        put(id, R.string.pref_click_key, "1");
        WidgetPrefs.setWordIndex(id, 2);
        // The update after each change redraws the widget before it is tapped.
        WidgetHost.send(AppWidgetManager.ACTION_APPWIDGET_UPDATE, id);
        tap(id, R.id.appwidget_image);
        assertEquals(3, WidgetPrefs.getWordIndex(id));
        WidgetPrefs.setWordIndex(id, 6);
        WidgetHost.send(AppWidgetManager.ACTION_APPWIDGET_UPDATE, id);
        tap(id, R.id.appwidget_image);
        // From index 6, (6 + 1) mod 7 gives 0, and the mood stays 0 in this mode.
        assertEquals(0, WidgetPrefs.getWordIndex(id));
        assertEquals(0, WidgetPrefs.getMood(id));
    }

    @Test
    public void speechButtonSpeaksTheLabelOnceSpeechIsReady() {
        int id = addWidget(12);
        // The speech button stays hidden until the engine reports that it is ready.
        assertEquals(View.GONE, view(id).findViewById(R.id.appwidget_tts_button).getVisibility());

        speechReady();
        assertEquals(View.VISIBLE, view(id).findViewById(R.id.appwidget_tts_button).getVisibility());
        tap(id, R.id.appwidget_tts_button);
        // The English label opens with "It's ", and the engine's language is set to English before
        // it speaks.
        assertTrue(spoken(), spoken().startsWith("It's "));
        assertEquals("en", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getCurrentLanguage().getLanguage());

        // Display mode 0 speaks the formatted time.
        put(id, R.string.pref_display_mode_key, "0");
        WidgetHost.send(AppWidgetManager.ACTION_APPWIDGET_UPDATE, id);
        tap(id, R.id.appwidget_tts_button);
        // The expected text is the default locale's short time format for the current moment.
        assertEquals(DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date()), spoken());
    }

    @Test
    public void russianAndSpanishWidgetsShowAndSpeakTheirLanguages() {
        int ru = WidgetHost.bind(30);
        int es = WidgetHost.bind(31);
        // As the asserts show, language "1" gives Russian and "2" gives Spanish.
        put(ru, R.string.pref_language_key, "1");
        put(es, R.string.pref_language_key, "2");
        // Both locales are made available before the engine starts, so each widget can switch the
        // engine to its own language.
        ShadowTextToSpeech.addLanguageAvailability(new Locale("ru"));
        ShadowTextToSpeech.addLanguageAvailability(new Locale("es"));
        WidgetHost.registerTapFilter();
        WidgetHost.send(AppWidgetManager.ACTION_APPWIDGET_ENABLED);
        speechReady();

        tap(ru, R.id.appwidget_tts_button);
        // The Russian phrase opens with Сейчас or До, the two openings RussianPhraseGenerator
        // builds, followed only by lowercase Cyrillic letters, digits and spaces.
        assertTrue(spoken(), spoken().matches("(Сейчас|До) [а-яё0-9 ]+"));
        assertEquals("ru", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getCurrentLanguage().getLanguage());
        String date = ((TextView) view(ru).findViewById(R.id.appwidget_date_text)).getText().toString();
        // The Russian date line starts with the part of the day as a plain noun, then a comma.
        assertTrue(date, date.matches("(утро|день|вечер|ночь), .+"));

        tap(es, R.id.appwidget_tts_button);
        // Both openings are accepted, since Spanish says Es la for one o'clock and Son las for
        // every other hour.
        assertTrue(spoken(), spoken().startsWith("Son las ") || spoken().startsWith("Es la "));
        assertEquals("es", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getCurrentLanguage().getLanguage());
    }

    @Test
    public void afterTheTrialTheSpeechButtonSpeaksNothing() {
        int id = addWidget(13);
        speechReady();
        // The last licence result came more than the trial's span ago and was no pass.
        prefs().edit().putLong("klewl", System.currentTimeMillis() - 60 * 60 * 1000).commit();
        WidgetHost.send(AppWidgetManager.ACTION_APPWIDGET_UPDATE, id);
        tap(id, R.id.appwidget_tts_button);
        assertNull(spoken());

        // A passed check lifts the rule.
        WidgetPrefs.recordLvlResult(0);
        prefs().edit().putLong("klewl", System.currentTimeMillis() - 60 * 60 * 1000).commit();
        WidgetHost.send(AppWidgetManager.ACTION_APPWIDGET_UPDATE, id);
        tap(id, R.id.appwidget_tts_button);
        assertNotNull(spoken());
    }

    @Test
    public void settingsButtonOpensTheWidgetsSettings() {
        int id = addWidget(14);
        tap(id, R.id.appwidget_settings_button);
        // The tap opens SettingsActivity for this widget, with the id in the standard widget id
        // extra.
        Intent started = shadowOf((android.app.Application) app).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(id, started.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
    }

    /** The host gives the widget 300-400 dp of width and 100-160 dp of height. */
    private Bundle hostSizes(int id) {
        Bundle options = new Bundle();
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 300);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 400);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 100);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 160);
        manager.updateAppWidgetOptions(id, options);
        return options;
    }

    @Test
    public void resizeRedrawsAtTheNewSize() {
        int id = addWidget(15);
        // The vendor broadcast gives cells: 3 x 2 is 180 x 110 dp.
        Global.getInstance().sendBroadcast(new Intent("com.sec.android.widgetapp.APPWIDGET_RESIZE")
                .putExtra("widgetId", id).putExtra("widgetspanx", 3).putExtra("widgetspany", 2));
        idle();
        // Both sides come straight from the cell counts, and the height is again 28 short of 110.
        assertEquals(180, image(id).getWidth());
        assertEquals(110 - 28, image(id).getHeight());

        // A host that gives sizes in the options: portrait takes the min width and max height.
        Bundle options = hostSizes(id);
        Global.getInstance().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)
                .setComponent(WidgetHost.provider())
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, options));
        idle();
        // Portrait takes min width 300 and max height 160, so the image is 300 by 160 - 28 = 132.
        assertEquals(300, image(id).getWidth());
        assertEquals(160 - 28, image(id).getHeight());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeTakesTheMaxWidthAndMinHeight() {
        int id = WidgetHost.bind(16);
        Bundle options = hostSizes(id);
        WidgetHost.send(AppWidgetManager.ACTION_APPWIDGET_UPDATE, id);
        // In landscape the same options give max width 400 and min height 100, so the image is 400
        // by 72.
        assertEquals(400, image(id).getWidth());
        assertEquals(100 - 28, image(id).getHeight());
    }

    @Test
    public void deleteClearsPrefsDisableStopsTheAlarmAndSpeechEnableRearms() {
        int id = addWidget(17);
        put(id, R.string.pref_mood_key, "1");
        // Deleting a widget removes its per-widget keys from the shared preferences.
        WidgetHost.send(AppWidgetManager.ACTION_APPWIDGET_DELETED, id);
        assertFalse(prefs().contains(WidgetPrefs.prefKey(id, R.string.pref_mood_key)));

        speechReady();
        // DISABLED is sent when the last widget goes; it cancels the tick alarm and shuts the
        // speech engine down.
        WidgetHost.send(AppWidgetManager.ACTION_APPWIDGET_DISABLED);
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isShutdown());
        // A stray broadcast after the last widget is gone does not arm the alarm.
        WidgetHost.send(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());

        // ENABLED arms exactly one repeating alarm again.
        WidgetHost.send(AppWidgetManager.ACTION_APPWIDGET_ENABLED);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void appStartsSpeechAndRedrawsWhenItIsReadyOrTheConfigurationChanges() {
        // A speech engine already exists before any widget is added, so the app starts speech on
        // its own.
        assertNotNull(ShadowTextToSpeech.getLastTextToSpeechInstance());
        int id = addWidget(18);
        speechReady();
        assertEquals(View.VISIBLE, view(id).findViewById(R.id.appwidget_tts_button).getVisibility());

        put(id, R.string.pref_date_enabled_key, false);
        put(id, R.string.pref_dayofweek_enabled_key, false);
        put(id, R.string.pref_daytime_enabled_key, false);
        // A configuration change on the application redraws the widget, which the newly hidden
        // date line shows.
        Global.getInstance().onConfigurationChanged(new Configuration());
        assertEquals(View.GONE, view(id).findViewById(R.id.appwidget_date_text).getVisibility());
    }

    @Test
    public void advancingTheWordWrapsAndNeverGoesNegative() {
        // With 5 words, index 4 steps around to 0, and index -3 also steps to 0 rather than to -2.
        WidgetPrefs.setWordIndex(19, 4);
        WidgetPrefs.advanceWordIndex(19, 5);
        assertEquals(0, WidgetPrefs.getWordIndex(19));
        WidgetPrefs.setWordIndex(19, -3);
        WidgetPrefs.advanceWordIndex(19, 5);
        assertEquals(0, WidgetPrefs.getWordIndex(19));
    }
}
