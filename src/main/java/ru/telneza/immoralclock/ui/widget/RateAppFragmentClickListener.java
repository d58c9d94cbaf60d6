/*
 * Starts GoToMarketActivity when its preference in the general settings fragment is clicked,
 * launching it through the fragment.
 */
package ru.telneza.immoralclock.ui.widget;

import android.content.Intent;
import android.preference.Preference;

/**
 * Opens the rate-the-app screen from the settings fragment.
 */
class RateAppFragmentClickListener implements Preference.OnPreferenceClickListener {
    final SettingsActivity.GeneralPreferenceFragment fragment;

    RateAppFragmentClickListener(SettingsActivity.GeneralPreferenceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The fragment makes the start call, and its activity is the Context that the explicit
        // Intent is built from.
        this.fragment.startActivity(new Intent(this.fragment.getActivity(), GoToMarketActivity.class));
        return true;
    }
}
