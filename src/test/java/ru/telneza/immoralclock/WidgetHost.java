package ru.telneza.immoralclock;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetHost;

import ru.telneza.immoralclock.full.ImmoralClockWidget;
import ru.telneza.immoralclock.full.R;
import ru.telneza.immoralclock.ui.widget.ClockWidgetProvider;
import ru.telneza.immoralclock.ui.widget.SettingsActivity;

/**
 * The home screen's part in the tests: installs the provider, binds widgets and delivers the
 * broadcasts that Android sends; records the ids that the app asks the host to delete.
 */
@Implements(AppWidgetHost.class)
public class WidgetHost extends ShadowAppWidgetHost {
    public static final List<Integer> deletedIds = new ArrayList<Integer>();

    @Implementation
    protected void deleteAppWidgetId(int appWidgetId) {
        deletedIds.add(appWidgetId);
    }

    public static ComponentName provider() {
        return new ComponentName(Global.getInstance(), ImmoralClockWidget.class);
    }

    /** Binds a 4x2 widget (250 x 110 dp) under the given id. */
    public static int bind(int widgetId) {
        AppWidgetManager manager = AppWidgetManager.getInstance(Global.getInstance());
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = provider();
        info.minWidth = 250;
        info.minHeight = 110;
        info.initialLayout = R.layout.immoral_clock_widget;
        info.configure = new ComponentName(Global.getInstance(), SettingsActivity.class);
        shadowOf(manager).bindAppWidgetId(widgetId, info.provider);
        shadowOf(manager).putWidgetInfo(widgetId, info);
        return widgetId;
    }

    /**
     * Robolectric registers the actions of a manifest receiver's filters but drops their data, so
     * the filter for taps, which carry an immoralclocks: URI, is registered here as the manifest
     * declares it. The receiver is an unnamed subclass, so that broadcasts addressed to the
     * provider by name still reach it once.
     */
    public static void registerTapFilter() {
        IntentFilter taps = new IntentFilter();
        taps.addAction("ru.telneza.immoralclock.widget.ACTION_IMAGE_CLICKED");
        taps.addAction("ru.telneza.immoralclock.widget.ACTION_TTS_CLICKED");
        taps.addDataScheme("immoralclocks");
        Global.getInstance().registerReceiver(new ImmoralClockWidget() { }, taps);
    }

    /** Sends a broadcast to the provider, as Android does, and lets it run. */
    public static void send(String action, int... widgetIds) {
        Intent intent = new Intent(action).setComponent(provider());
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds);
        if (widgetIds.length > 0) {
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetIds[0]);
        }
        Global.getInstance().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Robolectric keeps the app's static fields from one test to the next in the same JVM; a
     * device starts each process afresh. Called after each test.
     */
    public static void resetProcess() throws Exception {
        setStatic(ClockWidgetProvider.class, "alarmScheduled", false);
        setStatic(ClockWidgetProvider.class, "disabled", false);
        setStatic(ClockWidgetProvider.class, "tickCount", Integer.MAX_VALUE / 2);
        setStatic(ClockWidgetProvider.class, "ticker", null);
        setStatic(ClockWidgetProvider.class, "rendererCache", null);
        ((android.util.SparseArray) getStatic(ClockWidgetProvider.class, "widgetSizes")).clear();
        setStatic(Global.class, "ttsManager", null);
        deletedIds.clear();
    }

    private static Field field(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static Object getStatic(Class<?> owner, String name) throws Exception {
        return field(owner, name).get(null);
    }

    private static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        field(owner, name).set(null, value);
    }
}
