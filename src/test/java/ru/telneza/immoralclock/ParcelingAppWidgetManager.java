package ru.telneza.immoralclock;

import android.appwidget.AppWidgetManager;
import android.os.Parcel;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The widget host as on a device: the views that the app hands over cross a Parcel, so the host
 * keeps its own copy of their bitmaps, which the app is then free to recycle.
 */
@Implements(AppWidgetManager.class)
public class ParcelingAppWidgetManager extends ShadowAppWidgetManager {
    @Implementation
    @Override
    protected void updateAppWidget(int appWidgetId, RemoteViews views) {
        Parcel parcel = Parcel.obtain();
        views.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        RemoteViews copy = RemoteViews.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        super.updateAppWidget(appWidgetId, copy);
    }
}
