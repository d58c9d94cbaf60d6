/*
 * Click handler that finishes the GoToMarketActivity it was built with.
 */
package ru.telneza.immoralclock.ui.widget;

import android.view.View;

class MarketCloseListener implements View.OnClickListener {
    final GoToMarketActivity activity;

    MarketCloseListener(GoToMarketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
