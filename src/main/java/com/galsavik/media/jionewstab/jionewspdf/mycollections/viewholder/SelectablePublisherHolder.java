/*
 * Binds one tile of a see-all grid for either a saved clipping (FeedItem) or a publication group
 * (EditionGroup), with a selection mode fixed per holder. In selection mode each tap flips the
 * row's selected flag, swaps the ic_selected or ic_cancel icon and reports the position through
 * onItemRemoved. Outside selection mode, a clipping tap opens ClipActivity and a group tap goes to
 * the listener's onItemClick. The first bind also shows a one-time tutorial overlay, guarded by a
 * flag in AppPreferences.
 */
package com.galsavik.media.jionewstab.jionewspdf.mycollections.viewholder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsavik.jionews.R;
import com.galsavik.media.framework.services.components.JioImageHolder;
import com.galsavik.media.jionewstab.jionewspdf.clipping.ClipActivity;
import com.galsavik.media.jionewstab.jionewspdf.dashboard.model.FeedItem;
import com.galsavik.media.jionewstab.jionewspdf.mycollections.model.EditionGroup;
import com.galsavik.media.jionewstab.jionewspdf.seeall.SeeAllViewHolder;
import com.galsavik.media.jionewstab.jionewspdf.utilities.HelviticaTextView;
import com.galsavik.media.jionewstab.jionewspdf.utilities.AppPreferences;
import com.galsavik.media.jionewstab.jionewspdf.utilities.AppUtils;
import com.galsavik.media.jionewstab.jionewspdf.views.RoundProgressLayout;
import com.galsavik.media.mobile.apps.multirecycler.ItemClickListener;
import com.galsavik.media.mobile.apps.multirecycler.model.Row;

public class SelectablePublisherHolder extends SeeAllViewHolder {

    /**
     * Set only in the constructor, so a holder stays in or out of selection mode for its whole
     * life.
     */
    private boolean selectionMode;
    private Context context;

    public SelectablePublisherHolder(View itemView, boolean selectionMode) {
        super(itemView);
        context = itemView.getContext();
        this.selectionMode = selectionMode;
    }

    /**
     * Shows the edit-and-delete tutorial as a transparent, undimmed full-screen dialog and locks
     * the Activity to portrait until it closes. The context must be an Activity, because the
     * orientation calls cast it to one.
     */
    private void showOverlayOnce(final AppPreferences appPreferences) {
                  /*for first time*/
        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The flag is set before the dialog is built, so it is already set even if the dialog is
        // never dismissed.
        appPreferences.setEditDelete(true);
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setLayout((ViewGroup.LayoutParams.MATCH_PARENT), ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setContentView(R.layout.overlay_view);
        dialog.show();
        // Every kind of dismissal, including the "Got it" tap below, restores free orientation.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                appPreferences.setEditDelete(true);
            }
        });
        ImageView imageView = dialog.findViewById(R.id.over_lay_image);
        imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.editdelete));
        TextView textView = dialog.findViewById(R.id.txtGotIt);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        });
    }

    @Override
    public void bind(final Row row, final int position, final com.galsavik.media.jionewstab.jionewspdf.listeners.ItemClickListener listener, ItemClickListener listener1) {

        // A new AppPreferences is made on every bind and the overlay check runs every time; only
        // the stored flag keeps the overlay from showing twice.
        final AppPreferences appPreferences = new AppPreferences(context);
       /*shows overlay once*/
        if (!appPreferences.isEditDelete()) {
            showOverlayOnce(appPreferences);
        }
        final RelativeLayout editDelete = itemView.findViewById(R.id.reldelete);
        final ImageView delete = itemView.findViewById(R.id.imgdeleteStatus);
        RoundProgressLayout roundProgressLayout = itemView.findViewById(R.id.downloadProgress);
        JioImageHolder publisherTopNwsPaper = itemView.findViewById(R.id.imgPublisherTopNwsPaper);
        HelviticaTextView txtPublisherLanguage = itemView.findViewById(R.id.txtPublisherLanguage);
        HelviticaTextView txtPublisherTitle = itemView.findViewById(R.id.txtPublisherTitle);
        final ImageView imgStack = itemView.findViewById(R.id.imgStack);


        if (row instanceof FeedItem) {
            final FeedItem feedItem = (FeedItem) row;

            // Clipping images are read from the app image directory by title; for example, a title
            // T loads T.jpg from that directory.
            publisherTopNwsPaper.setImagePath(new AppUtils().getImageDirectory(itemView.getContext()) + feedItem.getTitle() + ".jpg");
            txtPublisherTitle.setText(feedItem.getTitle());
            // The subtitle is shown formatted here but is passed raw to ClipActivity as IMG_DATE.
            txtPublisherLanguage.setText(AppUtils.formatDate(feedItem.getSubtitle()));
            roundProgressLayout.setVisibility(View.GONE);
            imgStack.setVisibility(View.GONE);

            if (selectionMode) {
                editDelete.setVisibility(View.VISIBLE);
                delete.setVisibility(View.VISIBLE);

                // These branches write back the value they just read, so the flag does not change;
                // they only choose the icon.
                if (feedItem.isSelected()) {
                    delete.setImageDrawable(itemView.getContext().getResources().getDrawable(R.drawable.ic_selected));
                    feedItem.setSelected(true);

                } else {
                    delete.setImageDrawable(itemView.getContext().getResources().getDrawable(R.drawable.ic_cancel));
                    feedItem.setSelected(false);

                }

            } else {
                // Outside selection mode the flag is cleared on bind, so selections do not carry
                // over once the grid leaves selection mode and rebinds.
                feedItem.setSelected(false);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is the adapter index captured at bind. Both toggle directions
                    // call onItemRemoved, so the listener must read isSelected to tell whether the
                    // row joined or left the selection.
                    if (selectionMode) {
                        if (!feedItem.isSelected()) {
                            delete.setImageDrawable(itemView.getContext().getResources().getDrawable(R.drawable.ic_selected));
                            feedItem.setSelected(true);
                            listener.onItemRemoved(position);
                        } else {
                            delete.setImageDrawable(itemView.getContext().getResources().getDrawable(R.drawable.ic_cancel));
                            feedItem.setSelected(false);
                            listener.onItemRemoved(position);
                        }
                    } else {
                        feedItem.setSelected(false);
                        Intent intent = new Intent(context, ClipActivity.class);
                        intent.putExtra("IMG_NAME", feedItem.getTitle());
                        intent.putExtra("IMG_DATE", feedItem.getSubtitle());
                        context.startActivity(intent);
                    }
                }
            });

        } else if (row instanceof EditionGroup) {
            final EditionGroup editionGroup = (EditionGroup) row;
            // The cover loads from the group's file path, unlike clippings, which read a local
            // file by title.
            publisherTopNwsPaper.loadImage(editionGroup.getFilePath(), R.drawable.placeholder);
            txtPublisherLanguage.setText(editionGroup.getEdition());
            txtPublisherTitle.setText(editionGroup.getPublicationName());
            roundProgressLayout.setVisibility(View.GONE);
            // Unlike clippings, groups show imgStack.
            imgStack.setVisibility(View.VISIBLE);

            // Selection display follows the same rules as in the clipping branch above.
            if (selectionMode) {
                editDelete.setVisibility(View.VISIBLE);
                delete.setVisibility(View.VISIBLE);

                if (editionGroup.isSelected()) {
                    delete.setImageDrawable(itemView.getContext().getResources().getDrawable(R.drawable.ic_selected));
                    editionGroup.setSelected(true);

                } else {
                    delete.setImageDrawable(itemView.getContext().getResources().getDrawable(R.drawable.ic_cancel));
                    editionGroup.setSelected(false);

                }

            } else {
                editionGroup.setSelected(false);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectionMode) {
                        if (!editionGroup.isSelected()) {
                            delete.setImageDrawable(itemView.getContext().getResources().getDrawable(R.drawable.ic_selected));
                            editionGroup.setSelected(true);
                            listener.onItemRemoved(position);
                        } else {
                            delete.setImageDrawable(itemView.getContext().getResources().getDrawable(R.drawable.ic_cancel));
                            editionGroup.setSelected(false);
                            listener.onItemRemoved(position);
                        }
                    } else {
                        // Outside selection mode a group tap goes to the listener with its row and
                        // bound position, instead of opening a screen here.
                        listener.onItemClick(row, position);

                    }
                }
            });


        }
    }

    @Override
    public void setProgress(int position) {

    }

}
