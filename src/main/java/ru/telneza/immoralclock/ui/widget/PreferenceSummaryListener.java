package ru.telneza.immoralclock.ui.widget;

import android.preference.ListPreference;
import android.preference.Preference;
import android.text.TextUtils;

import ru.telneza.common.ui.preferences.FontPreference;

/**
 * Keeps each preference's summary in sync with its new value and marks the settings as changed.
 */
final class PreferenceSummaryListener implements Preference.OnPreferenceChangeListener {
    @Override
    public boolean onPreferenceChange(Preference preference, Object value) {
        String stringValue = value.toString();
        SettingsActivity.prefsChanged = true;
        // A value missing from the entries list clears the summary.
        if (preference instanceof ListPreference) {
            // For list preferences, look up the correct display value in
            // the preference's 'entries' list.
            ListPreference listPreference = (ListPreference) preference;
            int index = listPreference.findIndexOfValue(stringValue);
            // Set the summary to reflect the new value.
            preference.setSummary(index >= 0 ? listPreference.getEntries()[index] : null);
        } else if (preference instanceof FontPreference) {
            // An empty font value clears the summary instead of looking up a face.
            if (!TextUtils.isEmpty(stringValue)) {
                preference.setSummary(((FontPreference) preference).lookupFontFace(stringValue));
            } else {
                preference.setSummary(null);
            }
        } else {
            // For all other preferences, set the summary to the value's
            // simple string representation.
            preference.setSummary(stringValue);
        }
        // Returning true lets the new value be saved.
        return true;
    }
}
