/*
 * Draws a horizontal bar of page markers, one per image, and tracks which one is highlighted. init
 * lays out the children by weight: a one-unit left margin, then for each page a ten-unit vertical
 * cell whose middle half is the marker, followed by a one-unit spacer. The highlight moves either
 * when the owner calls setPage or when a cell is tapped, and a tap also reports the index to the
 * listener. Both paths use previousPage to clear the old highlight, and init must run before
 * setPage because it creates the indicators array.
 */
package com.selvonex.gallery.preview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class PreviewIndicator extends LinearLayout {
    /**
     * -1 means no marker is highlighted yet, so nothing needs clearing.
     */
    private int previousPage = -1;
    private int notSelectedIndicatorColor;

    public PreviewIndicator(Context context) {
        super(context);
    }

    public PreviewIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PreviewIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private int indicatorColor;
    private int backgroundColor;
    private View[] indicators;
    private PreviewIndicatorListener previewIndicatorListener;
    // horizontal row of clickable indicators, each followed by a spacer
    public void init(int numOfSides, int notSelectIndicatorColor,
                     int indicatorColor, int backgroundColor) {
        // Kept in fields because setPage recolors markers outside init.
        this.notSelectedIndicatorColor = notSelectIndicatorColor;
        this.indicatorColor = indicatorColor;
        this.backgroundColor = backgroundColor;
        removeAllViews();
        setBackgroundColor(Color.TRANSPARENT);
        // Each page uses a 10-unit cell plus a 1-unit spacer, on top of a 1-unit left margin; 3
        // pages give 1 + 33 = 34.
        setWeightSum(1 + (numOfSides * 11));
        setOrientation(HORIZONTAL);
        // left empty
        View view = new View(getContext());
        LayoutParams layParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
        view.setBackgroundColor(backgroundColor);
        addView(view, layParams);
        // indicators
        indicators = new View[numOfSides];
        for (int i = 0; i < numOfSides; i++) {
            final int finalIndex = i;
            LinearLayout linearLayout = new LinearLayout(getContext());
            layParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 10f);
            linearLayout.setBackgroundColor(this.backgroundColor);
            // Top spacer 1, marker 2, bottom spacer 1, so the marker takes the middle half of the
            // bar's height.
            linearLayout.setWeightSum(4);
            linearLayout.setOrientation(VERTICAL);
            addView(linearLayout, layParams);
            view = new View(getContext());
            layParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
            view.setBackgroundColor(this.backgroundColor);
            linearLayout.addView(view, layParams);
            view = new View(getContext());
            layParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 2);
            view.setBackgroundColor(notSelectIndicatorColor);
            // Only the marker view is stored; it is the one recolored on selection.
            indicators[i] = view;
            linearLayout.addView(view, layParams);
            view = new View(getContext());
            layParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
            view.setBackgroundColor(this.backgroundColor);
            linearLayout.addView(view, layParams);
            // The whole cell is clickable, not just the marker.
            linearLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // change on / off last
                    // change kept value
                    // send event
                    if (previousPage != -1) {
                        indicators[previousPage].setBackgroundColor(notSelectIndicatorColor);
                        indicators[previousPage].invalidate();
                    }
                    indicators[finalIndex].setBackgroundColor(indicatorColor);
                    indicators[finalIndex].invalidate();
                    // Recorded before notifying the listener; if the listener moves the pager and
                    // setPage comes back with the same index, it simply repaints that marker.
                    previousPage = finalIndex;
                    if (previewIndicatorListener != null)
                        previewIndicatorListener.onPageSet(finalIndex);
                }
            });
            // right empty
            view = new View(getContext());
            layParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
            view.setBackgroundColor(backgroundColor);
            addView(view, layParams);
        }
    }

    public void setOnPageIndicatorListener(PreviewIndicatorListener listener) {
        previewIndicatorListener = listener;
    }

    /**
     * currentPage must lie in 0 to count-1; GalleryPreview passes the modulo index. Unlike a tap,
     * this does not notify the listener, so pager updates cannot loop back.
     */
    public void setPage(int currentPage) {
        if (previousPage != -1) {
            indicators[previousPage].setBackgroundColor(notSelectedIndicatorColor);
            indicators[previousPage].invalidate();
        }
        indicators[currentPage].setBackgroundColor(indicatorColor);
        indicators[currentPage].invalidate();
        previousPage = currentPage;
    }
}
