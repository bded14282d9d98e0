/*
 * Builds a horizontal row of page markers at runtime and keeps at most one of them highlighted.
 * init fills the layout with a leading gap, then for each page a clickable column holding a marker
 * bar between two spacer views, then a gap after it, and stores each marker bar in an array. A tap
 * on a column or a setPage call repaints the previously highlighted bar in the unselected colour
 * and the chosen bar in the highlight colour, tracking the choice in previousPage. Only taps
 * notify the listener. init must run before setPage or any tap.
 */
package com.lornelin.ads.cross_ads.page_inicator;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.lornelin.ads.R;

public class PageIndicator extends LinearLayout {
    /**
     * Marker bars indexed by page; null until init runs, so calling setPage before init throws.
     */
    private View[] indicators;
    private int indicatorColor, notSelectedIndicatorColor;
    private PageIndicatorListener pageIndicatorListener;

    /**
     * Index of the highlighted bar, or -1 while none is highlighted; both the tap handler and
     * setPage read it to un-highlight the old bar before painting the new one.
     */
    private int previousPage = -1;

    public PageIndicator(Context context) {
        super(context);
    }

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PageIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Rebuilds the whole row, so calling it again replaces every child view and the indicators
     * array; the three colours are read from resources on each call.
     */
    public void init(final Context context, int numberOfPages) {
        notSelectedIndicatorColor = context.getResources().getColor(R.color.ad_manager_page_not_selected_indicator_color);
        indicatorColor = context.getResources().getColor(R.color.ad_manager_page_indicator_color);
        int spaceColor = context.getResources().getColor(R.color.ad_manager_page_indicator_background_color);

        removeAllViews();
        setBackgroundColor(Color.TRANSPARENT);
        // Each page takes 10 for its column plus 1 for the gap after it, and the leading gap adds
        // 1, so the total is 11n+1; with 3 pages the sum is 34, each bar gets 10/34 of the width
        // and each gap 1/34.
        setWeightSum(11 * numberOfPages + 1);
        setOrientation(LinearLayout.HORIZONTAL);

        View space = new View(context);
        LinearLayout.LayoutParams spaceLayoutParams = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        space.setBackgroundColor(spaceColor);
        addView(space, spaceLayoutParams);

        indicators = new View[numberOfPages];
        for (int i = 0; i < numberOfPages; i++) {
            LinearLayout layout = new LinearLayout(context);
            LinearLayout.LayoutParams parametersLayout = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.MATCH_PARENT, 10);
            layout.setBackgroundColor(Color.TRANSPARENT);
            // Spacer 1, bar 2, spacer 1: the bar fills the middle half of the column's height.
            layout.setWeightSum(4);
            layout.setOrientation(LinearLayout.VERTICAL);
            addView(layout, parametersLayout);

            View spaceIndicator = new View(context);
            LinearLayout.LayoutParams spaceLayoutParamsIndicator = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    0, 1);
            spaceIndicator.setBackgroundColor(spaceColor);
            layout.addView(spaceIndicator,spaceLayoutParamsIndicator);

            View indicator = new View(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    0, 2);
            indicator.setBackgroundColor(notSelectedIndicatorColor);
            indicators[i] = indicator;
            layout.addView(indicator, layoutParams);

            spaceIndicator = new View(context);
            LinearLayout.LayoutParams spaceLayoutParamsIndicator2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    0, 1);
            spaceIndicator.setBackgroundColor(spaceColor);
            layout.addView(spaceIndicator,spaceLayoutParamsIndicator2);

            // Copied into an effectively final local so the anonymous listener captures this
            // column's index instead of the changing loop variable.
            final int finalI = i;
            // The listener sits on the whole column, so taps on the spacers above and below the
            // bar also select this page.
            layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (previousPage != -1) {
                        indicators[previousPage].setBackgroundColor(notSelectedIndicatorColor);
                        indicators[previousPage].invalidate();
                    }
                    indicators[finalI].setBackgroundColor(indicatorColor);
                    indicators[finalI].invalidate();
                    previousPage = finalI;
                    // Only taps reach the listener; setPage changes the highlight without a
                    // callback.
                    if (pageIndicatorListener != null) {
                        pageIndicatorListener.onPageSet(finalI);
                    }
                }
            });

            space = new View(context);
            spaceLayoutParams = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1);
            space.setBackgroundColor(spaceColor);
            addView(space, spaceLayoutParams);
        }
    }

    public void setOnPageIndicatorListener(PageIndicatorListener pageIndicatorListener) {
        this.pageIndicatorListener = pageIndicatorListener;
    }

    /**
     * Expects 0 <= numberOfPage < the page count from the last init; an out-of-range value throws
     * ArrayIndexOutOfBoundsException, and setting the same page twice just repaints it.
     */
    public void setPage(int numberOfPage) {
        if (previousPage != -1) {
            indicators[previousPage].setBackgroundColor(notSelectedIndicatorColor);
            indicators[previousPage].invalidate();
        }
        indicators[numberOfPage].setBackgroundColor(indicatorColor);
        indicators[numberOfPage].invalidate();
        previousPage = numberOfPage;
    }


}
