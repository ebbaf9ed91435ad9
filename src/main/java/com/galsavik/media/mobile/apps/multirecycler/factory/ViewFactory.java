/*
 * Abstract factory that the adapters call to inflate views and wrap them in holders.
 * SectionAdapter passes its view type, which is a section's row layout id, and RowAdapter passes
 * its fixed row layout id, both as listType.
 */
package com.galsavik.media.mobile.apps.multirecycler.factory;

import android.view.View;
import android.view.ViewGroup;

import com.galsavik.media.mobile.apps.multirecycler.holder.RowViewHolder;
import com.galsavik.media.mobile.apps.multirecycler.holder.SectionViewHolder;

public abstract class ViewFactory {
    public abstract  View createSectionView(ViewGroup parent, int listType);
    public abstract SectionViewHolder createSectionHolder(View view, int listType);
    public abstract View createRowView(ViewGroup parent, int listType);
    public abstract RowViewHolder createRowHolder(View view, int listType);

}
