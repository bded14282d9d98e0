/*
 * Overrides the small provider's hooks to supply the large layout, clock service and self-targeted
 * broadcasts. It also reads the large widget's stored font color, background and font path, while
 * the update logic itself is inherited. ActivityThemes relies on this subclassing to pass it where
 * a MyWidgetProviderSmall is expected.
 */
package com.evberio.clockweatherwidgetfrogs.widget;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.evberio.clockweatherwidgetfrogs.R;
import com.evberio.clockweatherwidgetfrogs.data.Utils;

	// The large widget: what the small one does, with its own layout, clock service and prefs
	public class MyWidgetProviderLarge extends MyWidgetProviderSmall {

		public static PendingIntent getPendingSelfIntentLarge(Context context, String action) {
			Intent intent = new Intent(context, MyWidgetProviderLarge.class);
			intent.setAction(action);
			// Targeting this class explicitly sends these broadcasts to the large provider, not
			// the small one; equal actions give back one shared PendingIntent.
			return PendingIntent.getBroadcast(context, 0, intent, 0);
		}

		@Override
		protected Class<?> getTimeService() {
			return UpdateTimeServiceLarge.class;
		}

		@Override
		protected int getLayout() {
			return R.layout.widget_large_layout;
		}

		@Override
		protected PendingIntent getPendingSelfIntent(Context context, String action) {
			return getPendingSelfIntentLarge(context, action);
		}

		@Override
		protected int getFontColor(Context context) {
			return Utils.getChosenLargeWidgetFontColor(context);
		}

		@Override
		protected int getBackground(Context context) {
			return Utils.getChosenLargeWidgetBackground(context);
		}

		@Override
		protected String getFontPath(Context context) {
			return Utils.getChosenLargeWidgetFontPath(context);
		}
}
