/*
 * Callback handed the position of a selected preview item.
 */
package com.selvonex.gallery.preview;

public interface OnPreviewItemSelect {
    void OnItemSelected(int position);
}
