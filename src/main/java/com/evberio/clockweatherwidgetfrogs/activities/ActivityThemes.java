/*
 * Lets the user pick a widget font for one widget size. The intent extra chooses the large or
 * small variant, and that choice decides three things: the fragment shown above the list, which
 * stored preference a tap writes, and which placed widgets get redrawn. Each tap stores the row
 * position as the chosen font id, reruns onUpdate on every placed widget of that size, and
 * refreshes the list. Back goes through AdsManager and returns to ActivityMain from its end
 * callback.
 */
package com.evberio.clockweatherwidgetfrogs.activities;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.evberio.clockweatherwidgetfrogs.R;
import com.evberio.clockweatherwidgetfrogs.adapter.FontChooserAdapter;
import com.evberio.clockweatherwidgetfrogs.data.Constant;
import com.evberio.clockweatherwidgetfrogs.data.Utils;
import com.evberio.clockweatherwidgetfrogs.widget.MyWidgetProviderLarge;
import com.evberio.clockweatherwidgetfrogs.widget.MyWidgetProviderSmall;
import com.lornelin.ads.InterstitialAdsListener;
import com.lornelin.ads.manager.AdsManager;

import java.io.IOException;

public class ActivityThemes extends FragmentActivity {
    private int widget_type;
    private FontChooserAdapter fontAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The no-title feature has to be requested before setContentView, which would throw if it
        // came after; the fullscreen flag hides the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_themes);

        // A missing extra means the large variant, and any value other than the large constant is
        // handled as small everywhere below.
        widget_type = getIntent().getIntExtra(Constant.WIDGET_BTN_THEME_TYPE, Constant.WIDGET_BTN_THEME_LARGE);
        // Only on first creation: after a recreation the fragment manager restores the fragment
        // itself, and replacing it again would swap the restored one for a new instance.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.themes_fragment_container, widget_type == Constant.WIDGET_BTN_THEME_LARGE
                            ? new FragmentLargeWidget() : new FragmentSmallWidget())
                    .commit();
        }

        // The entries are all null and the length is one per entry Utils.listFiles returns; if
        // that listing throws, the array stays empty and so does the list.
        Integer[] font_previews = new Integer[0];
        try {
            font_previews = new Integer[Utils.listFiles(this).length];
        } catch (IOException e) {
            e.printStackTrace();
        }
        ListView font_list = (ListView) findViewById(R.id.themes_font_list_view);
        fontAdapter = new FontChooserAdapter(this, font_previews, widget_type);
        font_list.setAdapter(fontAdapter);
        font_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is stored directly as the font type id, so a row's place in the
                // list is its font id.
                if (widget_type == Constant.WIDGET_BTN_THEME_LARGE) {
                    Utils.setChosenLargeWidgetFontTypeId(ActivityThemes.this, position);
                    updateAllLargeWidgets();
                } else {
                    Utils.setChosenSmallWidgetFontTypeId(ActivityThemes.this, position);
                    updateAllSmallWidgets();
                }
                // Redraws the rows so the adapter can reflect the choice just stored.
                fontAdapter.notifyDataSetChanged();
            }
        });
    }

    public void updateAllLargeWidgets() {
        updateAllWidgets(new MyWidgetProviderLarge());
    }

    public void updateAllSmallWidgets() {
        updateAllWidgets(new MyWidgetProviderSmall());
    }

    /**
     * Takes the small provider type because the large provider extends it. getClass() still gives
     * the runtime class, so the ComponentName selects only widgets of that size. onUpdate is
     * called directly on a fresh instance rather than through a broadcast, and it is skipped when
     * no widget of that size is placed.
     */
    private void updateAllWidgets(MyWidgetProviderSmall provider) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
        int appWidgetIds[] = appWidgetManager.getAppWidgetIds(new ComponentName(this, provider.getClass()));
        if (appWidgetIds.length > 0) {
            provider.onUpdate(this, appWidgetManager, appWidgetIds);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; the activity is left inside onAdsEnd, after the ad
        // flow reports its end.
        AdsManager.showAdsLeavingWiget(new InterstitialAdsListener() {
            @Override
            public void onAdsStart() {

            }

            @Override
            public void onAdsEnd() {
                Intent intent = new Intent(ActivityThemes.this, ActivityMain.class);
                // CLEAR_TOP finishes every activity above an existing ActivityMain in this task
                // instead of stacking another ActivityMain on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }

            @Override
            public void onAdsError(String methodName, String messageError) {

            }
        }, this);
    }
}
