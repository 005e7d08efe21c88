/*
 * Drawer menu entry that adds an icon drawable resource to the title and id kept by
 * DrawerMenuBean.
 */
package com.miretor.wings.ui.menu;

import com.miretor.wings.data.DrawerMenuBean;

public class IconBeanItem extends DrawerMenuBean {

	private int icon;

	public IconBeanItem(String title, int icon, int id) {
		super(title, id);
		this.icon = icon;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}
}
