/*
 * A list Row with a title, a subtitle and a selected flag that callers set through setSelected.
 * selected is false until it is set, and the two strings start as null.
 */
package com.galsavik.media.jionewstab.jionewspdf.dashboard.model;

import com.galsavik.media.mobile.apps.multirecycler.model.Row;

public class FeedItem extends Row {

private String title;
private String subtitle;
private boolean selected;

public boolean isSelected() {
	return selected;
}
public void setSelected(boolean selected) {
	this.selected = selected;
}


public String getSubtitle() {
	return subtitle;
}
public void setSubtitle(String subtitle) {
	this.subtitle = subtitle;
}
public String getTitle() {
	return title;
}
public void setTitle(String title) {
	this.title = title;
}
}
