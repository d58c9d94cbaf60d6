/*
 * Drives the clock widgets on the home screen and the lock screen. A repeating one-minute alarm
 * and click broadcasts arrive in onReceive, which updates per-widget preferences and then redraws
 * through refreshWidget. refreshWidget works out each widget's size in dp and renders the clock
 * text into a bitmap with a WidgetRenderer. It styles the date line, buttons and background from
 * WidgetPrefs, then posts RemoteViews whose click PendingIntents come back to this provider or
 * open SettingsActivity. Static fields shared by every call hold the renderer cache, sizes from
 * resize events, the alarm flags and a tick counter that periodically starts a LicenseChecker.
 */
package ru.telneza.immoralclock.ui.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.RemoteViews;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import io.fabric.sdk.android.Fabric;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import ru.telneza.immoralclock.AnalyticsHelper;
import ru.telneza.immoralclock.Global;
import ru.telneza.immoralclock.LicenseChecker;
import ru.telneza.immoralclock.Utils;
import ru.telneza.immoralclock.WidgetPrefs;
import ru.telneza.immoralclock.full.R;

public class ClockWidgetProvider extends AppWidgetProvider {

    /**
     * Kept so the previous checker can be released before a new one replaces it on the tick path
     * in onReceive.
     */
    private static LicenseChecker ticker;

    private static final String ACTION_CLOCK_WIDGET_UPDATE = "ru.telneza.immoralclock.widget.ACTION_CLOCK_WIDGET_UPDATE";
    private static final String ACTION_IMAGE_CLICKED = "ru.telneza.immoralclock.widget.ACTION_IMAGE_CLICKED";
    private static final String ACTION_TTS_FREE_CLICKED = "ru.telneza.immoralclock.widget.ACTION_TTS_FREE_CLICKED";
    private static final String ACTION_TTS_CLICKED = "ru.telneza.immoralclock.widget.ACTION_TTS_CLICKED";
    private static final String EXTRA_DATA1 = "EXTRA_DATA1";
    private static final String EXTRA_DATA2 = "EXTRA_DATA2";
    /**
     * Last size in dp per widget id, taken from option changes and Samsung resize broadcasts;
     * getWidgetSize uses it when the host supplies no size options.
     */
    private static final SparseArray widgetSizes = new SparseArray();
    /**
     * Created lazily by getRendererCache; every access to its contents happens inside synchronized
     * (cache).
     */
    private static SparseArray rendererCache;
    /**
     * Together with disabled, this keeps enableClockUpdates to one alarm registration per process
     * while the provider is enabled.
     */
    private static boolean alarmScheduled = false;
    private static boolean disabled = false;
    /**
     * Starts far above the 720 threshold, so the first non-lock-screen clock tick in a process
     * starts a license check at once.
     */
    private static int tickCount = Integer.MAX_VALUE / 2;
    /**
     * Evaluated once at class load; any package name containing ".free" makes isFreeTrialExpired
     * return true.
     */
    private static boolean isFreeBuild = Global.getInstance().getPackageName().contains(".free");

    private static PendingIntent activityIntent(Context context, int appWidgetId, Class activityClass) {
        Intent intent = new Intent(context, activityClass);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // The per-widget data URI makes each widget's intent distinct under Intent.filterEquals.
        // Without it, every widget would share request code 0, and FLAG_UPDATE_CURRENT would
        // overwrite one widget's extras with another's.
        Uri data = Uri.withAppendedPath(Uri.parse("immoralclocks://widget/id/"), String.valueOf(appWidgetId));
        intent.setData(data);
        return PendingIntent.getActivity(context, 0 , intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static PendingIntent broadcastIntent(Context context, int appWidgetId, String action, String data1) {
        return broadcastIntentWithData(context, appWidgetId, action, data1, null);
    }

    /**
     * Builds a broadcast PendingIntent for a click, carrying up to two optional string extras and
     * the widget id.
     */
    private static PendingIntent broadcastIntentWithData(Context context, int appWidgetId, String action, String data1, String data2) {
        Intent i = new Intent(action);
        if (data1 != null) {
            i.putExtra(EXTRA_DATA1, data1);
        }
        if (data2 != null) {
            i.putExtra(EXTRA_DATA2, data2);
        }
        i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Only image and TTS clicks get a per-widget URI. Other actions share one PendingIntent
        // per action, and the latest call replaces its extras.
        if (action.equals(ACTION_IMAGE_CLICKED) || action.equals(ACTION_TTS_CLICKED)) {
            Uri data = Uri.withAppendedPath(Uri.parse("immoralclocks://widget/id/"), String.valueOf(appWidgetId));
            i.setData(data);
        }
        return PendingIntent.getBroadcast(context, 0 , i, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Draws the drawable through a SRC_ATOP colour filter: every pixel keeps its alpha but takes
     * the given colour, so a white icon becomes a solid icon of that colour with the same shape.
     */
    private static Bitmap tintBitmap(Resources res, int drawableId, int color) {
        Bitmap srcBm = BitmapFactory.decodeResource(res, drawableId);

        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));

        // The result uses ARGB_4444, which has four bits per channel, so colours are quantised.
        Bitmap resultBitmap = Bitmap.createBitmap(srcBm.getWidth(), srcBm.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(srcBm, 0, 0, paint );
        return resultBitmap;
    }


    private static SparseArray getRendererCache() {
        if (rendererCache == null) {
            rendererCache = new SparseArray();
        }
        return rendererCache;
    }

    /**
     * Lock-screen widgets get a fresh, uncached renderer each time. Home-screen widgets reuse the
     * cached one unless its size no longer matches.
     */
    private static WidgetRenderer getRenderer(Context context, AppWidgetManager appWidgetManager, int appWidgetId, int widthDp, int heightDp) {
        // The renderer is always given 28 dp less than the widget height, e.g. 110 becomes 82. The
        // cached size comparison below uses this reduced value.
        heightDp -= 28;
        WidgetRenderer renderer = null;
        if (isKeyguardWidget(context, appWidgetManager, appWidgetId)) {
            Log.i("onlockscreen", "create new");
            renderer = createRenderer(context, null, appWidgetId, widthDp, heightDp);
        } else {
            SparseArray cache = getRendererCache();
            synchronized (cache) {
                renderer = (WidgetRenderer) cache.get(appWidgetId);
                if (renderer == null) {
                    renderer = createRenderer(context, cache, appWidgetId, widthDp, heightDp);
                } else if (renderer.getWidthDp() != widthDp || renderer.getHeightDp() != heightDp) {
                    releaseRenderer(appWidgetId);
                    renderer = createRenderer(context, cache, appWidgetId, widthDp, heightDp);
                }
            }
        }
        return renderer;
    }

    /**
     * Passing a null cache, as the lock-screen path does, builds a renderer without storing it.
     */
    private static WidgetRenderer createRenderer(Context context, SparseArray cache, int appWidgetId, int widthDp, int heightDp) {
        WidgetRenderer renderer = new WidgetRenderer(context, widthDp, heightDp);
        if (cache != null) {
            cache.put(appWidgetId, renderer);
        }
        return renderer;
    }

    private static ClockTextFormatter createTextProvider(Context context) {
        return new ClockTextFormatter(context);
    }

    /**
     * Recycles the renderer and drops it from the cache; ids with no cached renderer are ignored.
     */
    private static void releaseRenderer(int appWidgetId) {
        SparseArray cache = getRendererCache();
        synchronized (cache) {
            WidgetRenderer renderer = (WidgetRenderer) cache.get(appWidgetId);
            if (renderer != null) {
                renderer.recycle();
                cache.remove(appWidgetId);
            }
        }
    }

    public static void updateWidget(Context context, int appWidgetId) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        refreshWidget(context, appWidgetManager, appWidgetId);
    }

    /**
     * Rebuilds one widget's whole RemoteViews from its preferences and current size, then posts it
     * with updateAppWidget.
     */
    static void refreshWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        Locale locale = WidgetPrefs.getLocale(appWidgetId);
        // Sets the process-wide default locale and updates the shared resources before any text is
        // built here. This affects every later resource lookup in the process.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        Global.getInstance().getResources().updateConfiguration(config, Global.getInstance().getResources().getDisplayMetrics());

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.immoral_clock_widget);

        ClockTextFormatter textProvider = createTextProvider(context);
        textProvider.setWidgetId(appWidgetId);
        Point size = getWidgetSize(context, appWidgetManager, appWidgetId);
        int widthDp;
        int heightDp;
        // A zero size comes from getWidgetSize when the manager has no provider info for the id.
        // Such a widget is skipped without posting views.
        if (size.x != 0 && size.y != 0) {
            widthDp = size.x;
            heightDp = size.y;
        } else {
            Log.i("ImmoralClockWidget", "no sizes - not my widget");
            return;
        }
        WidgetRenderer renderer = getRenderer(context, appWidgetManager, appWidgetId, widthDp, heightDp);
        renderer.update(textProvider, appWidgetId);

        int date = R.id.appwidget_date_text;
        if (WidgetPrefs.isCustomizeEnabled(appWidgetId)) {
            // A non-zero transparency is used as the background alpha, and the date then uses the
            // view without shadow. For example, transparency 128 with a red background gives
            // argb(128, 255, 0, 0).
            if (WidgetPrefs.getTransparency(appWidgetId) != 0) {
                renderer.setShadowEnabled(false);
                date = R.id.appwidget_date_text_no_shadow;
                views.setViewVisibility(R.id.appwidget_date_text, View.GONE);
                views.setViewVisibility(R.id.appwidget_date_text_no_shadow, View.VISIBLE);
            } else  {
                renderer.setShadowEnabled(true);
                views.setViewVisibility(R.id.appwidget_date_text_no_shadow, View.GONE);
                views.setViewVisibility(R.id.appwidget_date_text, View.VISIBLE);
            }
            int c = WidgetPrefs.getBackgroundColor(appWidgetId);
            views.setInt(R.id.appwidget_layout, "setBackgroundColor", Color.argb(WidgetPrefs.getTransparency(appWidgetId), Color.red(c), Color.green(c), Color.blue(c)));

            Resources res = context.getResources();
            int textColor = WidgetPrefs.getTextColor(appWidgetId);
            // Custom text colour also tints the settings and TTS icons through tintBitmap.
            views.setImageViewBitmap(R.id.appwidget_settings_button, tintBitmap(res, R.drawable.ic_settings_white_18dp, textColor));
            views.setImageViewBitmap(R.id.appwidget_tts_button, tintBitmap(res, R.drawable.ic_volume_up_white_18dp, textColor));
        } else {
            renderer.setShadowEnabled(true);
            views.setViewVisibility(R.id.appwidget_date_text_no_shadow, View.GONE);
            views.setViewVisibility(R.id.appwidget_date_text, View.VISIBLE);

            // Without customisation the background is fully transparent and the icons keep their
            // drawn white.
            views.setInt(R.id.appwidget_layout, "setBackgroundColor", Color.argb(0, 0, 0, 0));
            views.setImageViewResource(R.id.appwidget_settings_button, R.drawable.ic_settings_white_18dp);
            views.setImageViewResource(R.id.appwidget_tts_button, R.drawable.ic_volume_up_white_18dp);
        }
        int txt = Color.argb(255, 255, 255, 255);
        views.setInt(date, "setTextColor", WidgetPrefs.isCustomizeEnabled(appWidgetId) ? WidgetPrefs.getTextColor(appWidgetId) : txt);
        if (ClockTextFormatter.shouldShowDate(appWidgetId)) {
            views.setTextViewText(date, textProvider.getDateText());
            // The unreduced height chooses the font size: a widget 90 dp tall or less gets 14 sp,
            // and anything taller gets 16 sp.
            if (size.y <= 90) {
                views.setFloat(date, "setTextSize", 14f);
            } else {
                views.setFloat(date, "setTextSize", 16f);
            }
            views.setViewVisibility(date, View.VISIBLE);
        } else {
            views.setViewVisibility(date, View.GONE);
        }
        Bitmap bmp = renderer.renderToBitmap();
        views.setImageViewBitmap(R.id.appwidget_image, bmp);
        // The renderer's word step travels as EXTRA_DATA1 and comes back in onReceive as the
        // amount to advance the word index.
        views.setOnClickPendingIntent(R.id.appwidget_image, broadcastIntent(context, appWidgetId, ACTION_IMAGE_CLICKED, String.valueOf(renderer.getLabel().getWordStep())));
        views.setOnClickPendingIntent(R.id.appwidget_settings_button, activityIntent(context, appWidgetId, SettingsActivity.class));
        // The TTS button is shown only when the speech manager can speak this label. After the
        // trial check, its click goes to either the promo action or the speak action, carrying the
        // speech text and tag.
        if (shouldSpeak(appWidgetId, renderer.getLabel().getSpeechTag())) {
            views.setViewVisibility(R.id.appwidget_tts_button, View.VISIBLE);
            views.setOnClickPendingIntent(R.id.appwidget_tts_button,
                    broadcastIntentWithData(context, appWidgetId, isFreeTrialExpired() ? ACTION_TTS_FREE_CLICKED : ACTION_TTS_CLICKED, renderer.getLabel().getSpeechText(), renderer.getLabel().getSpeechTag())
            );
        } else {
            views.setViewVisibility(R.id.appwidget_tts_button, View.GONE);
        }
        appWidgetManager.updateAppWidget(appWidgetId, views);
        // The bitmap is recycled here only when its size differs from the renderer's own size.
        if (bmp.getWidth() != renderer.getWidth() || bmp.getHeight() != renderer.getHeight()) {
            bmp.recycle();
        }
        Log.d("onlockscreen", "recycle");
        // The renderer is released after every refresh, so the next refresh for this id builds a
        // new one.
        releaseRenderer(appWidgetId);
    }

    public static void refreshWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // A single try wraps the whole loop, so a throw on one id skips the ids after it.
        try {
            int i, N = appWidgetIds.length;
            for (i = 0; i < N; i++) {
                refreshWidget(context, appWidgetManager, appWidgetIds[i]);
            }
        } catch  (Throwable t) {
            Log.e("widget", "updateWidgets", t);
            Fabric.getLogger().e("widget", "updateWidgets", t);
        }
    }

    /**
     * Handles the Samsung resize broadcast, which gives the widget's size in grid cells instead of
     * dp.
     */
    private void handleResize(Context context, Intent intent) {
        AppWidgetManager mgr = AppWidgetManager.getInstance(context);
        int widgetId = intent.getIntExtra("widgetId", 0);
        if (widgetId != 0) {
            int spanX = intent.getIntExtra("widgetspanx", 0);
            int spanY = intent.getIntExtra("widgetspany", 0);
            // Non-positive ids or spans are ignored.
            if (widgetId > 0 && spanX > 0 && spanY > 0) {
                Bundle updatedBundle = new Bundle();
                int w, h;
                // Converts cells to dp. For four by one cells, older releases give 4*74-2 = 294 by
                // 1*74-2 = 72. From Ice Cream Sandwich the formula is n*70-30, which gives 250 by
                // 40.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    w = spanX * 74 - 2;
                    h = spanY * 74 - 2;
                } else {
                    w = spanX * 70 - 30;
                    h = spanY * 70 - 30;
                }
                updatedBundle.putInt(
                        AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, h);
                updatedBundle.putInt(
                        AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, w);
                // From Jelly Bean the synthetic bundle goes through onAppWidgetOptionsChanged,
                // which refreshes the widget when the size changed. Older releases only record the
                // size, and onReceive forces an update for them.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    onAppWidgetOptionsChanged(context, mgr, widgetId, updatedBundle);
                }
                widgetSizes.put(widgetId, new Point(w, h));
            }
        }
    }

    public static void updateAllWidgets(Context context, String preferredClassName) {
        updateAllWidgetsImmediately(context, preferredClassName);
    }

    private static void speak(Context context, String text, String speechTag) {
        if (!Global.getInstance().getTtsManager().isSpeaking()) {
            // A failed speak call restarts the TTS manager. The text is not retried in this call,
            // and a tap during ongoing speech is ignored.
            if (!Global.getInstance().getTtsManager().speak(text, speechTag)) {
                Global.getInstance().getTtsManager().shutdown();
                Global.getInstance().getTtsManager().init(context);
            }
        }
    }

    private static boolean shouldSpeak(int appWidgetId, String tag) {
        if (!Global.getInstance().getTtsManager().isAvailable()) return false;
        // Display mode 1 needs the specific speech tag to be speakable. Any other mode only needs
        // some speech to be possible.
        if (WidgetPrefs.getDisplayMode(appWidgetId) == 1) {
            return Global.getInstance().getTtsManager().canSpeak(tag);
        }
        return Global.getInstance().getTtsManager().canSpeakAny();
    }

    /**
     * No extras or data, so scheduling and cancelling build equal PendingIntents that refer to the
     * same alarm.
     */
    private static PendingIntent createClockUpdateIntent(Context context) {
        Intent i = new Intent(ACTION_CLOCK_WIDGET_UPDATE);
        return PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Returns the size in dp to draw at, or (0, 0) when the widget has no provider info.
     */
    private static Point getWidgetSize(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        boolean isPort = context.getResources().getBoolean(R.bool.isPort);
        AppWidgetProviderInfo info = appWidgetManager.getAppWidgetInfo(appWidgetId);
        Point widgetSize = null;
        if (info == null) {
            Log.w("getWidgetSize", "providerInfo == null");
            widgetSize = new Point(0, 0);
        } else {
            // On Gingerbread MR1 and earlier, a declared size with aspect ratio above 4.3 is
            // replaced with 294 by 72. For example, 320 by 70 gives 4.57.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
                double a = (double) info.minWidth / info.minHeight;
                if (a > 4.3) {
                    info.minWidth = 294;
                    info.minHeight = 72;
                }
            }
            int minWidthDp = info.minWidth,
                    maxWidthDp = info.minWidth,
                    minHeightDp = info.minHeight,
                    maxHeightDp = info.minHeight;
            Bundle options = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                options = appWidgetManager.getAppWidgetOptions(appWidgetId);
            }
            // Host options are used only when they report a positive minimum width. Otherwise the
            // saved resize size is used, or else the declared minimum, with minimum and maximum
            // equal.
            if (options != null && options.getInt(
                    AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH) > 0) {
                minWidthDp = options.getInt(
                        AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
                maxWidthDp = options.getInt(
                        AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
                minHeightDp = options.getInt(
                        AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
                maxHeightDp = options.getInt(
                        AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
            } else {
                Point saved = (Point) widgetSizes.get(appWidgetId);
                if (saved != null) {
                    info.minWidth = saved.x;
                    info.minHeight = saved.y;
                }
                minWidthDp = info.minWidth;
                maxWidthDp = info.minWidth;
                minHeightDp = info.minHeight;
                maxHeightDp = info.minHeight;
            }
            int widgetDpW, widgetDpH;
            // In portrait the widget is drawn at its narrowest width and tallest height. In
            // landscape it is drawn at its widest width and shortest height.
            if (isPort) {
                widgetDpW = minWidthDp;
                widgetDpH = maxHeightDp;
            } else {
                widgetDpW = maxWidthDp;
                widgetDpH = minHeightDp;
            }
            widgetSize = new Point(widgetDpW, widgetDpH);
        }
        return widgetSize;
    }

    /**
     * Any exception is logged, and the remaining widgets simply stay as they were.
     */
    private static void updateAllWidgetsImmediately(Context context, String preferredClassName) {
        try {
            ComponentName widget = new ComponentName(context.getPackageName(), preferredClassName);
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            int ids[] = manager.getAppWidgetIds(widget);
            refreshWidgets(context, manager, ids);
        } catch (Throwable t) {
            Log.e("widget", "updateAllWidgetsImmediately", t);
            Fabric.getLogger().e("widget", "updateAllWidgetsImmediately", t);
        }
    }

    /**
     * Also true on a full build when the license check has not passed and the millisecond time
     * since the stored start date exceeds the fixed threshold.
     */
    private static boolean isFreeTrialExpired() {
        return isFreeBuild || (!WidgetPrefs.isLvlPassed() && new Date().getTime() - WidgetPrefs.getStartDate().getTime() > 60 * 60 * 24 * 3);
    }

    private void enableClockUpdates(Context context) {
        // Called on every broadcast. Because the static flags are lost with the process, a new
        // process reschedules the alarm, and the equal PendingIntent replaces the old alarm rather
        // than adding a second one.
        if (!disabled && !alarmScheduled) {
            alarmScheduled = true;
            if (!FacebookSdk.isInitialized()) {
                FacebookSdk.sdkInitialize(context);
            }
            AnalyticsHelper.postEvent("WidgetManager", "Enabled");
            AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            final int interval = 1000 * 60;
            Calendar cal = Calendar.getInstance();
            // Aligns the first alarm to the next whole minute. For example, 12:00:37.842 is
            // truncated to 12:00:37.000 and then moved on 23 s to 12:01:00.000.
            cal.setTimeInMillis(System.currentTimeMillis() / 1000 * 1000);
            cal.add(Calendar.SECOND, 60 - cal.get(Calendar.SECOND));
            // RTC_WAKEUP wakes the device each minute to deliver ACTION_CLOCK_WIDGET_UPDATE.
            mgr.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), interval, createClockUpdateIntent(context));
            try {
                AppEventsLogger.activateApp(context);
            } catch (Throwable t) {
                Log.e("settings", "activateApp", t);
                Fabric.getLogger().e("settings", "activateApp", t);
            }
        }
    }

    @SuppressLint("NewApi")
    private static boolean isKeyguardWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // Widget options exist only from API 16.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return false;
        }
        Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);
        // A missing category reads as -1, which never equals the keyguard category.
        int category = options.getInt(AppWidgetManager.OPTION_APPWIDGET_HOST_CATEGORY, -1);

        return category == AppWidgetProviderInfo.WIDGET_CATEGORY_KEYGUARD;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        try {
            super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
            // Only a changed minimum width or height triggers a redraw, and the new size is stored
            // first so getWidgetSize can fall back to it.
            Point saved = (Point) widgetSizes.get(appWidgetId);
            Point newSize = new Point(
                    newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH),
                    newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT)
            );
            if (saved == null || saved.x != newSize.x || saved.y != newSize.y) {
                widgetSizes.put(appWidgetId, newSize);
                refreshWidget(context, appWidgetManager, appWidgetId);
            }
        } catch (Throwable t) {
            Log.e("widget", "onAppWidgetOptionsChanged", t);
            Fabric.getLogger().e("widget", "onAppWidgetOptionsChanged", t);
        }
    }

    /**
     * Called when an app widget has been deleted from the AppWidget host.
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        try {
            super.onDeleted(context, appWidgetIds);

            // For each deleted id, the cached renderer is freed and its stored preferences are
            // cleared.
            int count = appWidgetIds.length;
            for (int i=0 ; i<count ; i++) {
                AnalyticsHelper.postEvent("Widget", "Delete");
                releaseRenderer(appWidgetIds[i]);
                SettingsActivity.clearWidgetPrefs(context, appWidgetIds[i]);
            }
        } catch (Throwable t) {
            Log.e("widget", "onDeleted", t);
            Fabric.getLogger().e("widget", "onDeleted", t);
        }
    }

    /**
     * Called when the last widget for this provider has been deleted.
     */
    @Override
    public void onDisabled(Context context) {
        try {
            super.onDisabled(context);
            // disabled stops later broadcasts from rescheduling the alarm through
            // enableClockUpdates until onEnabled clears it.
            disabled = true;
            alarmScheduled = false;
            AnalyticsHelper.postEvent("WidgetManager", "Disabled");
            AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            mgr.cancel(createClockUpdateIntent(context));
            Global.getInstance().getTtsManager().shutdown();
            try {
                AppEventsLogger.deactivateApp(Global.getInstance());
            } catch (Throwable t) {
                Log.e("widget", "onDisabled: activateApp", t);
                Fabric.getLogger().e("widget", "onDisabled: activateApp", t);
            }
        } catch (Throwable t) {
            Log.e("widget", "onDisabled", t);
            Fabric.getLogger().e("widget", "onDisabled", t);
        }
    }

    /**
     * Called when the first widget is added for this provider.
     */
    @Override
    public void onEnabled(Context context) {
        try {
            super.onEnabled(context);
            Fabric.with(Global.getInstance(), new Crashlytics());
            // Both flags are reset so the following enableClockUpdates call always schedules the
            // alarm.
            disabled = false;
            alarmScheduled = false;
            enableClockUpdates(context);
            updateAllWidgets(context, getClass().getName());
        } catch (Throwable t) {
            Log.e("widget", "onEnabled", t);
            Fabric.getLogger().e("widget", "onEnabled", t);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            enableClockUpdates(context);
            final String action = intent.getAction();
            boolean update = false;
            // The Samsung resize is handled before super.onReceive so the new size is stored
            // before any standard update runs.
            if (action.contentEquals("com.sec.android.widgetapp.APPWIDGET_RESIZE")) {
                handleResize(context, intent);
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                    update = true;
                }
            }
            // The base class dispatches the standard widget broadcasts to onUpdate, onDeleted,
            // onEnabled, onDisabled and onAppWidgetOptionsChanged.
            super.onReceive(context, intent);

            if (action.contentEquals(ACTION_TTS_FREE_CLICKED)) {
                int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
                if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                    AnalyticsHelper.postEvent("Widget", "Promo");
                    Utils.reset();
                }
            }
            if (action.contentEquals(ACTION_TTS_CLICKED)) {
                final String text = intent.getStringExtra(EXTRA_DATA1);
                final String speechTag = intent.getStringExtra(EXTRA_DATA2);
                final int appWidgetId = intent
                        .getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
                if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                    // Speech availability is checked again at tap time. When it is unavailable,
                    // the return also skips the rest of this method.
                    if (!shouldSpeak(appWidgetId, speechTag)) {
                        return;
                    }
                    AnalyticsHelper.postEvent("Widget", "TTS");
                    speak(context, text, speechTag);
                }
            }

            final AppWidgetManager appWidgetManager = AppWidgetManager
                    .getInstance(context);
            final int appWidgetId = intent
                    .getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            if (action.contentEquals(ACTION_IMAGE_CLICKED)) {
                String data = intent.getStringExtra(EXTRA_DATA1);
                // A missing or empty step defaults to 1.
                if (data == null || data.length() == 0) data = "1";
                final int change = Integer.valueOf(data);
                if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                    // Click action 0 toggles the mood and jumps to a random word index. Any other
                    // action advances the word index by the step from the click intent.
                    if (WidgetPrefs.getClickAction(appWidgetId) == 0) {
                        WidgetPrefs.toggleMood(appWidgetId);
                        WidgetPrefs.setWordIndex(appWidgetId, Math.abs(new Random().nextInt(Integer.MAX_VALUE)));
                        AnalyticsHelper.postEventWithLabel("Widget", "Click", "Mood");
                    } else {
                        WidgetPrefs.advanceWordIndex(appWidgetId, change);
                        AnalyticsHelper.postEventWithLabel("Widget", "Click", "Word in mood");
                    }
                    refreshWidget(context, appWidgetManager, appWidgetId);
                }
            }
            if (action.contentEquals(ACTION_CLOCK_WIDGET_UPDATE)) {
                final int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(), getClass().getName()));
                for (int i = 0; i < ids.length; i++) {
                    // On each tick, widgets with automatic words enabled have their word index
                    // advanced with Integer.MAX_VALUE as the step.
                    if (WidgetPrefs.isAutoWordEnabled(ids[i])) {
                        WidgetPrefs.advanceWordIndex(ids[i], Integer.MAX_VALUE);
                    }
                }
                if (!isKeyguardWidget(context, appWidgetManager, appWidgetId)) {
                    // After a reset to 0, the post-increment lets 721 ticks pass before the next
                    // check. The check then runs about every 722 ticks, roughly twelve hours at
                    // one tick per minute.
                    if (tickCount++ > 60 * 12) {
                        if (ticker != null) {
                            ticker.release();
                        }
                        tickCount = 0;
                        // The old checker is released before the new one is created, and
                        // WidgetTickListener records its result.
                        ticker = new LicenseChecker(Global.getInstance(), new WidgetTickListener(this));
                    }
                }
                update = true;
            }
            if (update) {
                updateAllWidgets(context, getClass().getName());
            }
        } catch (Throwable t) {
            Fabric.getLogger().e("widget", "onReceive", t);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        // Unlike most entry points, this one does not call enableClockUpdates directly; onReceive
        // already did before dispatching here.
        refreshWidgets(context, appWidgetManager, appWidgetIds);
    }
}
