/*
 * Lists newspaper sections as tappable text rows in a RecyclerView and tracks which one is
 * selected. Each row shows the section's category with only its first letter in upper case. A
 * selected section is coloured pink with a pink underline; the others get grey text and a white
 * line. Tapping a row reports its position to the ItemClickListener and then moves the selected
 * flag in the shared section list to that row. Without a listener set, taps do nothing.
 */
package com.galsavik.media.jionewstab.jionewspdf.reader.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsavik.jionews.R;
import com.galsavik.media.jionewstab.jionewspdf.reader.listener.ItemClickListener;
import com.galsavik.media.jionewstab.jionewspdf.reader.model.NewspaperSection;
import com.galsavik.media.jionewstab.jionewspdf.reader.viewholder.SectionViewHolder;

import java.util.ArrayList;

/**
 * Section adapter to pupulate the sections
 */

public class SectionAdapter extends RecyclerView.Adapter {

    private Context context;
    private int sectionCount;
    private ArrayList<NewspaperSection> sections;
    private ItemClickListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSectionHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createSectionHolder only makes SectionViewHolder instances.
        SectionViewHolder sectionViewHolder = (SectionViewHolder) holder;
        bindSectionHolder(sectionViewHolder, position);
    }

    /**
     * The list is kept by reference, so selection changes made on click are visible to any other
     * holder of it.
     */
    public SectionAdapter(Context context, int sectionCount, ArrayList<NewspaperSection> sections) {
        this.context = context;
        this.sectionCount = sectionCount;
        this.sections = sections;
    }

    public void setSectionClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public SectionViewHolder createSectionHolder(ViewGroup parent, int viewType) {
        View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.section_row_item, parent, false);
        SectionViewHolder viewHolder = new SectionViewHolder(viewItem);
        return viewHolder;
    }

    public void bindSectionHolder(final SectionViewHolder holder, final int position) {
        String category = sections.get(position).getCategory();
        // Requires a non-empty category. For example, "SPORTS" and "sPorts" both become "Sports".
        category = category.substring(0, 1).toUpperCase() + category.substring(1).toLowerCase();
        holder.sectionText.setText(category + "");
        if (sections.get(position).isSelected()) {
            holder.sectionText.setTextColor(context.getResources().getColor(R.color.pink_color));
            holder.sectionText.setTypeface(null, Typeface.NORMAL);
            holder.lineView.setBackgroundColor(context.getResources().getColor(R.color.pink_color));
        } else {
            holder.sectionText.setTextColor(context.getResources().getColor(R.color.text_grey));
            holder.lineView.setBackgroundColor(context.getResources().getColor(R.color.white_color));
            holder.sectionText.setTypeface(null, Typeface.NORMAL);
        }

        holder.sectionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener runs before the flags are moved, so it still sees the previous
                    // selection in the list. Row colours change only when rows are bound again.
                    listener.onItemClick(position, v);
                    for (int count = 0; count < sections.size(); count++) {
                        sections.get(count).setSelected(false);
                    }
                    sections.get(position).setSelected(true);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return sections != null ? sections.size() : 0;
    }

}
