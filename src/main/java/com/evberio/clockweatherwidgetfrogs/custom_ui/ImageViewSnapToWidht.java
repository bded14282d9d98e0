/*
 * Overrides only measurement: ImageView measures first, then the height is replaced.
 */
package com.evberio.clockweatherwidgetfrogs.custom_ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

// An ImageView that takes the width it is given and the height that keeps its picture's aspect ratio
public class ImageViewSnapToWidht extends ImageView {

    public ImageViewSnapToWidht(Context context) {
        super(context);
    }

    public ImageViewSnapToWidht(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Drawable drawable = getDrawable();
        // With no drawable, or one without an intrinsic width (a color drawable reports -1),
        // ImageView's own result stands; the check also prevents dividing by zero.
        if (drawable != null && drawable.getIntrinsicWidth() > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Integer math rounds down: a 300x200 picture in a 450 px wide spec gets 450*200/300 =
            // 300 px of height, whatever the spec's mode.
            setMeasuredDimension(width, width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
        }
    }
}
