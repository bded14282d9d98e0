/*
 * Supplies PreviewPage fragments for a looping gallery pager: the page count is the preview count
 * multiplied by GalleryPreview.LOOPS_COUNT, and each pager position is folded back onto a preview
 * index.
 */
package com.selvonex.gallery.preview;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class PreviewPageAdapter extends FragmentStatePagerAdapter {
    private int mNumOfTabs;
    List<String> previews;
    int placeholder;

    PreviewPageAdapter(FragmentManager fm, List<String> previews, int placeholder) {
        super(fm);
        this.mNumOfTabs = previews.size();
        this.previews = previews;
        this.placeholder = placeholder;
    }

    @Override
    public Fragment getItem(int position) {
        try {
            Bundle bundle = new Bundle();
            // map the looping pager index onto a preview index
            position += mNumOfTabs;
            // With 3 previews, position 7 becomes 10, then 1. With no previews the modulo by zero
            // throws, and getItem returns null.
            position %= mNumOfTabs;
            bundle.putInt(PreviewPage.PREVIEW_POSITION_KEY, position);
            PreviewPage previewPage = new PreviewPage();
            previewPage.setArguments(bundle);
            return previewPage;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs * GalleryPreview.LOOPS_COUNT;
    }
}
