/*
 * The top-level adapter for MultiRecycler, showing one item per Section. Each item's view type is
 * that section's row layout id, and the ViewFactory builds the view and holder for that type.
 * Binding passes the SectionViewHolder the Section, the factory, both listeners and the
 * collapsible flag, and the holder shows the section's own rows. The constructor registers this
 * adapter as the section list's ChangeListener, so a change to the list triggers a full redraw.
 */
package com.galsavik.media.mobile.apps.multirecycler.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.galsavik.media.framework.services.observer.ChangeListener;
import com.galsavik.media.framework.services.observer.ObservableList;
import com.galsavik.media.mobile.apps.multirecycler.ItemClickListener;
import com.galsavik.media.mobile.apps.multirecycler.ItemSelectListener;
import com.galsavik.media.mobile.apps.multirecycler.factory.ViewFactory;
import com.galsavik.media.mobile.apps.multirecycler.holder.SectionViewHolder;
import com.galsavik.media.mobile.apps.multirecycler.model.Section;

import java.lang.ref.WeakReference;

public class SectionAdapter extends RecyclerView.Adapter implements ChangeListener {

    private ViewFactory builder;
    private ObservableList<Section> sections;
    private WeakReference<ItemClickListener> listener;
    private WeakReference<ItemSelectListener> selectListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSectionViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSection((SectionViewHolder) holder, position);
    }


    public SectionAdapter(ObservableList<Section> sections, ViewFactory builder, ItemClickListener listener, ItemSelectListener selectListener) {
        this.sections = sections;
        this.sections.setListener(this);
        this.builder = builder ;
        this.listener = new WeakReference<>(listener);
        this.selectListener = new WeakReference<>(selectListener);
    }

    public SectionViewHolder createSectionViewHolder(ViewGroup parent, int listType) {
        // listType is the value returned by getItemViewType, which is the section's
        // getRowLayoutId.
        View view = builder.createSectionView(parent, listType);
        return builder.createSectionHolder(view, listType);
    }

    public void bindSection(SectionViewHolder holder, int position) {
        // Both listeners are read from weak references at bind time, so either may be null.
        holder.bindSection(sections.get(position), builder, listener.get(), selectListener.get(),sections.get(position).isCollapsible(),position);
    }


    @Override
    public int getItemCount() {
        return sections!=null? sections.size(): 0;
    }

    @Override
    public void onDataChanged() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // A position holding a null section gets view type 0.
        return sections!=null && (sections.get(position)!=null)?sections.get(position).getRowLayoutId():0;
    }
}
