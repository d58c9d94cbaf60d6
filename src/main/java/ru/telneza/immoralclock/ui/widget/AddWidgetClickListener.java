/*
 * Finishes the widget configuration screen. On click it redraws every ImmoralClockWidget instance
 * and clears the activity's pendingAdd flag. It then returns RESULT_OK with the widget id the
 * activity was opened for, logs an add event, and closes the activity.
 */
package ru.telneza.immoralclock.ui.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import ru.telneza.immoralclock.AnalyticsHelper;
import ru.telneza.immoralclock.Global;
import ru.telneza.immoralclock.full.ImmoralClockWidget;

class AddWidgetClickListener implements View.OnClickListener {

    final SettingsActivity activity;

    AddWidgetClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ClockWidgetProvider.updateAllWidgets(Global.getInstance(), ImmoralClockWidget.class.getName());
        Log.w("SettingsActivity", "onClick");
        // Make sure we pass back the original appWidgetId
        Intent resultValue = new Intent();
        // Android's widget configuration contract expects the same EXTRA_APPWIDGET_ID back in the
        // OK result.
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, activity.appWidgetId);
        activity.pendingAdd = false;
        activity.setResult(Activity.RESULT_OK, resultValue);
        AnalyticsHelper.postEvent("Widget", "Add");
        activity.finish();
    }
}
