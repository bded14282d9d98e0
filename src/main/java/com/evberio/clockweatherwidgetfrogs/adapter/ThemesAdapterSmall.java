/*
 * Reuses the large theme adapter unchanged, except that getChosenThemeId reads the small widget's
 * stored theme id.
 */
package com.evberio.clockweatherwidgetfrogs.adapter;

import android.content.Context;

import com.evberio.clockweatherwidgetfrogs.data.Utils;

public class ThemesAdapterSmall extends ThemesAdapterLarge {

	public ThemesAdapterSmall(Context m_context, Integer[] theme_ids) {
		super(m_context, theme_ids);
	}

	@Override
	protected int getChosenThemeId() {
		return Utils.getChosenSmallWidgetThemeId(m_context);
	}

}
