/*
 * A vertical RecyclerView that shows a list of Sections. It owns an ObservableList of sections.
 * setup wraps that list in a SectionAdapter, which registers itself as the list's ChangeListener,
 * and its onDataChanged redraws everything. addRows, setRows and clearRows edit that shared list.
 * initialize must have created the list before setup runs, and refresh needs setup to have run
 * first.
 */
package com.galsavik.media.mobile.apps.multirecycler;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.galsavik.media.framework.services.observer.ObservableList;
import com.galsavik.media.mobile.apps.multirecycler.adapter.SectionAdapter;
import com.galsavik.media.mobile.apps.multirecycler.factory.ViewFactory;
import com.galsavik.media.mobile.apps.multirecycler.model.Section;

import java.util.List;

public class MultiRecycler extends RecyclerView {

    private SectionAdapter adapter;
    private ObservableList<Section> rows;
    private LinearLayoutManager layoutManager;

    public MultiRecycler(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MultiRecycler(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiRecycler(Context context) {
        super(context);
        initialize();
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // For an inflated view the rows list and layout manager are created here; a view created in
        // code gets them from its constructor.
        initialize();
    }

    private void initialize(){
        // Creates a new empty list. An adapter built by setup keeps a reference to whichever list
        // existed at that moment.
        rows =  new ObservableList<>();
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        setLayoutManager(layoutManager);


    }
    /**
     * Returns the LinearLayoutManager created in initialize, typed narrowly so callers need no
     * cast. It is null until initialize runs.
     */
    @Override
    public LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void setup(ViewFactory builder, ItemClickListener listener, ItemSelectListener itemSelectListener){

        // Only the first call builds the adapter. Later calls with a different factory or
        // different listeners change nothing.
        if(adapter==null) {
            adapter = new SectionAdapter(rows, builder, listener, itemSelectListener);
            super.setAdapter(adapter);
        }
    }

    /**
     * Forces every section to rebind. The adapter must already exist.
     */
    public void refresh(){
        adapter.notifyDataSetChanged();
    }


    public void addRows(List<Section> list){
        rows.addAll(list);
    }

    /**
     * Changes the contents of the list the adapter already holds, rather than replacing the field,
     * so the adapter keeps pointing at the right list.
     */
    public void setRows(List<Section> lists){
        rows.replaceContents(lists);
    }

    /**
     * Returns the live list, so edits made through it change what the adapter shows.
     */
    public ObservableList<Section> getRows(){
        return rows;
    }

    public void clearRows(){
        rows.clear();
    }
}
