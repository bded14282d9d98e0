package com.evberio.clockweatherwidgetfrogs;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.graphics.Paint;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowPaint;

// What a device does and Robolectric, the host here, lacks (named in robolectric.properties)
public class HostShadows {

    // Robolectric's legacy graphics, the only kind it has on Linux/Arm, give every font an ascent and
    // descent of 0; text drawn into a bitmap sized by them needs a font's proportions
    @Implements(Paint.class)
    public static class FontMetricsPaint extends ShadowPaint {
        @RealObject
        private Paint paint;

        @Implementation
        protected float ascent() {
            // Ascent is negative because it lies above the baseline. At text size 40 it is -37.2,
            // descent is 9.6, and the line is 46.8 tall.
            return -0.93f * paint.getTextSize();
        }

        @Implementation
        protected float descent() {
            return 0.24f * paint.getTextSize();
        }
    }

    // the home screen shows a provider's new views in each of its widgets
    @Implements(AppWidgetManager.class)
    public static class WidgetHost extends ShadowAppWidgetManager {
        @RealObject
        private AppWidgetManager manager;

        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Sends the views to every widget id of the provider, so an update by component
            // reaches each widget.
            manager.updateAppWidget(manager.getAppWidgetIds(provider), views);
        }

        // Robolectric applies each update onto the views a widget shows, as a device does a partial one
        @Implementation
        protected void partiallyUpdateAppWidget(int[] appWidgetIds, RemoteViews views) {
            manager.updateAppWidget(appWidgetIds, views);
        }
    }
}
