/*
 * License callback for GoToMarketActivity. It stores the result through WidgetPrefs, releases the
 * checker that reported it and nulls the activity's helper, so that onPause and onDestroy skip a
 * second release.
 */
package ru.telneza.immoralclock.ui.widget;

import ru.telneza.immoralclock.LicenseCallback;
import ru.telneza.immoralclock.LicenseChecker;
import ru.telneza.immoralclock.WidgetPrefs;

class MarketDismissListener implements LicenseCallback {
    final GoToMarketActivity activity;

    MarketDismissListener(GoToMarketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLicenseResult(LicenseChecker helper, int val){
        WidgetPrefs.recordLvlResult( val );
        helper.release();
        this.activity.helper = null;
    }
}
