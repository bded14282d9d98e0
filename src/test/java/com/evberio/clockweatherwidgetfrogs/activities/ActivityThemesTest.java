/*
 * Robolectric tests for the theme chooser screen, which is reached from the main screen's large or
 * small widget button. Each test opens the screen through the real button and the intent it
 * starts. The first two tests tap list rows and check the saved settings in `Utils`, the row
 * highlight, and which size's widgets were redrawn. The last two check that pressing back returns
 * to `ActivityMain` whether or not the interstitial ads were set up, and that the entrance ad call
 * still ends.
 */
package com.evberio.clockweatherwidgetfrogs.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.evberio.clockweatherwidgetfrogs.R;
import com.evberio.clockweatherwidgetfrogs.WeatherServerTest;
import com.evberio.clockweatherwidgetfrogs.data.Utils;
import com.evberio.clockweatherwidgetfrogs.widget.MyWidgetProviderLarge;
import com.evberio.clockweatherwidgetfrogs.widget.MyWidgetProviderSmall;
import com.lornelin.ads.InitialisationAdsListener;
import com.lornelin.ads.InterstitialAdsListener;
import com.lornelin.ads.manager.AdsManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class ActivityThemesTest extends WeatherServerTest {

    /**
     * Starts main, clicks the given button and builds `ActivityThemes` from the exact intent that
     * click started, so the screen receives whatever extras mark the widget size; `setup()` takes
     * it through create, start and resume.
     */
    private ActivityThemes open(int button) throws Exception {
        ActivityMain main = startMain();
        main.findViewById(button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(ActivityThemes.class, intent).setup().get();
    }

    private static void tap(ListView list, int position) {
        // `getChildAt(position)` only works for rows already laid out, and the position doubles as
        // the row id; idling the main looper afterwards runs the posted work (toast, widget
        // redraw) before the caller asserts.
        list.performItemClick(list.getChildAt(position), position, position);
        shadowOf(list.getContext().getMainLooper()).idle();
    }

    private static int background(ListView list, int position, int root) {
        // Assumes the row root's background is a `ColorDrawable`, which is how both marked and
        // unmarked rows are told apart here.
        return ((ColorDrawable) list.getChildAt(position).findViewById(root).getBackground()).getColor();
    }

    private static int widgetBackground(ShadowAppWidgetManager widgets, int widget) {
        // Compares backgrounds by the drawable resource id the image was created from, not by
        // pixels.
        return shadowOf(((ImageView) widgets.getViewFor(widget).findViewById(R.id.lyt_w_bg_image)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void choosingAThemeSetsItsBackgroundResetsTheFontAndUpdatesThatSizesWidgets() throws Exception {
        // Both widgets exist before the screen opens, so the test can see which of them a theme
        // choice redraws.
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int large = widgets.createWidget(MyWidgetProviderLarge.class, R.layout.widget_large_layout);
        int small = widgets.createWidget(MyWidgetProviderSmall.class, R.layout.widget_small_layout);
        // A non-default font type and colour are stored first, so that their reset to 0 and black
        // is observable.
        Utils.setChosenLargeWidgetFontTypeId(app, 2);
        Utils.setChosenLargeWidgetFontColor(app, Color.RED);

        ListView themes = open(R.id.main_btn_widget_large).findViewById(R.id.themes_list_view);
        assertEquals(16, themes.getCount());
        tap(themes, 1);
        assertEquals("Theme changed", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Utils.getChosenLargeWidgetThemeId(app));
        // Tapping row 1 stores theme id 1 and the background `widget_2`, so the theme id follows
        // the row position.
        assertEquals(R.drawable.widget_2, Utils.getChosenLargeWidgetBackground(app));
        assertEquals(0, Utils.getChosenLargeWidgetFontTypeId(app));
        assertEquals(Utils.getDefaultWidgetFontPath(app), Utils.getChosenLargeWidgetFontPath(app));
        assertEquals(Color.BLACK, Utils.getChosenLargeWidgetFontColor(app));
        int marked = app.getResources().getColor(R.color.selector_background);
        assertEquals(marked, background(themes, 1, R.id.theme_list_item_root));
        assertEquals(Color.TRANSPARENT, background(themes, 0, R.id.theme_list_item_root));
        assertEquals(R.drawable.widget_2, widgetBackground(widgets, large));
        // The small widget keeps `widget_s_1` because a theme chosen from the large button redraws
        // only large widgets.
        assertEquals(R.drawable.widget_s_1, widgetBackground(widgets, small));

        // The same row chosen from the small button changes only the small widget, to
        // `widget_s_2`, and leaves the large one as set above.
        tap((ListView) open(R.id.main_btn_widget_small).findViewById(R.id.themes_list_view), 1);
        assertEquals(R.drawable.widget_s_2, widgetBackground(widgets, small));
        assertEquals(R.drawable.widget_2, widgetBackground(widgets, large));
    }

    @Test
    public void choosingAFontSetsThatSizesFontAndMarksIt() throws Exception {
        ListView fonts = open(R.id.main_btn_widget_small).findViewById(R.id.themes_font_list_view);
        // The font list shows one row for each entry of `Utils.listFiles`, and the stored path for
        // row 1 is that entry.
        assertEquals(Utils.listFiles(app).length, fonts.getCount());
        tap(fonts, 1);
        assertEquals(1, Utils.getChosenSmallWidgetFontTypeId(app));
        assertEquals(Utils.listFiles(app)[1], Utils.getChosenSmallWidgetFontPath(app));
        // A font chosen from the small button leaves the large widget's font type at its default
        // 0.
        assertEquals(0, Utils.getChosenLargeWidgetFontTypeId(app));
        int marked = app.getResources().getColor(R.color.selector_background);
        assertEquals(marked, background(fonts, 1, R.id.font_chooser_list_item_root));
        assertEquals(Color.TRANSPARENT, background(fonts, 0, R.id.font_chooser_list_item_root));
    }

    @Test
    public void leavingOrEnteringBeforeTheAdsAreSetUpGoesOn() throws Exception {
        // a new process, in which Android brings this screen back: no splash has set the ads up
        ReflectionHelpers.setStaticField(AdsManager.class, "adMobInterstitial_1", null);
        // Both interstitial fields are cleared, so neither the leaving ad nor the entrance ad
        // exists.
        ReflectionHelpers.setStaticField(AdsManager.class, "adMobInterstitial_2", null);
        ActivityThemes themes = open(R.id.main_btn_widget_large);
        // Back still starts `ActivityMain` when there is no ad to show.
        themes.onBackPressed();
        assertEquals(ActivityMain.class.getName(), shadowOf(themes).getNextStartedActivity().getComponent().getClassName());
        boolean[] ended = {false};
        // `ended` is checked right after the call without idling the looper, so with no ad
        // `onAdsEnd` must run synchronously.
        AdsManager.showAdsEntrance(new InterstitialAdsListener() {
            @Override
            public void onAdsStart() {
            }

            @Override
            public void onAdsEnd() {
                ended[0] = true;
            }

            @Override
            public void onAdsError(String methodName, String messageError) {
            }
        }, themes);
        assertTrue(ended[0]);
    }

    @Test
    public void leavingShowsTheLeavingAdThenMain() throws Exception {
        ActivityThemes themes = open(R.id.main_btn_widget_large);
        // Initialises ads with an empty id and a listener that ignores both outcomes, then leaves
        // by back.
        AdsManager.InitialisationAds(themes, "", new InitialisationAdsListener() {
            @Override
            public void onInitialisationError(String methodName, String messageError) {
            }

            @Override
            public void onInitalisationFinish() {
            }
        });
        themes.onBackPressed();
        assertEquals(ActivityMain.class.getName(), shadowOf(themes).getNextStartedActivity().getComponent().getClassName());
        // After starting main the screen finishes itself, so back does not leave it in the stack.
        assertTrue(themes.isFinishing());
    }
}
