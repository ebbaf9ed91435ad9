/*
 * Specialises SeeAllAdapter for search results: rows are inflated from search_result_layout and
 * each is wrapped in a SearchResultViewHolder, which expects Issue rows. Item storage, binding and
 * the two click listeners all come from the base class.
 */
package com.galsavik.media.jionewstab.jionewspdf.search.results;

import android.view.View;

import com.galsavik.jionews.R;
import com.galsavik.media.framework.services.observer.ObservableList;
import com.galsavik.media.jionewstab.jionewspdf.listeners.ItemClickListener;
import com.galsavik.media.jionewstab.jionewspdf.search.data.SearchResultViewHolder;
import com.galsavik.media.jionewstab.jionewspdf.seeall.SeeAllAdapter;
import com.galsavik.media.jionewstab.jionewspdf.seeall.SeeAllViewHolder;
import com.galsavik.media.mobile.apps.multirecycler.model.Row;

public class SearchResultAdapter extends SeeAllAdapter {

    public SearchResultAdapter(ObservableList<Row> items, ItemClickListener listener, com.galsavik.media.mobile.apps.multirecycler.ItemClickListener bindParams) {
        // A null list, as SearchResultLoader.getResults returns when there are no results, is
        // counted as zero rows by the base class.
        super(items, listener, bindParams);
    }

    @Override
    public SeeAllViewHolder createHolder(View view) {
        return new SearchResultViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.search_result_layout;
    }
}
