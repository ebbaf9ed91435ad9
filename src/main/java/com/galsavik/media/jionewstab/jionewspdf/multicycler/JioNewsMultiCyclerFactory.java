/*
 * Builds the views and view holders for a list made of rows, each of which holds cells. Every
 * method first turns its integer type into a LayoutType with getType and then switches on that
 * constant, so rows and cells share one set of codes. A row view comes from createRowView and is
 * then wrapped by createRowViewHolder; a cell view comes from createCellView and is wrapped by
 * createCellViewHolder. The holder chosen for a type must therefore match the layout inflated for
 * that same type.
 */
package com.galsavik.media.jionewstab.jionewspdf.multicycler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsavik.jionews.R;
import com.galsavik.media.jionewstab.jionewspdf.mycollections.viewholders.FavoriteCellViewHolder;
import com.galsavik.media.jionewstab.jionewspdf.mycollections.viewholders.FavoriteViewHolder;
import com.galsavik.media.jionewstab.jionewspdf.mycollections.viewholders.MyClippingCellViewHolder;
import com.galsavik.media.jionewstab.jionewspdf.mycollections.viewholders.MyClippingViewHolder;
import com.galsavik.media.jionewstab.jionewspdf.mycollections.viewholders.OtherDownloadsCellViewHolder;
import com.galsavik.media.jionewstab.jionewspdf.mycollections.viewholders.OtherDownloadsViewHolder;
import com.galsavik.media.jionewstab.jionewspdf.newstand.viewholders.NewspaperCellViewHolder;
import com.galsavik.media.jionewstab.jionewspdf.newstand.viewholders.PublisherCellViewHolder;
import com.galsavik.media.jionewstab.jionewspdf.newstand.viewholders.PublisherViewHolder;
import com.galsavik.media.jionewstab.jionewspdf.newstand.viewholders.TopNewspaperViewHolder;
import com.galsavik.media.mobile.apps.multirecycler.factory.MultiCyclerFactory;
import com.galsavik.media.mobile.apps.multirecycler.viewholders.CellViewHolder;
import com.galsavik.media.mobile.apps.multirecycler.viewholders.RowViewHolder;

public class JioNewsMultiCyclerFactory extends MultiCyclerFactory {


    @Override
    public View createRowView(ViewGroup viewGroup, int viewType) {

        // A code that matches no constant, such as 3, resolves to LAYOUT_NONE. No case handles
        // LAYOUT_NONE, so execution falls through to the null return.
        LayoutType type = LayoutType.getType(viewType);

        switch (type) {

            case PUBLISHER:

                // Only the publisher row uses its own header layout. Every other handled row type
                // inflates the shared publisher_newsstand_layout container and differs only in its
                // holder and cells. Passing false leaves the view detached so the list can attach
                // it, while the parent still supplies layout parameters.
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

        }

        // Reached only for LAYOUT_NONE, since every other constant has a case that returns.
        return null;

    }

    @Override
    public RowViewHolder createRowViewHolder(View itemView, int viewType) {

        LayoutType type = LayoutType.getType(viewType);
        // Code 2 resolves to TOP_NEWPAPERS because getType tests it first. TOP_REGIONAL builds the
        // same holder, so either path gives a TopNewspaperViewHolder.
        switch (type) {
            case PUBLISHER:

                return new PublisherViewHolder(itemView);

            case TOP_NEWPAPERS:

                return new TopNewspaperViewHolder(itemView);

            case TOP_REGIONAL:

                return new TopNewspaperViewHolder(itemView);

            case TOP_FAVORITE:

                return new FavoriteViewHolder(itemView);

            case MY_CLIPPING:

                return new MyClippingViewHolder(itemView);

            case OTHER_DOWNLOADS:

                return new OtherDownloadsViewHolder(itemView);

        }

        return null;
    }

    @Override
    public View createCellView(ViewGroup viewGroup, int cellType) {

        // Cell types use the same codes as row types. For example, code 4 gives TOP_FAVORITE,
        // whose cells are inflated from favorite_layout.
        LayoutType type = LayoutType.getType(cellType);

        switch (type) {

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

        }

        return null;
    }

    @Override
    public CellViewHolder createCellViewHolder(View itemView, int cellType) {


        LayoutType type = LayoutType.getType(cellType);
        // Each holder here wraps the view inflated by createCellView for the same type. Changing
        // the mapping in one of these two methods needs the matching change in the other.
        switch (type) {

            case PUBLISHER:

                return new PublisherCellViewHolder(itemView);

            case TOP_NEWPAPERS:

                return new NewspaperCellViewHolder(itemView);
            case TOP_REGIONAL:

                return new NewspaperCellViewHolder(itemView);
            case TOP_FAVORITE:

                return new FavoriteCellViewHolder(itemView);
            case MY_CLIPPING:

                return new MyClippingCellViewHolder(itemView);

            case OTHER_DOWNLOADS:

                return new OtherDownloadsCellViewHolder(itemView);
        }

        return null;
    }


    /**
     * Integer codes passed through the list as row and cell types. TOP_NEWPAPERS and TOP_REGIONAL
     * share code 2. LAYOUT_NONE is what getType returns when nothing else matches.
     */
    public enum LayoutType {

        PUBLISHER(1),
        TOP_NEWPAPERS(2),
        TOP_REGIONAL(2),
        TOP_FAVORITE(4),
        MY_CLIPPING(5),
        OTHER_DOWNLOADS(6),
        LAYOUT_NONE(7);

        private int _type;

        LayoutType(int i) {
            this._type = i;
        }

        /**
         * Tests the constants in declaration order and returns the first whose code equals the
         * input. With code 2, the TOP_NEWPAPERS test matches before TOP_REGIONAL is reached. With
         * 7, or any value not listed, the chain ends at LAYOUT_NONE.
         */
        public static LayoutType getType(int code) {
            return code == PUBLISHER.getCode() ? PUBLISHER :
                    code == TOP_NEWPAPERS.getCode() ? TOP_NEWPAPERS :
                            code == TOP_REGIONAL.getCode() ? TOP_REGIONAL :
                            code == TOP_FAVORITE.getCode() ? TOP_FAVORITE :
                                    code == MY_CLIPPING.getCode() ? MY_CLIPPING :
                                            code == OTHER_DOWNLOADS.getCode() ? OTHER_DOWNLOADS : LAYOUT_NONE;
        }

        public int getCode() {
            return _type;
        }
    }
}
