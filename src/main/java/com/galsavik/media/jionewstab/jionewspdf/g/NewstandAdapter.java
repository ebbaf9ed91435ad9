/*
 * Builds section and row views and their holders for a multi-type recycler, keyed by an integer
 * type code that ViewType.fromValue turns into a constant. Each holder class here matches the
 * layout inflated for the same code, so a view and its holder should be created with the same
 * code. Codes 2 to 6 share one section layout. Each of them gets its own row layout, except 2 and
 * 3, which share both layouts and both holder classes. Code 7, and any code outside 1 to 7, gets
 * null from all four methods.
 */
package com.galsavik.media.jionewstab.jionewspdf.g;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsavik.jionews.R;
import com.galsavik.media.jionewstab.jionewspdf.mycollections.viewholder.ClippingViewHolder;
import com.galsavik.media.jionewstab.jionewspdf.mycollections.viewholder.ClippingsRowViewHolder;
import com.galsavik.media.jionewstab.jionewspdf.mycollections.viewholder.DownloadsSectionHolder;
import com.galsavik.media.jionewstab.jionewspdf.mycollections.viewholder.FavouriteSectionHolder;
import com.galsavik.media.jionewstab.jionewspdf.mycollections.viewholder.FavouriteViewHolder;
import com.galsavik.media.jionewstab.jionewspdf.mycollections.viewholder.PublisherHolder;
import com.galsavik.media.jionewstab.jionewspdf.newstand.viewholders.NewstandPublisherHeaderHolder;
import com.galsavik.media.jionewstab.jionewspdf.newstand.viewholders.NewstandRecyclerHolder;
import com.galsavik.media.jionewstab.jionewspdf.newstand.viewholders.PublisherListHolder;
import com.galsavik.media.jionewstab.jionewspdf.newstand.viewholders.PublisherNewsHolder;
import com.galsavik.media.mobile.apps.multirecycler.factory.ViewFactory;
import com.galsavik.media.mobile.apps.multirecycler.holder.RowViewHolder;
import com.galsavik.media.mobile.apps.multirecycler.holder.SectionViewHolder;

public class NewstandAdapter extends ViewFactory {
    /**
     * Inflates the section layout for code i with attachToRoot false, so the parent only supplies
     * layout params and the caller adds the view. Example: i = 3 maps to TOP_REGIONAL and yields
     * publisher_newsstand_layout, while i = 7 or i = 0 reaches default and yields null.
     */
    @Override
    public View createSectionView(ViewGroup viewGroup, int i) {
        switch (ViewType.fromValue(i)) {
            case PUBLISHER:
                return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.newstand_publisher_header, viewGroup, false);
            case TOP_NEWPAPERS:
                return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.publisher_newsstand_layout, viewGroup, false);
            case TOP_REGIONAL:
                return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.publisher_newsstand_layout, viewGroup, false);
            case TOP_FAVORITE:
                return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.publisher_newsstand_layout, viewGroup, false);
            case MY_CLIPPING:
                return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.publisher_newsstand_layout, viewGroup, false);
            case OTHER_DOWNLOADS:
                return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.publisher_newsstand_layout, viewGroup, false);
            default:
                return null;
        }
    }

    /**
     * Wraps a section view in the holder for code i. Code 1 gets NewstandRecyclerHolder, and codes
     * 2 and 3 both get PublisherListHolder. Unmatched codes return null, so callers must pass a
     * code from 1 to 6 to get a holder.
     */
    @Override
    public SectionViewHolder createSectionHolder(View view, int i) {
        switch (ViewType.fromValue(i)) {
            case PUBLISHER:
                return new NewstandRecyclerHolder(view);
            case TOP_NEWPAPERS:
                return new PublisherListHolder(view);
            case TOP_REGIONAL:
                return new PublisherListHolder(view);
            case TOP_FAVORITE:
                return new FavouriteSectionHolder(view);
            case MY_CLIPPING:
                return new ClippingsRowViewHolder(view);
            case OTHER_DOWNLOADS:
                return new DownloadsSectionHolder(view);
            default:
                return null;
        }
    }

    /**
     * Inflates the per-row layout for code i. Unlike sections, favourites (4), clippings (5) and
     * other downloads (6) each get a separate row layout, and code 1 uses the publisher cell
     * header.
     */
    @Override
    public View createRowView(ViewGroup viewGroup, int i) {
        switch (ViewType.fromValue(i)) {
            case PUBLISHER:
                return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.newstand_publisher_cell_header, viewGroup, false);
            case TOP_NEWPAPERS:
                return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.newstand_topnewspaper_layout, viewGroup, false);
            case TOP_REGIONAL:
                return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.newstand_topnewspaper_layout, viewGroup, false);
            case TOP_FAVORITE:
                return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.favorite_layout, viewGroup, false);
            case MY_CLIPPING:
                return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.clipping_layout, viewGroup, false);
            case OTHER_DOWNLOADS:
                return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.other_download_layout, viewGroup, false);
            default:
                return null;
        }
    }

    /**
     * Returns the row holder for code i. Code 6 uses PublisherHolder, and codes 2 and 3 share
     * PublisherNewsHolder, matching their shared row layout.
     */
    @Override
    public RowViewHolder createRowHolder(View view, int i) {
        switch (ViewType.fromValue(i)) {
            case PUBLISHER:
                return new NewstandPublisherHeaderHolder(view);
            case TOP_NEWPAPERS:
                return new PublisherNewsHolder(view);
            case TOP_REGIONAL:
                return new PublisherNewsHolder(view);
            case TOP_FAVORITE:
                return new FavouriteViewHolder(view);
            case MY_CLIPPING:
                return new ClippingViewHolder(view);
            case OTHER_DOWNLOADS:
                return new PublisherHolder(view);
            default:
                return null;
        }
    }

    /**
     * Maps the integer codes 1 to 7 passed to the factory methods onto constants. LAYOUT_NONE (7)
     * has no case in any switch, so it always reaches the default branch.
     */
    public enum ViewType {
        PUBLISHER(1),
        TOP_NEWPAPERS(2),
        TOP_REGIONAL(3),
        TOP_FAVORITE(4),
        MY_CLIPPING(5),
        OTHER_DOWNLOADS(6),
        LAYOUT_NONE(7);
        /**
         * The integer code for this constant, set once in the constructor and read through
         * getValue by fromValue.
         */
        private int value;

        private ViewType(int i) {
            this.value = i;
        }

        /**
         * Example: fromValue(5) fails the checks against 1, 2, 3 and 4, then returns MY_CLIPPING.
         * fromValue(7) and fromValue(-1) both return LAYOUT_NONE.
         */
        public static ViewType fromValue(int i) {
            // Tests run in the order shown. Codes with no match fall through to LAYOUT_NONE.
            return i == PUBLISHER.getValue() ? PUBLISHER : i == TOP_NEWPAPERS.getValue() ? TOP_NEWPAPERS : i == TOP_REGIONAL.getValue() ? TOP_REGIONAL : i == TOP_FAVORITE.getValue() ? TOP_FAVORITE : i == MY_CLIPPING.getValue() ? MY_CLIPPING : i == OTHER_DOWNLOADS.getValue() ? OTHER_DOWNLOADS : LAYOUT_NONE;
        }

        public int getValue() {
            return this.value;
        }
    }
}
