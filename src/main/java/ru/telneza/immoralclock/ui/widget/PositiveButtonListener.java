package ru.telneza.immoralclock.ui.widget;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the app's page in the market, then closes the market screen.
 */
class PositiveButtonListener implements View.OnClickListener {
    final GoToMarketActivity activity;

    PositiveButtonListener(GoToMarketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + this.activity.getPackageName())));
        this.activity.finish();
    }
}
