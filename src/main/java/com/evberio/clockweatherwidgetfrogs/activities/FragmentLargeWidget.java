/*
 * Shows the small widget themes as a list of preview images and applies the tapped theme. onCreate
 * fills two parallel arrays, and onCreateView reads them, so the previews must exist before the
 * view is built. A tap moves the row highlight from the previous choice to the new row. It saves
 * the position as the theme id, resets the small widget font settings to their defaults and saves
 * the background at the same index. It then asks the host ActivityThemes to redraw the small
 * widgets.
 */
package com.evberio.clockweatherwidgetfrogs.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.evberio.clockweatherwidgetfrogs.R;
import com.evberio.clockweatherwidgetfrogs.adapter.ThemesAdapterLarge;
import com.evberio.clockweatherwidgetfrogs.data.Utils;

public class FragmentLargeWidget extends Fragment {

    /**
     * Built in onCreateView, so each view creation gives a new list and adapter.
     */
    ListView themes_list;
    ThemesAdapterLarge themesAdapter;
    /**
     * Parallel to themes_previews: a tapped row's position indexes this array, so both arrays must
     * keep the same length and order.
     */
    Integer [] themes_previews;
    Integer [] themes_backgrounds;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sixteen previews, matched one to one by index with the sixteen backgrounds below; the
        // last entry is the blanco theme.
        themes_previews = new Integer[] { R.drawable.widget_1_preview, R.drawable.widget_2_preview, R.drawable.widget_3_preview,
                R.drawable.widget_4_preview, R.drawable.widget_5_preview, R.drawable.widget_6_preview, R.drawable.widget_7_preview,
                R.drawable.widget_8_preview, R.drawable.widget_9_preview, R.drawable.widget_10_preview, R.drawable.widget_11_preview,
                R.drawable.widget_12_preview, R.drawable.widget_13_preview, R.drawable.widget_14_preview, R.drawable.widget_15_preview,
                R.drawable.widget_blanco_preview};

        themes_backgrounds = new Integer[] { R.drawable.widget_1, R.drawable.widget_2, R.drawable.widget_3,
                R.drawable.widget_4, R.drawable.widget_5, R.drawable.widget_6, R.drawable.widget_7,
                R.drawable.widget_8, R.drawable.widget_9, R.drawable.widget_10, R.drawable.widget_11,
                R.drawable.widget_12, R.drawable.widget_13, R.drawable.widget_14, R.drawable.widget_15,
                R.drawable.widget_blanco};

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_widget_large, container, false);

        themes_list = (ListView) view.findViewById(R.id.themes_list_view);
        // The adapter gets only the preview ids, so the list has one row per preview.
        themesAdapter = new ThemesAdapterLarge(getActivity(), themes_previews);
        themes_list.setAdapter(themesAdapter);

        themes_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {

                // Read before the new choice is saved further down, so this still names the row
                // whose highlight must be cleared.
                int old_selected_theme_id = Utils.getChosenLargeWidgetThemeId(getActivity());

                // The ListView keeps child views only for rows on screen, so child i shows adapter
                // row i + firstPosition; with firstPosition 5 and an old id of 7, child 2 is
                // cleared. If the old row is off screen, nothing is cleared here.
                int visibleCount = parent.getChildCount();
                int firstPosition = parent.getFirstVisiblePosition();

                for (int i = 0; i < visibleCount; i++){
                    if(i + firstPosition == old_selected_theme_id){
                        LinearLayout layout_root = (LinearLayout) parent.getChildAt(i).findViewById(R.id.theme_list_item_root);
                        layout_root.setBackgroundColor(Color.TRANSPARENT);
                        break;
                    }
                }

                // The saved theme id is simply the list position, the same index used for the
                // background below.
                Utils.setChosenLargeWidgetThemeId(getActivity(), position);
                view.findViewById(R.id.theme_list_item_root).setBackgroundColor(getActivity().getResources().getColor(R.color.selector_background));


                // Choosing a theme replaces any earlier font type, font path and font colour with
                // the defaults.
                Utils.setChosenLargeWidgetFontTypeId(getActivity(), Utils.getDefaultLargeWidgetFontTypeId());
                Utils.setChosenLargeWidgetFontPath(getActivity(), Utils.getDefaultWidgetFontPath(getActivity()));
                Utils.setChosenLargeWidgetFontColor(getActivity(), Utils.getDefaultWidgetFontColor());

                // set chosen background
                Utils.setChosenLargeWidgetBackground(getActivity(), themes_backgrounds[position]);

                // set updated theme to all widgets
                ((ActivityThemes)getActivity()).updateAllLargeWidgets();

                // notification text
                Toast.makeText(getActivity(), "Theme changed", Toast.LENGTH_SHORT).show();


            }
        });

        return view;
    }



}
