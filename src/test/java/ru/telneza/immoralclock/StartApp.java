/*
 * Runs one launch of the app from start to finish and prints what each stage shows, as a
 * demonstration rather than a check. It opens the help screen, installs and binds a widget as a
 * home screen would, runs the widget's configure screen, fires the repeating alarm the app
 * scheduled, and reads the widget's phrase and date. It then renders the widget view into a PNG
 * under target. Each stage relies on the one before: step 3 expects an alarm scheduled during
 * steps 1 and 2, and step 4 reads the views that the manager last received.
 */
package ru.telneza.immoralclock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

import ru.telneza.immoralclock.full.ImmoralClockWidget;
import ru.telneza.immoralclock.full.R;
import ru.telneza.immoralclock.ui.HelpActivity;
import ru.telneza.immoralclock.ui.widget.ClockTextFormatter;
import ru.telneza.immoralclock.ui.widget.SettingsActivity;

/**
 * The app's start: Robolectric plays Android and the home screen, and the app's own classes do
 * the rest. Run with `mvn -q test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ParcelingAppWidgetManager.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The app's Global instance is the Context that every broadcast and system service below
        // goes through.
        Context app = Global.getInstance();

        // 1. The app icon opens the help screen.
        Activity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        System.out.println("== Help screen ==");
        printTexts(help.getWindow().getDecorView());

        // 2. The home screen places the widget at 4x2 cells and runs its configure screen.
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // The provider info describes a 4x2 placement of 250 x 110 dp, with the widget's layout
        // and the settings screen as its configure activity.
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(app, ImmoralClockWidget.class);
        info.minWidth = 250;
        info.minHeight = 110;
        info.initialLayout = R.layout.immoral_clock_widget;
        info.configure = new ComponentName(app, SettingsActivity.class);
        // These three shadow calls do the home screen's part when a widget is dropped: they make
        // the provider known, give it the id and record its info.
        shadowOf(manager).addInstalledProvider(info);
        int widgetId = 1;
        shadowOf(manager).bindAppWidgetId(widgetId, info.provider);
        shadowOf(manager).putWidgetInfo(widgetId, info);
        // ENABLED and then UPDATE is the order Android uses for a first widget, and idling the
        // main looper lets the receiver handle both before anything is read.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setComponent(info.provider));
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(info.provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {widgetId}));
        shadowOf(Looper.getMainLooper()).idle();

        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setComponent(info.configure)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, configure).setup();
        // A home screen keeps a newly configured widget only if the configure screen returns
        // RESULT_OK, so the line prints which result Add produced.
        settings.get().findViewById(R.id.add_widget_button).performClick();
        System.out.println("== Configure screen: Add gives " + (shadowOf(settings.get()).getResultCode() == Activity.RESULT_OK ? "RESULT_OK" : "no result"));
        // The activity is torn down in lifecycle order before the alarm fires.
        settings.pause().stop().destroy();

        // 3. The one-minute alarm that the app set goes off.
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        // The interval is in milliseconds, so 60000 prints as 60 s.
        System.out.println("== Alarm every " + alarm.getIntervalMs() / 1000 + " s; firing it");
        shadowOf(alarms).fireAlarm(alarm);
        // fireAlarm only delivers the alarm's intent, and idling the looper lets the receiver
        // handle it before the widget is read.
        shadowOf(Looper.getMainLooper()).idle();

        // 4. What the widget shows.
        View widget = shadowOf(manager).getViewFor(widgetId);
        // The phrase is drawn as an image, so its text is read back from a formatter set to the
        // same widget id instead of from the view.
        ClockTextFormatter formatter = new ClockTextFormatter(app);
        formatter.setWidgetId(widgetId);
        System.out.println("== Widget ==");
        System.out.println("phrase: " + formatter.createLabel().getText());
        TextView date = (TextView) widget.findViewById(R.id.appwidget_date_text);
        System.out.println("date:   " + date.getText());

        float density = app.getResources().getDisplayMetrics().density;
        // The dp size becomes pixels through the density and is truncated to whole pixels; at
        // density 2 that is 500 x 220.
        int width = (int) (info.minWidth * density), height = (int) (info.minHeight * density);
        widget.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        widget.layout(0, 0, width, height);
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Filling the bitmap first means transparent parts of the widget show against a solid
        // colour in the PNG.
        picture.eraseColor(0xFF3F6B8F);
        widget.draw(new Canvas(picture));
        File png = new File("target/widget.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("image:  " + png);
    }

    /**
     * Prints the text of every TextView, depth first in child order, and prints nothing for other
     * leaf views.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
