/*
 * Runs a gallery over three one-pixel-high images, laid out above a 40-pixel indicator, and prints
 * a line after each step. The gallery steps are: at start, after its indicator's page 2 is tapped,
 * and after its pager moves on two. The standalone `PageIndicator` is then set up and has pages 1
 * and 0 tapped. Each line joins what the listeners appended to `heard`, the shown file named by
 * bitmap width, and a marks string; `heard` is cleared after each line so every step shows only
 * its own events.
 */
package com.evberio.clockweatherwidgetfrogs;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.lornelin.ads.cross_ads.page_inicator.PageIndicator;
import com.lornelin.ads.cross_ads.page_inicator.PageIndicatorListener;
import com.selvonex.gallery.preview.GalleryPreview;
import com.selvonex.gallery.preview.PreviewBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// A GalleryPreview over a folder of three images and a PageIndicator of three pages under Robolectric:
// chooses pages on each and prints what they show. Run: mvn -q test -Dtest=GalleryExample
@RunWith(RobolectricTestRunner.class)
public class GalleryExample {
    /**
     * A name's index is its width minus one, which `print` uses to name the shown file.
     */
    private static final List<String> NAMES = List.of("red.png", "green.png", "blue.png"); // 1, 2, 3 pixels wide
    private final StringBuilder heard = new StringBuilder(); // what the listeners heard since the last print
    private FragmentActivity activity;

    @Test
    public void show() throws Exception {
        File folder = Files.createTempDirectory("gallery").toFile();
        for (int i = 0; i < 3; i++)
            try (FileOutputStream out = new FileOutputStream(new File(folder, NAMES.get(i)))) {
                // Image i is i + 1 pixels wide and one pixel high.
                Bitmap.createBitmap(i + 1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LinearLayout screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);
        GalleryPreview gallery = new GalleryPreview(activity);
        PageIndicator indicator = new PageIndicator(activity);
        // -1 is `MATCH_PARENT`; height 0 with weight 1 lets the gallery take all the height the
        // 40-pixel indicator leaves.
        screen.addView(gallery, new LinearLayout.LayoutParams(-1, 0, 1));
        screen.addView(indicator, new LinearLayout.LayoutParams(-1, 40));
        activity.setContentView(screen);

        // White is the selected colour here, so `print` marks pages by `Color.WHITE`.
        new PreviewBuilder().fromFolder(folder.getPath()).indicatorColors(Color.GRAY, Color.WHITE, Color.BLACK)
                .onPreviewItemSelect(index -> heard.append(" selected ").append(index)).into(gallery);
        print("gallery at start:", gallery);
        ((ViewGroup) gallery.getChildAt(1)).getChildAt(1 + 2 * 2).performClick();
        // Child 1 + 2 × 2 = 5 is the third page's column, so the third image should follow.
        print("gallery, indicator page 2 tapped:", gallery);
        ViewPager pager = (ViewPager) gallery.getChildAt(0);
        // As in the tests, moving two items on from index 2 is expected to land on index 1.
        pager.setCurrentItem(pager.getCurrentItem() + 2);
        print("gallery, pager moved on two:", gallery);

        // The standalone indicator is only initialised after the gallery steps, with three pages.
        indicator.init(activity, 3);
        indicator.setOnPageIndicatorListener(new PageIndicatorListener() {
            @Override
            public void onPageSet(int position) {
                heard.append(" told page ").append(position);
            }
        });
        for (int page : new int[] {1, 0}) {
            // Page 1 is child 3 and page 0 is child 1, between the spacers.
            indicator.getChildAt(1 + 2 * page).performClick();
            System.out.println("page indicator, page " + page + " tapped:" + heard + ", marked "
                    + marks(indicator, activity.getColor(com.lornelin.ads.R.color.ad_manager_page_indicator_color)));
            heard.setLength(0);
        }
    }

    private void print(String title, GalleryPreview gallery) throws InterruptedException {
        // Pending main-thread work runs before the current page is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        String shows = "";
        for (Fragment page : activity.getSupportFragmentManager().getFragments())
            if (page.isMenuVisible()) {
                ImageView preview = (ImageView) page.getView();
                // Picasso decodes on its own threads and hands the picture to the main looper after its batch delay
                for (int wait = 0; wait < 500 && !(preview.getDrawable() instanceof BitmapDrawable); wait++) {
                    Thread.sleep(20);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                }
                // A bitmap 2 pixels wide gives `NAMES.get(1)`, "green.png".
                shows = NAMES.get(((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth() - 1);
            }
        // The gallery's own indicator row is its second child, checked against white.
        System.out.println(title + heard + ", shows " + shows + ", marked " + marks((ViewGroup) gallery.getChildAt(1), Color.WHITE));
        // Clears `heard` so the next line reports only the next step.
        heard.setLength(0);
    }

    // the pages as [ - # - ], # for the one in the marking colour
    private static String marks(ViewGroup indicator, int markColor) {
        // Walks the odd children 1, 3 and 5; each column's second child is the bar. For example,
        // three pages with the last marked give "[ - - # ]".
        StringBuilder marks = new StringBuilder("[");
        for (int i = 1; i < indicator.getChildCount(); i += 2) {
            ColorDrawable bar = (ColorDrawable) ((ViewGroup) indicator.getChildAt(i)).getChildAt(1).getBackground();
            marks.append(bar.getColor() == markColor ? " #" : " -");
        }
        return marks + " ]";
    }
}
