/*
 * Collects a GalleryPreview's image source and indicator settings through chained setters, each
 * storing one value and returning the same builder. into then passes the builder itself to
 * GalleryPreview.init. The list, folder and paths sources are separate fields, and setting one
 * does not clear the others.
 */
package com.selvonex.gallery.preview;

import android.graphics.Color;

import java.util.List;

// What a GalleryPreview shows: previews from a list, a folder or an array of paths
public class PreviewBuilder {
    List<String> pathArray;
    String path;
    String[] paths;
    /**
     * Defaults apply to any setter left uncalled: the indicator takes 10 percent of the height and
     * is gray when unselected and white when selected, on a transparent background.
     */
    int percentOfHeight = 10;
    int indicatorNotSelectColor = Color.GRAY;
    int indicatorSelectColor = Color.WHITE;
    int indicatorBgColor = Color.TRANSPARENT;
    int placeholder = android.R.color.transparent; // Picasso takes no placeholder 0
    /**
     * Zero unless set; onPreviewItemSelect stays null unless set.
     */
    int startPreview;
    OnPreviewItemSelect onPreviewItemSelect;

    public PreviewBuilder fromList(List<String> pathArray) {
        this.pathArray = pathArray;
        return this;
    }

    public PreviewBuilder fromFolder(String path) {
        this.path = path;
        return this;
    }

    public PreviewBuilder fromPaths(String... paths) {
        this.paths = paths;
        return this;
    }

    // share of the control's height that the indicator takes, in percent
    public PreviewBuilder percentOfHeight(int percentOfHeight) {
        this.percentOfHeight = percentOfHeight;
        return this;
    }

    public PreviewBuilder indicatorColors(int notSelectColor, int selectColor, int backgroundColor) {
        this.indicatorNotSelectColor = notSelectColor;
        this.indicatorSelectColor = selectColor;
        this.indicatorBgColor = backgroundColor;
        return this;
    }

    public PreviewBuilder placeholder(int placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    public PreviewBuilder startPreview(int startPreview) {
        this.startPreview = startPreview;
        return this;
    }

    public PreviewBuilder onPreviewItemSelect(OnPreviewItemSelect onPreviewItemSelect) {
        this.onPreviewItemSelect = onPreviewItemSelect;
        return this;
    }

    /**
     * Passes this builder object itself, not a copy of its values.
     */
    public void into(GalleryPreview galleryPreview) {
        galleryPreview.init(this);
    }
}
