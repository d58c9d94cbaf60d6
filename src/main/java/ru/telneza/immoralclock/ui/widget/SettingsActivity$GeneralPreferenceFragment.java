package ru.telneza.immoralclock.ui.widget;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.preference.PreferenceFragment;

import ru.telneza.immoralclock.Global;
import ru.telneza.immoralclock.full.R;

/**
 * Fragment form of the same screen, used only by the multi-pane path.
 */
@TargetApi(11)
public class SettingsActivity$GeneralPreferenceFragment extends PreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_general);

        // Keep this list in step with SettingsActivity.addPreferences. Every key must exist in
        // pref_general, or findPreference returns null and bindPreference throws.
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
