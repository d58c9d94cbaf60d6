/*
 * Shows a market prompt whose positive button gets a PositiveButtonListener and whose negative
 * button closes the screen. A LicenseChecker created in onCreate reports to MarketDismissListener,
 * which records the result and clears helper. onPause and onDestroy release the checker only while
 * helper is still set.
 */
package ru.telneza.immoralclock.ui.widget;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import ru.telneza.immoralclock.LicenseChecker;
import ru.telneza.immoralclock.full.R;

public class    GoToMarketActivity extends Activity {

    LicenseChecker helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback is a separate MarketDismissListener, which clears helper itself once a
        // result arrives.
        this.helper = new LicenseChecker( this , new MarketDismissListener( this ) );
        setContentView(R.layout.activity_market);
        ((Button) findViewById(R.id.positive_button)).setOnClickListener(new PositiveButtonListener(this));
        ((Button) findViewById(R.id.negative_button)).setOnClickListener(new MarketCloseListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (helper != null) {
            helper.release();
            helper = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (helper != null) {
            helper.release();
            helper = null;
        }
    }
}
