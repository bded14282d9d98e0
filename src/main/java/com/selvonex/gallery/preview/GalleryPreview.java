/*
 * Builds a vertical gallery: a ViewPager of image pages above a row of page indicators, with the
 * split of height set by the builder's percentage. init picks the image paths from one of three
 * builder sources, adds the pager and the indicator, and stores the pager adapter in a static
 * field that PreviewPage reads when it builds each page. The pager starts far into its position
 * range, and positions are reduced modulo the image count before they reach the indicator and the
 * selection callback. Swipes and indicator taps stay in step through currentPosition.
 */
package com.selvonex.gallery.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GalleryPreview extends LinearLayout {
    private static final String TAG = "GalleryPreview-Error";
    /**
     * Half of this, times the image count, is the pager's start offset; with 3 images that is 3 *
     * 500 = 1500.
     */
    public static final int LOOPS_COUNT = 1000;
    /**
     * Static and replaced on every init; PreviewPage takes its previews and placeholder from here,
     * so it must be set before any page is created.
     */
    public static PreviewPageAdapter adapter;
    /**
     * Holds the raw pager position after a swipe or at start, but only the indicator index after
     * an indicator tap.
     */
    private int currentPosition;

    public GalleryPreview(Context context) {
        super(context);
    }

    public GalleryPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GalleryPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Needs a FragmentActivity context; otherwise the cast fails and is only logged, leaving the
     * pager and indicator added but with no adapter.
     */
    void init(PreviewBuilder builder) {
        // Clears views from any earlier init so that calling it again replaces the gallery.
        removeAllViews();
        // A weight sum of 100 makes percentOfHeight a percentage: 10 gives the pager 90 and the
        // indicator 10.
        setWeightSum(100);
        setOrientation(VERTICAL);

        // Path sources in order of priority: the pathArray list, then the image files in the path
        // directory, then the paths array.
        List<String> paths = null;
        if (builder.pathArray != null)
            paths = builder.pathArray;
        else if (builder.path != null) {
            paths = new ArrayList<>();
            File file = new File(builder.path);
            // listFiles returns null for a non-directory or on an I/O error, so both conditions
            // are checked before looping.
            File[] childFiles = file.listFiles();
            if (file.isDirectory() && childFiles != null)
                for (File childFile : childFiles)
                    if (childFile.isFile()) {
                        // Upper-casing makes the extension test case-insensitive, so "a.jpg"
                        // matches ".JPG".
                        String fileName = childFile.getPath().toUpperCase();
                        if (fileName.endsWith(".PNG") ||
                                fileName.endsWith(".JPG") ||
                                fileName.endsWith(".JPEG"))
                            paths.add(childFile.getPath());
                    }
        } else if (builder.paths != null)
            paths = new ArrayList<>(Arrays.asList(builder.paths));
        // With no paths, nothing is added and the layout stays empty.
        if (paths != null && paths.size() > 0) {
            int numOfPreviews = paths.size();

            final ViewPager viewPager = new ViewPager(getContext());
            viewPager.setId(View.generateViewId());
            this.addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT,
                    0, 100f - builder.percentOfHeight));

            final PreviewIndicator previewIndicator = new PreviewIndicator(getContext());
            this.addView(previewIndicator,
                    new LayoutParams(LayoutParams.MATCH_PARENT,
                            0, builder.percentOfHeight));
            previewIndicator.init(numOfPreviews, builder.indicatorNotSelectColor,
                    builder.indicatorSelectColor, builder.indicatorBgColor);
            try {
                FragmentActivity fa = (FragmentActivity) getContext();
                adapter = new PreviewPageAdapter(fa.getSupportFragmentManager(), paths, builder.placeholder);
                viewPager.setAdapter(adapter);
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        currentPosition = position;
                        // Maps the raw position to an image index: with 3 images, position 1502
                        // gives 2.
                        previewIndicator.setPage(position % numOfPreviews);
                        onPreviewPageChange(position % numOfPreviews, builder.onPreviewItemSelect);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
                previewIndicator.setOnPageIndicatorListener(new PreviewIndicatorListener() {
                    @Override
                    public void onPageSet(int page) {
                        // Skips a tap on the marker of the page already shown.
                        if (page != currentPosition % numOfPreviews) {
                            currentPosition = page;
                            // Jumps to the middle block: with 3 images, page 1 becomes 1500 + 1 =
                            // 1501.
                            viewPager.setCurrentItem((LOOPS_COUNT * numOfPreviews / 2) + page);
                        }
                    }
                });
                // Also seeds currentPosition; with startPreview 0 and 3 images both become 1500,
                // set without animation.
                viewPager.setCurrentItem(currentPosition = builder.startPreview + (numOfPreviews * (LOOPS_COUNT / 2)),
                        false);

            } catch (ClassCastException e) {
                Log.d(TAG, "Can't get the fragment manager with this");
            }
        }
    }

    /**
     * Does nothing when no listener was given; position is already the image index.
     */
    private void onPreviewPageChange(int position, OnPreviewItemSelect onPreviewItemSelect) {
        if (onPreviewItemSelect != null)
            onPreviewItemSelect.OnItemSelected(position);
    }
}
