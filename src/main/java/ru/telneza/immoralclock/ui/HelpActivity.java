/*
 * Shows a help screen whose androidVersion text works as a format template filled with the
 * device's Android release. onCreate creates a LicenseChecker with this activity as its callback,
 * and each result is stored through WidgetPrefs.recordLvlResult. The checker is released by
 * whichever of onPause or onDestroy comes first, and nulling the field makes the other one skip
 * it. Facebook app events are activated in onResume and deactivated in onPause, and any Throwable
 * from them is logged to Logcat and Fabric rather than thrown.
 */
package ru.telneza.immoralclock.ui;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import io.fabric.sdk.android.Fabric;

import ru.telneza.immoralclock.LicenseCallback;
import ru.telneza.immoralclock.LicenseChecker;
import ru.telneza.immoralclock.WidgetPrefs;
import ru.telneza.immoralclock.full.R;

public class HelpActivity extends Activity implements LicenseCallback {

    private LicenseChecker helper;

    @Override
    public void onLicenseResult(LicenseChecker checker, int val) {
        WidgetPrefs.recordLvlResult(val);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FacebookSdk.sdkInitialize(this);
        helper = new LicenseChecker(this,this);
        setContentView(R.layout.activity_help);
        TextView view = (TextView)findViewById(R.id.androidVersion);
        String templateText = view.getText().toString();
        // The layout text is the format string, e.g. "Android %s" with release "7.0" becomes
        // "Android 7.0".
        templateText = String.format( templateText , Build.VERSION.RELEASE );
        view.setText( templateText );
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
    public void onPause() {
        // The checker is released before super.onPause. onResume does not recreate it, so after
        // the first pause the screen runs without one.
        if (helper != null) {
            helper.release();
            helper = null;
        }
        super.onPause();
        try {
            AppEventsLogger.deactivateApp(this);
        } catch (Throwable e) {
            Log.e("help", "deactivateApp", e);
            Fabric.getLogger().e("help", "deactivateApp", e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            AppEventsLogger.activateApp(this);
        } catch (Throwable e) {
            Log.e("help", "activateApp", e);
            Fabric.getLogger().e("help", "activateApp", e);
        }
    }
}
