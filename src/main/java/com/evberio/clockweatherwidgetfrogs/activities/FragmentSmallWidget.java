/*
 * Presents the small widget themes as a list of previews and applies a theme when its row is
 * tapped. onCreate fills two index-matched arrays of preview and background drawables before
 * onCreateView builds the list from the previews. A tap clears the highlight on the row of the
 * stored choice and highlights the tapped row. It stores the position as the theme id, restores
 * the default small widget font settings and stores the background at that position. Last, it has
 * the host ActivityThemes refresh every small widget.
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
import com.evberio.clockweatherwidgetfrogs.adapter.ThemesAdapterSmall;
import com.evberio.clockweatherwidgetfrogs.data.Utils;

public class FragmentSmallWidget extends Fragment {

    /**
     * Both view fields are replaced each time onCreateView runs.
     */
    ListView themes_list;
    ThemesAdapterSmall themesAdapter;
    Integer [] themes_previews;
    /**
     * The tapped position indexes this array directly, so it must stay aligned with
     * themes_previews entry by entry.
     */
    Integer [] themes_backgrounds;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sixteen previews in the same order as the sixteen backgrounds below, ending with the
        // blanco theme.
        themes_previews = new Integer[] { R.drawable.widget_s_1_preview, R.drawable.widget_s_2_preview, R.drawable.widget_s_3_preview,
                R.drawable.widget_s_4_preview, R.drawable.widget_s_5_preview, R.drawable.widget_s_6_preview, R.drawable.widget_s_7_preview,
                R.drawable.widget_s_8_preview, R.drawable.widget_s_9_preview, R.drawable.widget_s_10_preview, R.drawable.widget_s_11_preview,
                R.drawable.widget_s_12_preview, R.drawable.widget_s_13_preview, R.drawable.widget_s_14_preview,
                R.drawable.widget_s_15_preview, R.drawable.widget_s_blanco_preview};

        themes_backgrounds = new Integer[] { R.drawable.widget_s_1, R.drawable.widget_s_2, R.drawable.widget_s_3,
                R.drawable.widget_s_4, R.drawable.widget_s_5, R.drawable.widget_s_6, R.drawable.widget_s_7,
                R.drawable.widget_s_8, R.drawable.widget_s_9, R.drawable.widget_s_10, R.drawable.widget_s_11,
                R.drawable.widget_s_12, R.drawable.widget_s_13, R.drawable.widget_s_14, R.drawable.widget_s_15,
                R.drawable.widget_s_blanco};

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_widget_small, container, false);

        themes_list = (ListView) view.findViewById(R.id.themes_list_view);
        // The row count comes from the previews array alone.
        themesAdapter = new ThemesAdapterSmall(getActivity(), themes_previews);
        themes_list.setAdapter(themesAdapter);

        themes_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {

                // Fetched before the tapped position overwrites it, so it still holds the earlier
                // selection.
                int old_selected_theme_id = Utils.getChosenSmallWidgetThemeId(getActivity());

                // Only rows on screen have child views, so child i is adapter row i +
                // firstPosition. For example, with firstPosition 3 and a stored id of 4, child 1
                // loses its highlight. A scrolled-off old row is skipped.
                int visibleCount = parent.getChildCount();
                int firstPosition = parent.getFirstVisiblePosition();

                for (int i = 0; i < visibleCount; i++){
                    if(i + firstPosition == old_selected_theme_id){
                        LinearLayout layout_root = (LinearLayout) parent.getChildAt(i).findViewById(R.id.theme_list_item_root);
                        layout_root.setBackgroundColor(Color.TRANSPARENT);
                        break;
                    }
                }

                // The list position itself becomes the stored theme id.
                Utils.setChosenSmallWidgetThemeId(getActivity(), position);
                view.findViewById(R.id.theme_list_item_root).setBackgroundColor(getActivity().getResources().getColor(R.color.selector_background));


                // A new theme always resets the font type, path and colour to their defaults, so
                // earlier font changes are lost.
                Utils.setChosenSmallWidgetFontTypeId(getActivity(), Utils.getDefaultSmallWidgetFontTypeId());
                Utils.setChosenSmallWidgetFontPath(getActivity(), Utils.getDefaultWidgetFontPath(getActivity()));
                Utils.setChosenSmallWidgetFontColor(getActivity(), Utils.getDefaultWidgetFontColor());

                // set chosen background
                Utils.setChosenSmallWidgetBackground(getActivity(), themes_backgrounds[position]);

                // set updated theme to widget
                ((ActivityThemes)getActivity()).updateAllSmallWidgets();

                // The message is shown after the settings are saved and the widget refresh is
                // requested.
                Toast.makeText(getActivity(), "Theme changed", Toast.LENGTH_SHORT).show();


            }
        });

        return view;
    }

}
