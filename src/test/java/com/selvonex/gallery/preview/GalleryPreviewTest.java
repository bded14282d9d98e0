/*
 * Tests `GalleryPreview` filled by a `PreviewBuilder`, using images that identify themselves by
 * width. File "n.png" is n pixels wide, so the bitmap shown names its file. `show` builds the
 * screen, `shownPreview` finds the current page, and `assertShown` waits for Picasso, then checks
 * the picture, the indicator colours and the listener. One test checks selection by load,
 * indicator tap and pager move; another checks a missing file's placeholder.
 */
package com.selvonex.gallery.preview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.evberio.clockweatherwidgetfrogs.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GalleryPreviewTest {
    /**
     * `TemporaryFolder` gives each test a fresh folder and removes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Collects every index the gallery reports through `onPreviewItemSelect`; `assertShown` clears
     * it after each check.
     */
    private final List<Integer> selected = new ArrayList<>();
    private FragmentActivity activity;
    private GalleryPreview gallery;

    /**
     * Builds a fresh activity with the gallery as its content; the three colours are unselected,
     * selected and a third one, then the looper is idled so the pager creates its page fragments.
     */
    private void show(PreviewBuilder builder) {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        gallery = new GalleryPreview(activity);
        activity.setContentView(gallery);
        builder.indicatorColors(Color.BLUE, Color.RED, Color.BLACK)
                .placeholder(R.drawable.ic_launcher).onPreviewItemSelect(selected::add).into(gallery);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ImageView shownPreview() {
        // The page fragment whose menu is visible is taken as the current page.
        for (Fragment page : activity.getSupportFragmentManager().getFragments())
            if (page.isMenuVisible())
                return (ImageView) page.getView();
        throw new AssertionError("no preview shown");
    }

    private ViewGroup indicatorPage(int index) {
        // The gallery's second child is the indicator row; its page columns sit at children 1, 3
        // and 5.
        return (ViewGroup) ((ViewGroup) gallery.getChildAt(1)).getChildAt(1 + 2 * index);
    }

    // the preview shows the file named by its width, its indicator alone is marked, the listener heard it
    private void assertShown(File[] files, int index) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        // Picasso decodes on its own threads and hands the picture to the main looper after its batch delay
        for (int wait = 0; wait < 500 && !(shownPreview().getDrawable() instanceof BitmapDrawable); wait++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        Bitmap shown = ((BitmapDrawable) shownPreview().getDrawable()).getBitmap();
        // A shown bitmap 2 pixels wide must come from "2.png".
        assertEquals(files[index].getName(), shown.getWidth() + ".png");
        for (int i = 0; i < files.length; i++)
            assertEquals(i == index ? Color.RED : Color.BLUE,
                    ((ColorDrawable) indicatorPage(i).getChildAt(1).getBackground()).getColor());
        // The listener must have heard exactly this index once since the last check.
        assertEquals(List.of(index), selected);
        selected.clear();
    }

    @Test
    public void showsTheChosenPreview() throws Exception {
        for (int width = 1; width <= 3; width++)
            try (FileOutputStream out = new FileOutputStream(tmp.newFile(width + ".png"))) {
                // Widths 1 to 3 at height 2 make three distinguishable images.
                Bitmap.createBitmap(width, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        File[] files = tmp.getRoot().listFiles(); // the gallery takes a folder's files in this order
        show(new PreviewBuilder().fromFolder(tmp.getRoot().getPath()));
        // The first file is shown at start, and the listener reports index 0.
        assertShown(files, 0);
        // Tapping indicator column 2 moves the gallery to the third file.
        indicatorPage(2).performClick();
        assertShown(files, 2);
        ((ViewPager) gallery.getChildAt(0)).setCurrentItem(((ViewPager) gallery.getChildAt(0)).getCurrentItem() + 2);
        // After moving two items on from index 2, index 1 is expected: 2 + 2 = 4, and 4 mod 3 = 1,
        // so the pager's items run past the three files and map back onto them.
        assertShown(files, 1);
    }

    @Test
    public void missingFileShowsThePlaceholder() {
        // The path names a file that is never written.
        show(new PreviewBuilder().fromPaths(new File(tmp.getRoot(), "missing.png").getPath()));
        // The gallery shows the builder's placeholder drawable instead of a picture.
        assertEquals(R.drawable.ic_launcher, shadowOf(shownPreview().getDrawable()).getCreatedFromResId());
    }
}
