/*
 * Feeds the theme screen's font list. Each row shows a text sample in the font whose type id
 * equals the row position. The row matching the font already chosen for the large or small widget
 * is highlighted, and rows alternate between two background images. Row views are recycled through
 * a Holder kept in each view's tag.
 */
package com.evberio.clockweatherwidgetfrogs.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evberio.clockweatherwidgetfrogs.R;
import com.evberio.clockweatherwidgetfrogs.activities.ActivityThemes;
import com.evberio.clockweatherwidgetfrogs.custom_ui.ImageViewSnapToWidht;
import com.evberio.clockweatherwidgetfrogs.data.Constant;
import com.evberio.clockweatherwidgetfrogs.data.Utils;

public class FontChooserAdapter extends BaseAdapter {

	
	 Context m_context;	 
	 Holder holder;
	 /**
	  * Only its length and its elements are used, by getCount and getItem; the preview typeface
	  * comes from the position, not from these values.
	  */
	 Integer[] font_previews;
	 /**
	  * Compared with Constant.WIDGET_BTN_THEME_LARGE; any other value selects the small-widget
	  * font choice.
	  */
	 int widget_type;

	public FontChooserAdapter(Context m_context, Integer[] font_previews, int widget_type) {
		super();
		this.font_previews = font_previews;
		this.m_context = m_context;
		this.widget_type = widget_type;
	}

	@Override
	public int getCount() {
		return font_previews.length;
	}

	@Override
	public Object getItem(int position) {
		return font_previews[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches the three child views so findViewById runs only when a row is first inflated, not on
	 * every recycle.
	 */
	public class Holder{
		TextView txt;
		RelativeLayout root;
		ImageViewSnapToWidht bg;
    }


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			holder = new Holder();
			// The context is cast to ActivityThemes to reach its layout inflater, so the adapter
			// can only be built with that activity.
			convertView = ((ActivityThemes) m_context).getLayoutInflater().inflate(R.layout.item_list_font_chooser, parent, false);
			holder.bg = (ImageViewSnapToWidht) convertView.findViewById(R.id.font_chooser_list_item_bg);
			holder.root = (RelativeLayout) convertView.findViewById(R.id.font_chooser_list_item_root);
			holder.txt = (TextView) convertView.findViewById(R.id.font_chooser_list_item_text_preview);
			convertView.setTag(holder);
		}
		else{
			holder = (Holder) convertView.getTag();
		}
		

			// The position doubles as the font type id, so row 3 previews font id 3.
			String font_path = Utils.getPathFromFontTypeId(m_context, position);
			Typeface font = Typeface.createFromAsset(m_context.getAssets(), font_path);
			holder.txt.setTypeface(font);
			
			int custom_widget_font_type_id;
			if(widget_type == Constant.WIDGET_BTN_THEME_LARGE)
				 custom_widget_font_type_id = Utils.getChosenLargeWidgetFontTypeId(m_context);
			else
				 custom_widget_font_type_id = Utils.getChosenSmallWidgetFontTypeId(m_context);	
				// Both branches set a colour, so a recycled row never keeps the highlight of the
				// row it showed before.
				if(position == custom_widget_font_type_id)
					holder.root.setBackgroundColor(m_context.getResources().getColor(R.color.selector_background));
				else
					holder.root.setBackgroundColor(Color.TRANSPARENT);				
				
				// Even positions get weather_bg_1 and odd ones weather_bg_2, e.g. rows 0 and 2
				// share one image and row 1 the other.
				if(position % 2 == 0){
					holder.bg.setImageResource(R.drawable.weather_bg_1);
				}
				else{
					holder.bg.setImageResource(R.drawable.weather_bg_2);
				}

	
		return convertView;
	}

}
