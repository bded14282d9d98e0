package com.selvonex.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;

// Puts a picture from a resource or a "file://" path into an ImageView, the placeholder first
public class Aldusso {
    private static final String FILE_SCHEME = "file://";
    private final Context context;
    private int resource;
    private String path;
    private int placeholder;

    private Aldusso(Context context) {
        this.context = context;
    }

    public static Aldusso with(Context context) {
        return new Aldusso(context);
    }

    public Aldusso from(int resource) {
        this.resource = resource;
        return this;
    }

    public Aldusso from(String path) {
        this.path = path.startsWith(FILE_SCHEME) ? path.substring(FILE_SCHEME.length()) : path;
        return this;
    }

    public Aldusso placeholder(int placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    public void into(ImageView imageView) {
        if (placeholder != 0) {
            imageView.setImageResource(placeholder);
        }
        if (resource != 0) {
            imageView.setImageDrawable(context.getResources().getDrawable(resource));
        } else if (path != null && new File(path).canRead()) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
