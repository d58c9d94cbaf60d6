/*
 * Edits the settings of one home-screen widget, identified by the id in the launching intent. Each
 * widget's values live in the default SharedPreferences under keys carrying
 * WidgetPrefs.widgetPrefix(id). onCreate copies them onto the plain keys the preference screen
 * edits, and onPause copies the plain keys back under the prefix when prefsChanged is set and then
 * has ClockWidgetProvider redraw the widget. For ACTION_APPWIDGET_CONFIGURE the result starts as
 * RESULT_CANCELED, and finishing while pendingAdd is true deletes the widget id; other actions
 * hide the add button and clear pendingAdd. A LicenseChecker records its result until the first
 * pause.
 */
package ru.telneza.immoralclock.ui.widget;

import android.annotation.TargetApi;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import io.fabric.sdk.android.Fabric;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

import ru.telneza.immoralclock.AnalyticsHelper;
import ru.telneza.immoralclock.Global;
import ru.telneza.immoralclock.LicenseCallback;
import ru.telneza.immoralclock.LicenseChecker;
import ru.telneza.immoralclock.WidgetPrefs;
import ru.telneza.immoralclock.full.R;

public class SettingsActivity extends PreferenceActivity implements LicenseCallback {
    /**
     * One PreferenceSummaryListener, created in the static initializer and shared by every
     * preference that bindPreference handles.
     */
    private static Preference.OnPreferenceChangeListener prefChangeListener;
    /**
     * Static and package-visible, so one flag covers every instance; onPause saves and resets it
     * when it is true.
     */
    static boolean prefsChanged;
    /**
     * Starts as INVALID_APPWIDGET_ID and takes the intent extra in loadWidgetState. It selects the
     * key prefix and the id deleted when the add is cancelled.
     */
    int appWidgetId;
    private LicenseChecker helper;
    /**
     * While true, a finishing pause treats the add as abandoned and deletes appWidgetId.
     */
    boolean pendingAdd;

    static {
        prefChangeListener = new PreferenceSummaryListener();
    }

    public SettingsActivity() {
        appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
        pendingAdd = true;
    }

    /**
     * Writes every plain key to prefix plus key with the same type. If the prefix were "w5_", a
     * String "font" would be stored as "w5_font". Keys starting with "appwidget_" are skipped, and
     * Float or string-set values reach the logging branch and are not copied.
     */
    private void savePerWidgetPrefs() {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        final String prefix = WidgetPrefs.widgetPrefix(this.appWidgetId);
        Map<String, ?> allPrefs = sp.getAll();
        Editor editor = sp.edit();
        for (Entry<String, ?> entry : allPrefs.entrySet()) {
            final String widgetPrefName = prefix + entry.getKey();
            if (!entry.getKey().startsWith("appwidget_")) {
                if (entry.getValue() instanceof Long) {
                    editor.putLong(widgetPrefName, (Long) entry.getValue());
                } else if (entry.getValue() instanceof Integer) {
                    editor.putInt(widgetPrefName, (Integer) entry.getValue());
                } else if (entry.getValue() instanceof Boolean) {
                    editor.putBoolean(widgetPrefName, (Boolean) entry.getValue());
                } else if (entry.getValue() instanceof String) {
                    editor.putString(widgetPrefName, entry.getValue().toString());
                } else {
                    Log.i("savePerWidgetPrefs",
                            "skipped " +
                                    widgetPrefName +
                                    " " + entry.getValue().getClass().toString() +
                                    " " + entry.getValue().toString() +
                                    " " + entry.getValue().getClass().toString()
                    );
                }
            }
        }
        // commit writes synchronously, so the values are stored before onPause goes on to
        // updateWidget.
        editor.commit();
    }

    /**
     * Builds an AppWidgetHost only to free appWidgetId, so the id of a cancelled add is not left
     * allocated.
     */
    private void deleteWidget(int appWidgetId) {
        AppWidgetHost appWidgetHost = new AppWidgetHost(this, 1);
        appWidgetHost.deleteAppWidgetId(appWidgetId);
    }

    /**
     * Removes every key that starts with this widget's prefix in one commit, leaving plain keys
     * and other prefixes alone.
     */
    static void clearWidgetPrefs(Context context, int appWidgetId) {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        final String prefix = WidgetPrefs.widgetPrefix(appWidgetId);
        Map<String, ?> allPrefs = sp.getAll();
        Editor editor = sp.edit();
        for (Entry<String, ?> entry : allPrefs.entrySet()) {
            String key = entry.getKey();
            if (key.startsWith(prefix)) {
                editor.remove(key);
            }
        }
        editor.commit();
    }

    /**
     * A missing extra leaves appWidgetId invalid. The widget's locale is set process-wide and on the
     * base context, so strings loaded afterwards use that language.
     */
    private void loadWidgetState(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            this.appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            Log.d("loadAppWidgetId", "mAppWidgetId: " + String.valueOf(this.appWidgetId));
        }
        // This runs even when extras were null, in which case the locale is looked up for
        // INVALID_APPWIDGET_ID.
        Locale locale = WidgetPrefs.getLocale(this.appWidgetId);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * Masks screenLayout with SCREENLAYOUT_SIZE_MASK so only the size bits are compared;
     * onIsMultiPane is its only caller.
     */
    private static boolean isLargeScreen(Context context) {
        // Only xlarge screens qualify.
        if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            return true;
        }
        return false;
    }

    /**
     * Reverse of savePerWidgetPrefs: each prefixed entry is written back under its plain key, so
     * the preference screen shows this widget's values. Plain keys with no prefixed copy keep
     * whatever value they already had.
     */
    private void loadPerWidgetPrefs() {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        final String prefix = WidgetPrefs.widgetPrefix(this.appWidgetId);
        Map<String, ?> allPrefs = sp.getAll();
        Editor editor = sp.edit();
        for (Entry<String, ?> entry : allPrefs.entrySet()) {
            if (entry.getKey().startsWith(prefix)) {
                // replace removes every occurrence of the prefix in the key, not only the leading
                // one.
                String key = entry.getKey().replace(prefix, "");
                if (entry.getValue() instanceof Long) {
                    editor.putLong(key, (Long) entry.getValue());
                } else if (entry.getValue() instanceof Integer) {
                    editor.putInt(key, (Integer) entry.getValue());
                } else if (entry.getValue() instanceof Boolean) {
                    editor.putBoolean(key, (Boolean) entry.getValue());
                } else if (entry.getValue() instanceof String) {
                    editor.putString(key, entry.getValue().toString());
                } else {
                    Log.i("loadPerWidgetPrefs",
                            key
                                    + " smth "
                                    + entry.getValue().toString()
                                    + " "
                                    + entry.getValue().getClass().toString());
                }
            }
        }
        editor.commit();
    }

    /**
     * Attaches the shared listener and calls it once with the stored String, or "" when none, so
     * it sees the current value before any change. Each bound key must hold a String, because
     * getString throws ClassCastException for any other stored type.
     */
    static void bindPreference(Preference preference) {
        preference.setOnPreferenceChangeListener(prefChangeListener);
        prefChangeListener.onPreferenceChange(preference, PreferenceManager.getDefaultSharedPreferences(preference.getContext()).getString(preference.getKey(), ""));
    }

    /**
     * Always true, so addPreferences runs, onBuildHeaders loads nothing and onIsMultiPane returns
     * false.
     */
    private static boolean isSinglePane(Context context) {
        return true;
    }

    /**
     * Loads pref_general into the activity and binds eight keys. Each key must exist in that XML,
     * because findPreference returns null for a missing key and bindPreference would then fail.
     */
    private void addPreferences() {
        if (isSinglePane(this)) {
            addPreferencesFromResource(R.xml.pref_general);

            bindPreference(findPreference(getResources().getString(R.string.pref_display_mode_key)));
            bindPreference(findPreference(getResources().getString(R.string.pref_click_key)));
            bindPreference(findPreference(getResources().getString(R.string.pref_mood_key)));
            bindPreference(findPreference(getResources().getString(R.string.pref_language_key)));
            bindPreference(findPreference(getResources().getString(R.string.pref_transparency_key)));
            bindPreference(findPreference(getResources().getString(R.string.pref_scale_key)));
            bindPreference(findPreference(getResources().getString(R.string.pref_font_name_key)));
            bindPreference(findPreference(getResources().getString(R.string.pref_immoral_mode_key)));

            // The rate-app key is read through Global's resources, not this activity's.
            findPreference(Global.getInstance().getResources().getString(R.string.pref_rate_app_key)).setOnPreferenceClickListener(new RateAppClickListener(this));
        }
    }

    @Override
    public void onLicenseResult(LicenseChecker checker, int val) {
        WidgetPrefs.recordLvlResult(val);
    }

    /**
     * Only GeneralPreferenceFragment may be launched by class name; any other fragment name is
     * refused.
     */
    @Override
    protected boolean isValidFragment(String fragmentName) {
        if (GeneralPreferenceFragment.class.getName().equals(fragmentName)) {
            return true;
        }
        return false;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onBuildHeaders(List<Header> target) {
        if (!isSinglePane(this)) {
            loadHeadersFromResource(R.xml.pref_headers, target);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Fabric.with(this, new Crashlytics());
        Intent intent = getIntent();
        if (intent != null) {
            Log.i("settings intent", "action: " + intent.getAction());
            // The id, the locale and the copy onto plain keys all happen before super.onCreate, so
            // the screen built afterwards reads this widget's values in its language.
            loadWidgetState(intent);
            // Without a widget id there is no widget to configure, and the activity closes.
            if (this.appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                // super.onCreate must still be called before finish, since Android requires it
                // even on this early exit.
                super.onCreate(savedInstanceState);
                finish();
                return;
            }
        }
        this.pendingAdd = true;
        loadPerWidgetPrefs();
        super.onCreate(savedInstanceState);
        FacebookSdk.sdkInitialize(this);
        helper = new LicenseChecker(this, this);
        setContentView(R.layout.settings_layout);
        Button addWidget = (Button) findViewById(R.id.add_widget_button);
        addWidget.setOnClickListener(new AddWidgetClickListener(this));
        // The launcher discards the widget unless a result is set later.
        setResult(RESULT_CANCELED);
        // A null intent or ACTION_APPWIDGET_CONFIGURE keeps the add flow. Any other action,
        // including a missing one, clears pendingAdd, so leaving does not delete the widget, and
        // hides the add button.
        if (!(intent == null || AppWidgetManager.ACTION_APPWIDGET_CONFIGURE.equals(intent.getAction()))) {
            this.pendingAdd = false;
            addWidget.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.helper != null) {
            this.helper.release();
            this.helper = null;
        }
    }

    /**
     * Returns false as long as isSinglePane returns true, whatever the screen size.
     */
    @Override
    public boolean onIsMultiPane() {
        return isLargeScreen(this) && !isSinglePane(this);
    }

    @Override
    public void onPause() {
        if (prefsChanged) {
            Log.d("Settings", "onPause onSharedPreferenceChanged: apply new prefs");
            savePerWidgetPrefs();
            // Redraws only after savePerWidgetPrefs has committed the prefixed values for this id.
            ClockWidgetProvider.updateWidget(this , this.appWidgetId );
            prefsChanged = false;
        }
        // While pendingAdd is still true, leaving the screen abandons the new widget, so its id is
        // deleted. A pause that does not finish, such as turning the screen, keeps it.
        if (this.pendingAdd && isFinishing()) {
            AnalyticsHelper.postEvent("Widget", "Cancel Add");
            deleteWidget(this.appWidgetId);
        }
        // Released here and not recreated in onResume, so later visits run without a checker.
        if (this.helper != null) {
            this.helper.release();
            this.helper = null;
        }
        try {
            AppEventsLogger.deactivateApp(this);
        } catch (Throwable e) {
            Log.e("settings", "deactivateApp", e);
            Fabric.getLogger().e("settings", "deactivateApp", e);
        }
        super.onPause();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Preferences are added only after onCreate has finished, including its early-exit path.
        addPreferences();
        Preference prefMoodPref = findPreference(Global.getInstance().getResources().getString(R.string.pref_mood_key));
        if (prefMoodPref != null) {
            // The mood setting can be edited only when this widget's click action is 1.
            prefMoodPref.setEnabled(WidgetPrefs.getClickAction(this.appWidgetId) == 1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            AppEventsLogger.activateApp(this);
        } catch (Throwable e) {
            Log.e("settings", "activateApp", e);
            Fabric.getLogger().e("settings", "activateApp", e);
        }
    }

    /**
     * Builds the same preferences as addPreferences, binding mood before click and using
     * RateAppFragmentClickListener for the rate-app entry. It can be launched by class name
     * because isValidFragment accepts it, but onBuildHeaders loads no headers while isSinglePane
     * returns true.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class GeneralPreferenceFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_general);

            SettingsActivity.bindPreference(findPreference(getResources().getString(R.string.pref_display_mode_key)));
            SettingsActivity.bindPreference(findPreference(getResources().getString(R.string.pref_mood_key)));
            SettingsActivity.bindPreference(findPreference(getResources().getString(R.string.pref_click_key)));
            SettingsActivity.bindPreference(findPreference(getResources().getString(R.string.pref_language_key)));
            SettingsActivity.bindPreference(findPreference(getResources().getString(R.string.pref_transparency_key)));
            SettingsActivity.bindPreference(findPreference(getResources().getString(R.string.pref_scale_key)));
            SettingsActivity.bindPreference(findPreference(getResources().getString(R.string.pref_font_name_key)));
            SettingsActivity.bindPreference(findPreference(getResources().getString(R.string.pref_immoral_mode_key)));

            findPreference(Global.getInstance().getResources().getString(R.string.pref_rate_app_key)).setOnPreferenceClickListener(new RateAppFragmentClickListener(this));
        }
    }
}
