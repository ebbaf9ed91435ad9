/*
 * Click callback that receives the tapped view and its bound Row.
 */
package com.galsavik.media.mobile.apps.multirecycler;

import android.view.View;

import com.galsavik.media.mobile.apps.multirecycler.model.Row;

public interface ItemClickListener {
    public void onItemClick(View view, Row row);
}
