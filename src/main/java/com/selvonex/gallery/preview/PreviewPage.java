/*
 * Builds one pager page: an ImageView that Picasso fills from the image file picked by the
 * position argument, showing the adapter's placeholder while the image loads.
 */
package com.selvonex.gallery.preview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

public class PreviewPage extends Fragment {
    public static final String PREVIEW_POSITION_KEY = "preview_position_key";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ImageView page = new ImageView(getActivity());
        Bundle bundle = getArguments();
        // The arguments must contain this key, since getArguments is not checked for null.
        int pos = bundle.getInt(PREVIEW_POSITION_KEY);
        // pos indexes the static adapter's previews list directly, so it must be within that list.
        String path = GalleryPreview.adapter.previews.get(pos);

        Picasso.with(getContext())
                .load("file://" + path)
                .placeholder(GalleryPreview.adapter.placeholder)
                .into(page);
        return page;
    }
}
