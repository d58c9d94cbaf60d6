/*
 * Starts GoToMarketActivity from the SettingsActivity it holds whenever its preference in the
 * settings list is clicked.
 */
package ru.telneza.immoralclock.ui.widget;

import android.content.Intent;
import android.preference.Preference;

/**
 * Opens the rate-the-app screen from the settings list.
 */
class RateAppClickListener implements Preference.OnPreferenceClickListener {
    final SettingsActivity activity;

    RateAppClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        this.activity.startActivity(new Intent(this.activity, GoToMarketActivity.class));
        // True tells the preference framework that the click was handled.
        return true;
    }
}
