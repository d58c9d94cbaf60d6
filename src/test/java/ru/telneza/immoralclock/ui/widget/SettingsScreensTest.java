/*
 * Robolectric tests that drive SettingsActivity for one widget id under the
 * ParcelingAppWidgetManager and WidgetHost shadows. Each test first seeds per-widget values under
 * WidgetPrefs.prefKey, then opens the screen through open or configure and acts on it through find
 * and tap. It then checks shared preferences, the result code, WidgetHost.deletedIds and the views
 * pushed to the widget. The default SharedPreferences and WidgetHost's static state are shared
 * between tests, so resetProcess runs after each one. Values must be committed before the screen
 * opens, because the screen reads them while it is being created.
 */
package ru.telneza.immoralclock.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import ru.telneza.common.ColorIds;
import ru.telneza.immoralclock.Global;
import ru.telneza.immoralclock.ParcelingAppWidgetManager;
import ru.telneza.immoralclock.WidgetHost;
import ru.telneza.immoralclock.WidgetPrefs;
import ru.telneza.immoralclock.full.R;
import ru.telneza.immoralclock.ui.HelpActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ParcelingAppWidgetManager.class, WidgetHost.class})
public class SettingsScreensTest {
    // This is the same default store that the screen copies the widget's values into, under their
    // unprefixed keys, as the checks on "text_color" and "customize_enabled" show.
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Global.getInstance());

    @After
    public void resetProcess() throws Exception {
        // WidgetHost keeps state such as deletedIds in statics that live across tests in one
        // process. Without this reset, a later test's isEmpty check could see ids recorded by an
        // earlier test.
        WidgetHost.resetProcess();
    }

    // A null action stands for opening from the widget's settings button, and
    // ACTION_APPWIDGET_CONFIGURE stands for adding a new widget. setup runs create, start and
    // resume, and idling the main looper then runs any posted work, so the list is bound before
    // the test looks at it.
    private static ActivityController<SettingsActivity> open(String action, int widgetId) {
        Intent intent = new Intent(action).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static ActivityController<SettingsActivity> configure(int widgetId) {
        return open(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE, widgetId);
    }

    // The key is a string resource id, resolved to its text. The screen's preferences use the
    // unprefixed key, not the per-widget one.
    private static Preference find(SettingsActivity activity, int key) {
        return activity.findPreference(activity.getString(key));
    }

    /** Taps a preference's row in the settings list. */
    private static void tap(SettingsActivity activity, int key) {
        Preference preference = find(activity, key);
        ListView list = activity.getListView();
        // Rows are matched by identity against the adapter's items. A matching row is clicked with
        // a null view, and the looper is idled afterwards so that a dialog or a started intent is
        // ready to inspect.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == preference) {
                list.performItemClick(null, i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void putPrefixed(int id, int key, String value) {
        // commit writes synchronously, so the value is stored before the activity that is opened
        // next reads it.
        prefs.edit().putString(WidgetPrefs.prefKey(id, key), value).commit();
    }

    @Test
    public void configuringANewWidgetLoadsItsValuesAndAddReturnsItsId() {
        putPrefixed(21, R.string.pref_display_mode_key, "0");
        SettingsActivity activity = configure(21).get();
        // This count covers every row the adapter holds, so adding or removing a preference
        // changes the expected 17.
        assertEquals(17, activity.getListView().getAdapter().getCount());
        ListPreference mode = (ListPreference) find(activity, R.string.pref_display_mode_key);
        assertEquals("0", mode.getValue());
        assertEquals("Time", mode.getSummary());
        // Every row binds with its summary, as the list does when it is scrolled.
        ListView list = activity.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            assertNotNull(list.getAdapter().getView(i, null, list));
        }
        ListPreference scale = (ListPreference) find(activity, R.string.pref_scale_key);
        // Calling the listener directly tests only the summary formatting. For example, "80" is
        // shown as "80 percent".
        scale.getOnPreferenceChangeListener().onPreferenceChange(scale, "80");
        assertEquals("80 percent", scale.getSummary());
        ListPreference transparency = (ListPreference) find(activity, R.string.pref_transparency_key);
        // The stored transparency value 64 is shown as "25 percent", so this summary is not the
        // raw value with a unit added.
        transparency.getOnPreferenceChangeListener().onPreferenceChange(transparency, "64");
        assertEquals("25 percent", transparency.getSummary());

        // The add button appears only in configure mode; the settings-button path later expects it
        // to be GONE. Clicking it returns RESULT_OK with the same id and finishes the screen.
        View add = activity.findViewById(R.id.add_widget_button);
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(21, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingWithoutAddDeletesTheNewWidgetButTurningTheScreenKeepsIt() {
        ActivityController<SettingsActivity> controller = configure(22);
        // recreate stands in for turning the screen, which must not count as leaving without
        // adding.
        controller.recreate();
        assertTrue(WidgetHost.deletedIds.isEmpty());
        // Finishing without pressing add cancels the result, and the pause that follows deletes
        // widget 22 through the host.
        controller.get().finish();
        controller.pause();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(controller.get()).getResultCode());
        assertEquals(22, (int) WidgetHost.deletedIds.get(0));
    }

    @Test
    public void fromTheSettingsButtonTheChangesAreSavedAndTheWidgetRedraws() {
        // bind returns the id under which the shadow host knows the widget, so this screen opens
        // for an existing widget rather than a new one.
        int id = WidgetHost.bind(23);
        ActivityController<SettingsActivity> controller = open(null, id);
        assertEquals(View.GONE, controller.get().findViewById(R.id.add_widget_button).getVisibility());
        ((ListPreference) find(controller.get(), R.string.pref_display_mode_key)).setValue("0");
        // Changing the value on screen does not redraw the widget by itself. Only the pause at 136
        // saves the value and pushes new views.
        assertNull(shadowOf(AppWidgetManager.getInstance(controller.get())).getViewFor(id));

        controller.pause();
        assertEquals(0, WidgetPrefs.getDisplayMode(id));
        assertNotNull(shadowOf(AppWidgetManager.getInstance(controller.get())).getViewFor(id));
        assertTrue(WidgetHost.deletedIds.isEmpty());
    }

    @Test
    public void perWidgetValuesAreCopiedWithTheirTypesAndClearedByPrefix() {
        // Widget 31 gets an int and a boolean value, while widget 3 gets a mood value. Widget 3's
        // value is there to check that other widgets' keys are not picked up.
        prefs.edit().putInt(WidgetPrefs.prefKey(31, R.string.pref_text_color_key), 0xFF4CAF50)
                .putBoolean(WidgetPrefs.prefKey(31, R.string.pref_customize_enabled_key), true)
                .putString(WidgetPrefs.prefKey(3, R.string.pref_mood_key), "1").commit();
        ActivityController<SettingsActivity> controller = open(null, 31);
        // Opening the screen copies the values into the unprefixed keys with their int and boolean
        // types kept.
        assertEquals(0xFF4CAF50, prefs.getInt("text_color", 0));
        assertTrue(prefs.getBoolean("customize_enabled", false));
        controller.pause();
        assertEquals(0xFF4CAF50, prefs.getInt(WidgetPrefs.prefKey(31, R.string.pref_text_color_key), 0));
        // Widget 31 never had a mood value, yet the pause stores one as "0". Pausing therefore
        // writes back values beyond those that were seeded.
        assertEquals("0", prefs.getString(WidgetPrefs.prefKey(31, R.string.pref_mood_key), null));
        assertFalse("other widgets' keys are not copied", prefs.contains("appwidget_31_appwidget_3_mood"));

        // Clearing widget 3 leaves widget 31's keys, even though "3" is the first character of
        // "31".
        SettingsActivity.clearWidgetPrefs(controller.get(), 3);
        assertFalse(prefs.contains(WidgetPrefs.prefKey(3, R.string.pref_mood_key)));
        assertTrue(prefs.contains(WidgetPrefs.prefKey(31, R.string.pref_mood_key)));
    }

    @Test
    public void withoutAWidgetIdTheScreenCloses() {
        // The intent carries no widget id. Running only create is enough for the screen to finish
        // itself.
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, new Intent()).create().get();
        assertTrue(activity.isFinishing());
        // The platform throws unless onCreate called through to super.onCreate.
        assertTrue((Boolean) ReflectionHelpers.getField(activity, "mCalled"));
    }

    @Test
    public void summariesFollowValuesAndMoodIsEditableOnlyForNextWord() {
        SettingsActivity activity = configure(24).get();
        // Mood starts disabled. It is enabled for widget 25 once that widget's click value is "1",
        // as checked at 183.
        assertFalse(find(activity, R.string.pref_mood_key).isEnabled());
        ListPreference language = (ListPreference) find(activity, R.string.pref_language_key);
        assertEquals("English", language.getSummary());
        // The listener accepts the change. "2" maps to "Español", and "9", which has no entry,
        // leaves the summary null.
        assertTrue(language.getOnPreferenceChangeListener().onPreferenceChange(language, "2"));
        assertEquals("Español", language.getSummary());
        language.getOnPreferenceChangeListener().onPreferenceChange(language, "9");
        assertNull(language.getSummary());
        Preference rate = find(activity, R.string.pref_rate_app_key);
        // On a preference that is not a list, the listener puts the new value itself into the
        // summary.
        new PreferenceSummaryListener().onPreferenceChange(rate, "plain");
        assertEquals("plain", rate.getSummary());

        putPrefixed(25, R.string.pref_click_key, "1");
        assertTrue(find(configure(25).get(), R.string.pref_mood_key).isEnabled());
    }

    @Test
    public void colourPickerMarksTheSavedColourAndSelectSavesATappedOne() {
        // Both keys are seeded, customize enabled and the saved background colour, before the
        // screen opens.
        prefs.edit().putBoolean(WidgetPrefs.prefKey(26, R.string.pref_customize_enabled_key), true)
                .putInt(WidgetPrefs.prefKey(26, R.string.pref_background_color_key), 0xFF1976D2).commit();
        SettingsActivity activity = configure(26).get();
        tap(activity, R.string.pref_background_color_key);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        GridView grid = (GridView) dialog.findViewById(ColorIds.color_palette);
        assertEquals(28, grid.getAdapter().getCount());
        assertEquals(4, grid.getNumColumns());
        // Blue's third shade, 0xFF1976D2, is the 23rd cell.
        assertNotNull(grid.getAdapter().getView(22, null, grid).findViewById(ColorIds.colorEdge).getBackground());
        // The neighbouring cell has no edge background, so only the saved colour's cell is marked.
        assertNull(grid.getAdapter().getView(21, null, grid).findViewById(ColorIds.colorEdge).getBackground());

        // Cell 3 is selected and then confirmed, which stores 0xFF212121 under the unprefixed key.
        grid.performItemClick(null, 3, 3);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0xFF212121, prefs.getInt(activity.getString(R.string.pref_background_color_key), 0));

        tap(activity, R.string.pref_background_color_key);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        grid = (GridView) dialog.findViewById(ColorIds.color_palette);
        // Cell 5 is selected but the dialog is cancelled, so the stored colour stays 0xFF212121.
        grid.performItemClick(null, 5, 5);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0xFF212121, prefs.getInt(activity.getString(R.string.pref_background_color_key), 0));
    }

    @Test
    public void fontPickerListsTheDeviceFontsAndTheWidgetDrawsInThePickedOne() {
        int id = 27;
        ActivityController<SettingsActivity> controller = configure(id);
        SettingsActivity activity = controller.get();
        ClockTextFormatter formatter = new ClockTextFormatter(activity);
        formatter.setWidgetId(id);
        WidgetRenderer renderer = new WidgetRenderer(activity, 250, 110);
        renderer.update(formatter, id);
        // A separate copy of the first drawing is kept, so the comparison at 241 is against a
        // distinct bitmap.
        Bitmap before = renderer.renderToBitmap().copy(Bitmap.Config.ARGB_8888, false);

        tap(activity, R.string.pref_font_name_key);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        int serif = -1;
        // The font's row is found by its label. If no row matches, serif stays -1, and the getView
        // call below fails.
        for (int i = 0; i < dialog.getListView().getAdapter().getCount(); i++) {
            if ("DejaVu Serif".equals(dialog.getListView().getAdapter().getItem(i))) {
                serif = i;
            }
        }
        TextView row = (TextView) dialog.getListView().getAdapter().getView(serif, null, dialog.getListView());
        assertEquals("DejaVu Serif", row.getText().toString());
        shadowOf(dialog).clickOnItem(serif);
        assertEquals("DejaVu Serif", find(activity, R.string.pref_font_name_key).getSummary());

        controller.pause();
        // The summary shows the font's display name, while the saved value is the font's file
        // path.
        assertEquals("/system/fonts/DejaVuSerif.ttf", WidgetPrefs.getFontName(id));
        renderer.update(formatter, id);
        assertFalse("the phrase is drawn in the new face", before.sameAs(renderer.renderToBitmap()));
    }

    @Test
    public void rateAppOpensTheMarketScreenWhichOpensTheStoreOrCloses() {
        SettingsActivity settings = configure(28).get();
        tap(settings, R.string.pref_rate_app_key);
        // Tapping the rate row starts GoToMarketActivity rather than the store itself.
        Intent market = shadowOf(settings).getNextStartedActivity();
        assertEquals(GoToMarketActivity.class.getName(), market.getComponent().getClassName());

        GoToMarketActivity activity = Robolectric.buildActivity(GoToMarketActivity.class, market).setup().get();
        // After setup, the "klewl" key is present in the default preferences.
        assertTrue("the refused licence is recorded", prefs.contains("klewl"));
        activity.findViewById(R.id.positive_button).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The positive button opens a market URI carrying the app's package and finishes the
        // screen.
        assertEquals("market://details?id=ru.telneza.immoralclock.full", store.getDataString());
        assertTrue(activity.isFinishing());

        // A second instance built from the same intent finishes on the negative button and starts
        // nothing.
        GoToMarketActivity later = Robolectric.buildActivity(GoToMarketActivity.class, market).setup().get();
        later.findViewById(R.id.negative_button).performClick();
        assertTrue(later.isFinishing());
        assertNull(shadowOf(later).getNextStartedActivity());
    }

    @Test
    public void helpShowsHowToAddTheWidgetAndTheAndroidVersion() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertEquals("Android version: " + Build.VERSION.RELEASE,
                ((TextView) help.findViewById(R.id.androidVersion)).getText().toString());
        // Opening help also leaves "klewl" stored while isLvlPassed reports false.
        assertTrue(prefs.contains("klewl"));
        assertFalse(WidgetPrefs.isLvlPassed());
    }
}
