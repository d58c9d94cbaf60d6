/*
 * Receives the result of a LicenseChecker run started by ClockWidgetProvider's clock tick. It
 * stores the response code through WidgetPrefs, then releases the checker that reported it.
 */
package ru.telneza.immoralclock.ui.widget;

import ru.telneza.immoralclock.LicenseCallback;
import ru.telneza.immoralclock.LicenseChecker;
import ru.telneza.immoralclock.WidgetPrefs;

class WidgetTickListener implements LicenseCallback {

    final ClockWidgetProvider provider;

    WidgetTickListener(ClockWidgetProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onLicenseResult(LicenseChecker checker, int responseCode) {
        WidgetPrefs.recordLvlResult(responseCode);
        checker.release();
    }
}
