/*
 * A RecyclerView adapter for the rows inside one section. It builds every row view through the
 * ViewFactory with the single row layout id it was given. It binds each Row with its position, the
 * click listener and an extra int, and it limits the count to nine unless showAll is set. The
 * click listener is held weakly, so a listener that nothing else references reaches the holder as
 * null. onDataChanged lets it act as a ChangeListener that redraws everything.
 */
package com.galsavik.media.mobile.apps.multirecycler.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.galsavik.media.framework.services.observer.ChangeListener;
import com.galsavik.media.framework.services.observer.ObservableList;
import com.galsavik.media.mobile.apps.multirecycler.ItemClickListener;
import com.galsavik.media.mobile.apps.multirecycler.factory.ViewFactory;
import com.galsavik.media.mobile.apps.multirecycler.holder.RowViewHolder;
import com.galsavik.media.mobile.apps.multirecycler.model.Row;

import java.lang.ref.WeakReference;

public class RowAdapter extends RecyclerView.Adapter implements ChangeListener {

        protected ViewFactory builder;
        private WeakReference<ItemClickListener> listener;
        private int rowLayoutId;
        protected ObservableList<Row> rows;
        private boolean showAll = false;
		/**
		 * Forwarded as the last argument of every bindItem call.
		 */
		private int extraValue;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createRowViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindRow((RowViewHolder)holder, position);
        }


        public RowAdapter(ObservableList<Row> rows, ViewFactory adapter, int layoutResId, ItemClickListener listener) {
            this.rows = rows;
            this.rowLayoutId = layoutResId;
            this.builder = adapter;
            this.listener = new WeakReference<>(listener);
        }
        
        /**
         * Same as the other constructor, but the caller can lift the nine-row limit.
         */
        public RowAdapter(boolean showAll, ObservableList<Row> rows, ViewFactory adapter, int layoutResId, ItemClickListener listener) {
            this.rows = rows;
            this.rowLayoutId = layoutResId;
            this.builder = adapter;
            this.listener = new WeakReference<>(listener);
            this.showAll  = showAll;
        }

        // Row views are always built for this adapter's row layout, whatever the view type
        public RowViewHolder createRowViewHolder(ViewGroup parent, int listType) {
            View view = builder.createRowView(parent, rowLayoutId);
            return builder.createRowHolder(view, rowLayoutId);
        }

        /**
         * position is always below getItemCount, which never exceeds rows.size(), so rows.get
         * stays in range.
         */
        public void bindRow(RowViewHolder holder, int position) {
            holder.bindItem(rows.get(position), position, listener.get(),extraValue);
        }

        // At most 9 rows are shown unless showAll is set
        @Override
        public int getItemCount() {
            // For example, 12 rows give 9, 5 rows give 5, 12 rows with showAll give 12, and a null
            // list gives 0.
            int showCount;

            if(rows!=null){
                if(rows.size()<9||showAll)
                     showCount = rows.size();
                else
                    showCount = 9;
            }
            else showCount = 0;

            return showCount;
        }

        @Override
        public void onDataChanged() {
            // Rebinds every row instead of working out which rows changed.
            notifyDataSetChanged();
        }
    }
