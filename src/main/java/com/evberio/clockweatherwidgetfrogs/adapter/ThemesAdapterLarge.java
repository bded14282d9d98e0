/*
 * Shows theme preview images for the large widget. Each row loads the drawable id at its position
 * through Picasso and highlights the row whose position equals the chosen theme id.
 * getChosenThemeId is protected, so a subclass can point the highlight at a different saved
 * choice. Rows are recycled through a Holder kept in the view's tag.
 */
package com.evberio.clockweatherwidgetfrogs.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evberio.clockweatherwidgetfrogs.R;
import com.evberio.clockweatherwidgetfrogs.activities.ActivityThemes;
import com.evberio.clockweatherwidgetfrogs.data.Utils;
import com.squareup.picasso.Picasso;

public class ThemesAdapterLarge extends BaseAdapter {
	
	 Context m_context;	 
	 Holder holder;	 
	 /**
	  * Drawable resource ids; a row's position is taken as its theme id.
	  */
	 Integer[] theme_ids;


	public ThemesAdapterLarge(Context m_context, Integer[] theme_ids) {
		super();
		this.theme_ids = theme_ids;
		this.m_context = m_context;
	}

	@Override
	public int getCount() {
		return theme_ids.length;
	}

	@Override
	public Object getItem(int position) {
		return theme_ids[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class Holder{
		ImageView img;
		LinearLayout root;
    }

	/**
	 * Reads the large-widget theme choice; this is the one override point for which row is
	 * highlighted.
	 */
	protected int getChosenThemeId() {
		return Utils.getChosenLargeWidgetThemeId(m_context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			holder = new Holder();
			convertView = ((ActivityThemes) m_context).getLayoutInflater().inflate(R.layout.item_list_themes, parent, false);

			holder.root = (LinearLayout) convertView.findViewById(R.id.theme_list_item_root);
			holder.img = (ImageView) convertView.findViewById(R.id.theme_list_item_image);

			convertView.setTag(holder);
		}
		else{
			holder = (Holder) convertView.getTag();
		}

		// Clears the recycled image first, so a reused row shows nothing rather than the old
		// preview while Picasso loads asynchronously.
		holder.img.setImageResource(android.R.color.transparent);
			
			int chosen_theme_number = getChosenThemeId();

			// Both branches set a colour, so a recycled row never keeps an old highlight.
			if(position == chosen_theme_number)
				holder.root.setBackgroundColor(m_context.getResources().getColor(R.color.selector_background));
			else
				holder.root.setBackgroundColor(Color.TRANSPARENT);

			Picasso.with(m_context).load(theme_ids[position]).into(holder.img);

		return convertView;
	}

}
