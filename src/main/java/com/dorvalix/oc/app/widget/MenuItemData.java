/*
 * Bundles the three values GridViewAdapter reads for one menu, with no check that count fits names
 * or the icon levels.
 */
package com.dorvalix.oc.app.widget;

import android.graphics.drawable.LevelListDrawable;

/**
 * The items of a popup grid menu: item i shows the icon at level i of icons and the text
 * names[i]. count is the number of items.
 */
public class MenuItemData {
	public LevelListDrawable icons;
	public String[] names;
	public int count;

	public MenuItemData(LevelListDrawable icons, String[] names, int count) {
		this.icons = icons;
		this.names = names;
		this.count = count;
	}
}
