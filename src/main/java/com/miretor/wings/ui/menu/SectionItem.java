/*
 * Drawer menu entry for a section header, rendered as a title row without click handling.
 */
package com.miretor.wings.ui.menu;

import com.miretor.wings.data.DrawerMenuBean;

public class SectionItem extends DrawerMenuBean {

	public SectionItem(String title) {
		super(title);
	}

	public SectionItem(String title, int id) {
		super(title, id);
	}
}
