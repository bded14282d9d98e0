/*
 * One callback that is handed a page number.
 */
package com.selvonex.gallery.preview;

public abstract class PreviewIndicatorListener {
    public abstract void onPageSet(int page);
}
