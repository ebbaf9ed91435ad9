/*
 * Base holder for one section. SectionAdapter calls bindSection with the Section, the ViewFactory,
 * both listeners (each may be null because they come from weak references), the section's
 * collapsible flag and its position. Because the factory is passed in, a subclass can build the
 * nested RowAdapter through Section.createAdapter.
 */
package com.galsavik.media.mobile.apps.multirecycler.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galsavik.media.mobile.apps.multirecycler.ItemClickListener;
import com.galsavik.media.mobile.apps.multirecycler.ItemSelectListener;
import com.galsavik.media.mobile.apps.multirecycler.factory.ViewFactory;
import com.galsavik.media.mobile.apps.multirecycler.model.Section;

public abstract class SectionViewHolder extends RecyclerView.ViewHolder {
    public SectionViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindSection(Section section, ViewFactory builder, ItemClickListener listener, ItemSelectListener selectListener,boolean collapsible,int position);
}
