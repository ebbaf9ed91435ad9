/*
 * Callback that receives a visibility change as a single boolean.
 */
package com.galsavik.media.jionewstab.jionewspdf.dashboard.listener;

public interface VisibilityListener {
	public void onVisibilityChanged(boolean visibility);
}
