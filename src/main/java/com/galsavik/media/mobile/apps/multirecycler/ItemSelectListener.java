/*
 * Selection callback that receives a whole Section rather than a single Row.
 */
package com.galsavik.media.mobile.apps.multirecycler;

import com.galsavik.media.mobile.apps.multirecycler.model.Section;

public interface ItemSelectListener {
    public void onItemSelected(Section row);
}
