/*
 * Checks `PageIndicator` with three pages: each tap marks the tapped page's bar in the marking
 * colour, leaves the others in the unselected colour, and reports the position to the listener.
 */
package com.lornelin.ads.cross_ads.page_inicator;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;

import com.lornelin.ads.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageIndicatorTest {

    @Test
    public void tappedPageIsMarkedAndReported() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PageIndicator indicator = new PageIndicator(activity);
        activity.setContentView(indicator);
        // `init` builds the columns described below; the listener is attached after it.
        indicator.init(activity, 3);
        List<Integer> told = new ArrayList<>();
        indicator.setOnPageIndicatorListener(new PageIndicatorListener() {
            @Override
            public void onPageSet(int position) {
                told.add(position);
            }
        });
        // Both colours come from the ads library's own resources.
        int marked = activity.getColor(R.color.ad_manager_page_indicator_color);
        int unmarked = activity.getColor(R.color.ad_manager_page_not_selected_indicator_color);
        for (int page : new int[] {1, 2}) {
            // a page is a column: spacer, indicator, spacer; the pages stand at 1, 3, 5 between spacers
            ((ViewGroup) indicator.getChildAt(1 + 2 * page)).performClick();
            for (int i = 0; i < 3; i++) {
                ViewGroup column = (ViewGroup) indicator.getChildAt(1 + 2 * i);
                ColorDrawable bar = (ColorDrawable) column.getChildAt(1).getBackground();
                // A bar without a background counts as colour 0 in the comparison.
                assertEquals("page " + i + " after tapping " + page, i == page ? marked : unmarked, bar == null ? 0 : bar.getColor());
            }
        }
        // Tapping page 1 and then page 2 reports exactly those positions in order, and `init`
        // reports none.
        assertEquals(List.of(1, 2), told);
    }
}
