/*
 * A titled group of Rows together with the layout ids used to draw it. getRowLayoutId serves as
 * the SectionAdapter view type. It is also handed to the RowAdapter, which createAdapter builds
 * lazily and then reuses. Two sections are equal when they share a non-null key; otherwise
 * equality falls back to identity.
 */
package com.galsavik.media.mobile.apps.multirecycler.model;

import com.galsavik.media.framework.services.observer.ObservableList;
import com.galsavik.media.mobile.apps.multirecycler.ItemClickListener;
import com.galsavik.media.mobile.apps.multirecycler.adapter.RowAdapter;
import com.galsavik.media.mobile.apps.multirecycler.factory.ViewFactory;

import java.io.Serializable;

public abstract class Section implements Serializable {

    private String title;
    private String key;
    private RowAdapter adapter;
    private int rowLayoutId;
    private int layoutType;
    protected ObservableList<Row> rows;
	private boolean collapsible;


    public Section(String title, int layoutType, ObservableList<Row> rows, int rowLayoutId) {
        // A section is collapsible unless the five-argument constructor says otherwise.
        this(title,layoutType,rows,rowLayoutId,true);
    }


	public Section(String title, int layoutType, ObservableList<Row> rows, int rowLayoutId,boolean collapsible) {
		this.title = title;
		this.collapsible = collapsible;
		this.layoutType = layoutType;
		this.rows = rows;
		this.rowLayoutId = rowLayoutId;
	}

	public String getTitle(){
        return title;
    }

    public RowAdapter createAdapter(ViewFactory builder, ItemClickListener listener) {
        // Only the first call's factory and listener are kept. Later calls return the same adapter
        // whatever arguments they pass.
        if(adapter ==null)
            adapter = new RowAdapter(rows, builder, rowLayoutId, listener);
        return adapter;
    }

    public int getRowLayoutId() {
        return rowLayoutId;
    }


    public ObservableList<Row> getRows(){
        return rows;
    }

    public int getLayoutType(){
        return layoutType;
    }

	public boolean isCollapsible() {
		return collapsible;
	}


    @Override
    public boolean equals(Object o) {
        return this == o || ((o instanceof Section) && key != null && key.equals(((Section)o).key));
    }

    @Override
    public int hashCode() {
        // With a key, equal keys give equal hashes. Without a key, the identity hash matches the
        // identity-only equality.
        return key == null ? System.identityHashCode(this) : 17*31 + key.hashCode();
    }

}
