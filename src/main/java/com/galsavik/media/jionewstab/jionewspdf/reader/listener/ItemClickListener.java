/*
 * Callback that receives the adapter position and the view of a tapped list item.
 */
package com.galsavik.media.jionewstab.jionewspdf.reader.listener;

import android.view.View;

public interface ItemClickListener {
    abstract void onItemClick(int position, View itemView);
}
