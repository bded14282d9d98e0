/*
 * One walk through the settings screen, opened from the main screen. It switches the temperature
 * unit, opens the about and licences dialogs, and follows the two store links. It then presses
 * back, which starts the main screen again showing the new unit.
 */
package com.evberio.clockweatherwidgetfrogs.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.evberio.clockweatherwidgetfrogs.R;
import com.evberio.clockweatherwidgetfrogs.WeatherServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class ActivitySettingTest extends WeatherServerTest {

    @Test
    public void settingsSwitchTheUnitShowAboutAndLicencesOpenThePlayStoreAndGoBack() throws Exception {
        ActivityMain main = startMain();
        main.findViewById(R.id.main_btn_settings).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // Settings opens by a plain start, not for a result.
        assertEquals(ActivitySetting.class.getName(), next.getComponent().getClassName());
        ActivitySetting settings = Robolectric.buildActivity(ActivitySetting.class, next).setup().get();

        settings.findViewById(R.id.settings_btn_degrees).performClick();
        // Choosing item 1 in the unit dialog stores 1 under i_key_unit.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(1, app.getIntPref("i_key_unit", 0));

        settings.findViewById(R.id.settings_btn_about).performClick();
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        // The about text is read as the second child of the OK button's parent, so this check
        // depends on that layout order.
        assertTrue(((TextView) ((ViewGroup) about.findViewById(R.id.button_ok).getParent()).getChildAt(1))
                .getText().toString().startsWith("Clock Weather Widget Frogs shows"));
        about.findViewById(R.id.button_ok).performClick();
        assertFalse(about.isShowing());

        settings.findViewById(R.id.settings_btn_licences).performClick();
        AlertDialog licences = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Open source licences", shadowOf(licences).getTitle());
        // The licences dialog shows a WebView loading the bundled HTML asset.
        assertEquals("file:///android_asset/open_source_licenses.html",
                shadowOf((WebView) shadowOf(licences).getView()).getLastLoadedUrl());

        settings.findViewById(R.id.settings_btn_rate).performClick();
        Intent rate = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.evberio.clockweatherwidgetfrogs", rate.getDataString());
        settings.findViewById(R.id.settings_btn_more_apps).performClick();
        // Spaces in the developer name are encoded as + in the query.
        assertEquals("https://play.google.com/store/apps/developer?id=Evberio+Apps",
                shadowOf(settings).getNextStartedActivity().getDataString());

        settings.onBackPressed();
        // Back starts main anew rather than only finishing, so the new main screen is built from
        // that intent.
        Intent back = shadowOf(settings).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), back.getComponent().getClassName());
        ActivityMain again = Robolectric.buildActivity(ActivityMain.class, back).setup().get();
        // London's 15°C in Fahrenheit: 15 × 9/5 + 32 = 59.
        assertEquals("59°F", text(again, R.id.main_txt_temp));
    }
}
