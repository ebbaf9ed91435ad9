/*
 * Plain holder for one drawer group's title and icon text, read by DrawerAdapter when it binds
 * group rows.
 */
package com.galsavik.media.jionewstab.jionewspdf.dashboard.model;

public class DrawerItem {

private String title;
private String icon;
public String getTitle() {
	return title;
}
public void setTitle(String title) {
	this.title = title;
}
public String getIcon() {
	return icon;
}
public void setIcon(String icon) {
	this.icon = icon;
}
}
