/*
 * Shows the pages of the document held by a PDFViewCtrl as a grid of thumbnails in a dialog, where
 * the user can jump to a page, select pages for deletion, or drag a page to a new position.
 * newInstance supplies the view control, and onAttach requires the host activity to implement the
 * listener. onCreateView builds one map per page in mDataSourceList, a list the adapter also
 * holds, and each grid edit is repeated on the document through pageInsert and pageRemove. On
 * dismissal the adapter's current page is pushed back to the view control and the listener is
 * notified.
 */
package soldebex.PDF.Controls;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import soldebex.Common.PDFNetException;
import soldebex.PDF.PDFViewCtrl;
import soldebex.PDF.Page;
import soldebex.PDF.PageIterator;
import soldebex.PDF.Utils.Utils;

/**
 * This class displays a dialog, showing page thumbnails. In the default
 * implementation, we allow for deleting and rearranging pages. Callers
 * of this class should implement the ThumbnailsViewFragmentListener interface
 * to be notified when the dialog is dismissed.
 * <p/>
 * We currently do not save state of the Dialog.
 */
public class ThumbnailsViewFragment extends DialogFragment {

    private static final String TAG = ThumbnailsViewFragment.class.getName();

    /**
     * True while the secondary toolbar is shown. In this state clicks toggle selection and items
     * can be dragged; otherwise a click jumps to a page.
     */
    private boolean mEditing = false;

    /**
     * One map per grid position with keys item_text (the 1-based page label), item_image and
     * view_holder. The adapter is built over this same list, so changes here show after
     * updateDataSet.
     */
    private List<HashMap<String, Object>> mDataSourceList = new ArrayList<HashMap<String, Object>>();
    /**
     * Maps 0-based grid positions to adapter items. It is created in onCreate, before any listener
     * set up in onCreateView can read it.
     */
    private HashMap<Integer, Object> mSelectedList;

    private RelativeLayout mMainToolbarLayout;
    private RelativeLayout mSecondaryToolbarLayout;

    private ThumbnailsView mThumbnailsView;
    private ThumbnailsViewAdapter mThumbnailsAdapter;

    private TextView mTextViewSelected;
    private Button mButtonClose;
    private Button mButtonDelete;
    private Button mButtonDone;
    private Button mButtonEdit;

    /**
     * Holds the grid's original selector, captured before it is replaced by a transparent one, so
     * setEditState(true) can restore it.
     */
    private Drawable mSelector; // used only for modifying grid view selector

    private ThumbnailsViewFragmentListener mListener;
    private PDFViewCtrl mPDFViewCtrl;

    /**
     * An interface that allows the users of this class to handle actions
     * passed from this fragment to the parent activity.
     */
    public interface ThumbnailsViewFragmentListener {

        /**
         * This callback function is called when Dialog is dismissed.
         */
        void onThumbnailsViewDialogDismiss();

    }

    /**
     * Instantiates a new Fragment with a PDFViewCtrl
     *
     * @param pdfViewCtrl
     * @return instance
     */
    public static ThumbnailsViewFragment newInstance(PDFViewCtrl pdfViewCtrl) {
        // A null control is rejected here because every lifecycle method below dereferences
        // mPDFViewCtrl without a check.
        if (pdfViewCtrl == null) {
            throw new NullPointerException("PDFViewCtrl cannot be null");
        }

        ThumbnailsViewFragment v = new ThumbnailsViewFragment();
        v.mPDFViewCtrl = pdfViewCtrl;

        return v;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v;
        v = inflater.inflate(R.layout.controls_fragment_thumbnails_view, null);

        mMainToolbarLayout = v.findViewById(R.id.controls_thumbnails_view_main_toolbar);
        mSecondaryToolbarLayout = v.findViewById(R.id.controls_thumbnails_view_secondary_toolbar);

        mButtonClose = v.findViewById(R.id.controls_thumbnails_view_button_close);
        mButtonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        mButtonDelete = v.findViewById(R.id.controls_thumbnails_view_delete_button);
        // Starts disabled because nothing is selected yet; the item click handler enables it only
        // for a valid selection count.
        mButtonDelete.setEnabled(false);
        mButtonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSelectedList.size() > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(R.string.controls_thumbnails_view_confirm_delete_hint)
                            .setMessage(R.string.controls_thumbnails_view_confirm_delete_msg)
                            .setPositiveButton(R.string.controls_misc_delete,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                // Keys are 0-based positions, so key + 1 is the page number.
                                // Deleting from the highest page down keeps the lower page numbers
                                // still to be removed valid; with positions 1 and 3 selected, page
                                // 4 goes first, then page 2.
                                List<Integer> keys = new ArrayList<Integer>(mSelectedList.keySet());
                                Collections.sort(keys, Collections.reverseOrder());
                                for (Integer key : keys) {
                                    try {
                                        mThumbnailsAdapter.updatePageNumberOnDelete(key + 1);
                                        PageIterator itr = mPDFViewCtrl.getDoc().getPageIterator(key + 1);
                                        mPDFViewCtrl.getDoc().pageRemove(itr);
                                    } catch (PDFNetException e) {
                                    } catch (Exception ex) {
                                    }
                                }

                                // The grid is refreshed and the selection cleared only after the
                                // whole loop, so the reversed key order is not disturbed
                                // mid-delete.
                                mThumbnailsAdapter.updateDataSet();
                                clearGridViewSelection();
                                }
                            }).setNegativeButton(R.string.controls_misc_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    clearGridViewSelection();
                                }
                            });
                    builder.create().show();
                }
            }
        });

        mButtonDone = v.findViewById(R.id.controls_thumbnails_view_button_done);
        mButtonDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEditState(false);
            }
        });

        mButtonEdit = v.findViewById(R.id.controls_thumbnails_view_button_edit);
        // Multi-select relies on the Honeycomb choice mode set below, so edit mode is not offered
        // on older platforms.
        if (!Utils.hasHoneycomb()) {
            mButtonEdit.setVisibility(View.GONE);
        }
        mButtonEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEditState(true);
            }
        });

        mTextViewSelected = v.findViewById(R.id.controls_thumbnails_view_text_selected);

        mThumbnailsView = v.findViewById(R.id.thumbnails_view);
        mThumbnailsView.setDraggable(false);
        if (Utils.hasHoneycomb()) {
            mThumbnailsView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);
        }

        // Saved before it is overwritten, because setEditState(true) needs the original selector
        // back.
        mSelector = mThumbnailsView.getSelector();
        setGridViewSelector(new ColorDrawable(Color.TRANSPARENT));

        int numPages = mPDFViewCtrl.getPageCount();
        HashMap<String, Object> item;
        // Labels are 1-based page numbers in document order; both images and view holders start
        // empty.
        for (int i = 1; i <= numPages; i++) {
            item = new HashMap<String, Object>();
            item.put("item_text", Integer.toString(i));
            item.put("item_image", null);
            item.put("view_holder", null);
            mDataSourceList.add(item);
        }

        final View rootView = getActivity().getWindow().findViewById(android.R.id.content);
        // The content view's top plus its top padding gives the space above the content, which is
        // handed to the grid.
        int statusHeight = rootView.getTop();
        statusHeight += rootView.getPaddingTop();
        mThumbnailsView.setStatusHeight(statusHeight);

        mThumbnailsAdapter = new ThumbnailsViewAdapter(getActivity(), mThumbnailsView, mPDFViewCtrl, mDataSourceList);
        mThumbnailsView.setAdapter(mThumbnailsAdapter);
        mThumbnailsView.setOnItemDraggedListener(new ThumbnailsView.OnItemDraggedListener() {
            @Override
            public void onItemDragged(int oldIndex, int newIndex) {
                // A drag ends any selection, since the selected positions no longer match the same
                // pages after a move.
                if (mEditing == true) {
                    clearGridViewSelection();
                }

                // Both indexes must be valid positions; otherwise neither the list nor the
                // document is changed.
                if (oldIndex > -1 && oldIndex < mDataSourceList.size() && newIndex > -1 && newIndex < mDataSourceList.size()) {
                    HashMap<String, Object> map = mDataSourceList.get(oldIndex);

                    String text1, text2;
                    // Moves the dragged map one slot at a time by adjacent swaps while swapping
                    // the item_text values back, so labels stay 1..n by position. The current page
                    // follows its own page: dragging index 0 to 2 with current page 1 gives 2
                    // after the first step and 3 after the second.
                    if (oldIndex < newIndex) {
                        for (int i = oldIndex; i < newIndex; i++) {
                            text1 = (String) mDataSourceList.get(i).get("item_text");
                            text2 = (String) mDataSourceList.get(i + 1).get("item_text");
                            // If the current page is the item moving forward, it takes the next
                            // label; if it is the item being pushed back, it takes the previous
                            // label.
                            if (Integer.parseInt(text1) == mThumbnailsAdapter.getCurrentPage()) {
                                mThumbnailsAdapter.setCurrentPage(Integer.parseInt(text2));
                            } else if (Integer.parseInt(text2) == mThumbnailsAdapter.getCurrentPage()) {
                                mThumbnailsAdapter.setCurrentPage(Integer.parseInt(text1));
                            }
                            mDataSourceList.get(i).put("item_text", text2);
                            mDataSourceList.get(i+1).put("item_text", text1);
                            Collections.swap(mDataSourceList, i, i+1);
                        }

                    } else if (oldIndex > newIndex) {

                        // Mirror of the forward case. The dragged map bubbles down from oldIndex
                        // to newIndex and each displaced item moves up one slot.
                        for (int i = oldIndex; i > newIndex; i--) {
                            text1 = (String) mDataSourceList.get(i).get("item_text");
                            text2 = (String) mDataSourceList.get(i - 1).get("item_text");
                            if (Integer.parseInt(text1) == mThumbnailsAdapter.getCurrentPage()) {
                                mThumbnailsAdapter.setCurrentPage(Integer.parseInt(text2));
                            } else if (Integer.parseInt(text2) == mThumbnailsAdapter.getCurrentPage()) {
                                mThumbnailsAdapter.setCurrentPage(Integer.parseInt(text1));
                            }
                            mDataSourceList.get(i).put("item_text", text2);
                            mDataSourceList.get(i-1).put("item_text", text1);
                            Collections.swap(mDataSourceList, i, i-1);
                        }

                    }

                    mDataSourceList.set(newIndex, map);
                    mThumbnailsAdapter.updateDataSet();

                    try {
                        // The dragged page is fetched before the document changes, while it is
                        // still at page oldIndex + 1.
                        Page page = mPDFViewCtrl.getDoc().getPage(oldIndex + 1);

                        // Before and after snapshots record the f() value of each page's SDF
                        // object for every page from oldIndex + 1 to newIndex + 1, keyed by page
                        // number, for the bookmark update.
                        SparseArray<Long> ref_test = new SparseArray<Long>(Math.abs(oldIndex - newIndex) + 1);
                        SparseArray<Long> ref_test_after = new SparseArray<Long>(Math.abs(oldIndex - newIndex) + 1);

                        if (oldIndex < newIndex) {
                            for (int i = (oldIndex + 1); i <= (newIndex + 1); i++) {
                                ref_test.put(i, mPDFViewCtrl.getDoc().getPage(i).getSDFObj().f());
                            }

                            // When moving forward, the copy is inserted before page newIndex + 2,
                            // so it lands at newIndex + 1 once the original below it is removed.
                            // For oldIndex 0 and newIndex 2, it is inserted before page 4 and then
                            // page 1 is removed, leaving it at page 3.
                            PageIterator itr = mPDFViewCtrl.getDoc().getPageIterator(newIndex + 2);
                            mPDFViewCtrl.getDoc().pageInsert(itr, page);

                            PageIterator itr2 = mPDFViewCtrl.getDoc().getPageIterator(oldIndex + 1);
                            mPDFViewCtrl.getDoc().pageRemove(itr2);

                            for (int i = (oldIndex+1); i <= (newIndex+1); i++) {
                                ref_test_after.put(i, mPDFViewCtrl.getDoc().getPage(i).getSDFObj().f());
                            }

                        } else if (oldIndex > newIndex) {
                            for (int i = (oldIndex + 1); i >= (newIndex + 1); i--) {
                                ref_test.put(i, mPDFViewCtrl.getDoc().getPage(i).getSDFObj().f());
                            }

                            // When moving backward, the insert at newIndex + 1 shifts the original
                            // down by one, which is why page oldIndex + 2 is the one removed. For
                            // oldIndex 3 and newIndex 1, the copy goes in before page 2 and then
                            // page 5 is removed.
                            PageIterator itr = mPDFViewCtrl.getDoc().getPageIterator(newIndex + 1);
                            mPDFViewCtrl.getDoc().pageInsert(itr, page);

                            PageIterator itr2 = mPDFViewCtrl.getDoc().getPageIterator(oldIndex + 2);
                            mPDFViewCtrl.getDoc().pageRemove(itr2);

                            for (int i = (oldIndex + 1); i >= (newIndex + 1); i--) {
                                ref_test_after.put(i, mPDFViewCtrl.getDoc().getPage(i).getSDFObj().f());
                            }
                        }

                        // Passes the moved page's f() value from before the move and the f() value
                        // of the page now at newIndex + 1, together with the before and after
                        // snapshots of the range.
                        updateUserBookmarks(ref_test, ref_test_after, page.getSDFObj().f(),
                                mPDFViewCtrl.getDoc().getPage(newIndex + 1).getSDFObj().f(), newIndex + 1);
                    } catch (PDFNetException e) {
                        Utils.debugLogD(TAG, e.getMessage());
                    }
                }
            }
        });

        mThumbnailsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                if (mEditing == true) {
                    Object value = mThumbnailsAdapter.getItem(pos);
                    // Selection needs the multiple choice mode, which is set only on Honeycomb and
                    // later; on older platforms a click in edit mode does nothing.
                    if (Utils.hasHoneycomb()) {
                        // A second click on a position removes it from mSelectedList, unchecks it
                        // in the grid and clears its checkbox.
                        if (mSelectedList.containsKey(pos)) {
                            mSelectedList.remove(pos);
                            mThumbnailsView.setItemChecked(pos, false);
                            mThumbnailsAdapter.toggleCheckBox(pos, false);
                        } else {
                            mSelectedList.put(pos, value);
                            mThumbnailsView.setItemChecked(pos, true);
                            mThumbnailsAdapter.toggleCheckBox(pos, true);
                        }

                        // set text and enable/disable buttons
                        mTextViewSelected.setText(getString(R.string.controls_thumbnails_view_selected_hint) +
                            Integer.toString(mSelectedList.size()));
                        try {
                            // Delete is allowed for at least one page but not for all pages, so
                            // the document always keeps one page. With 5 pages, selecting all 5
                            // disables the button again.
                            if (mSelectedList.size() < mPDFViewCtrl.getDoc().getPageCount() &&
                                    (mSelectedList.size() >= 1)) {
                                mButtonDelete.setEnabled(true);
                            } else {
                                mButtonDelete.setEnabled(false);
                            }
                        } catch (Exception e) {
                        }
                    }
                } else {
                    // Outside edit mode, a click records the 1-based page in the adapter and
                    // closes the dialog; onDismiss then applies that page to the view control.
                    mThumbnailsAdapter.setCurrentPage(pos + 1);
                    getDialog().dismiss();
                }
            }
        });

        mThumbnailsView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // During a fling, off-screen thumbnails are released, and on pre-Honeycomb
                // platforms adapter work is also paused. Any other scroll state resumes the work.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    if (!Utils.hasHoneycomb()) {
                        mThumbnailsAdapter.setPauseWork(true);
                    }
                    mThumbnailsAdapter.clearOffScreenResources();
                } else {
                    mThumbnailsAdapter.setPauseWork(false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement the listener because onDismiss calls it
            // unconditionally. A failed cast is rethrown with a message that names the required
            // interface.
            mListener = (ThumbnailsViewFragmentListener)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement " + ThumbnailsViewFragmentListener.class.toString());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSelectedList = new HashMap<Integer, Object>();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scrolls the grid so the page currently shown in the view control, converted to a 0-based
        // position, is visible when the dialog opens.
        mThumbnailsView.setSelection(mPDFViewCtrl.getCurrentPage() - 1);
    }

    // this will be called when Dialog is dismissed 
    // (either pressing outside the Dialog or pressing back buttons)
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The layout is refreshed before the page is set, since pages may have been moved or
        // deleted while the dialog was open. The adapter's current page reflects both drags and a
        // clicked page.
        mPDFViewCtrl.updatePageLayout();
        mPDFViewCtrl.setCurrentPage(mThumbnailsAdapter.getCurrentPage());
        mThumbnailsAdapter.clearResources();
        mThumbnailsView.removeDragImage();
        // Thumbnail resources, the drag image and pending thumbnail requests are all released,
        // because the grid is going away.
        mPDFViewCtrl.cancelAllThumbRequests();

        // Callback to inform parent activity
        mListener.onThumbnailsViewDialogDismiss();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Cached thumbnails are dropped and the grid is told to rebind, so visible items can load
        // their images again.
        mThumbnailsAdapter.clearResources();
        mThumbnailsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        mThumbnailsAdapter.clearResources();
        mThumbnailsAdapter.notifyDataSetChanged();
        // Leaving edit mode on pause also clears any selection, since selection state is not
        // saved.
        setEditState(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        mThumbnailsAdapter.notifyDataSetChanged();
    }

    private void clearGridViewSelection() {
        if (Utils.hasHoneycomb()) {
            // Every checked position is unchecked one by one before clearChoices, so the grid's
            // checked rows and the adapter's checkboxes end up empty together.
            SparseBooleanArray items = mThumbnailsView.getCheckedItemPositions();
            int length = items.size();
            for (int i = 0; i < length; i++) {
                if (items.valueAt(i) == true) {
                    mThumbnailsView.setItemChecked(items.keyAt(i), false);
                }
            }
            mThumbnailsView.clearChoices();
        }

        // The count text and the delete button are reset here to match the now-empty selection.
        mSelectedList.clear();
        mButtonDelete.setEnabled(false);
        mTextViewSelected.setText(getString(R.string.controls_thumbnails_view_selected_hint) +
                Integer.toString(mSelectedList.size()));
        mThumbnailsAdapter.toggleAllCheckBox(false);
    }

    private void setEditState(boolean edit) {
        // Both branches clear the selection first, so switching modes never carries a selection
        // over.
        if (edit) {
            mEditing = true;
            clearGridViewSelection();

            mMainToolbarLayout.setVisibility(View.GONE);
            mSecondaryToolbarLayout.setVisibility(View.VISIBLE);
            // The grid shows the original selector only in edit mode; in the default view it gets
            // a transparent one, so touches are not highlighted there.
            if (mSelector != null) {
                setGridViewSelector(mSelector);
            }
            // Dragging is enabled only in edit mode, which keeps the reorder handler from running
            // in the default view.
            mThumbnailsView.setDraggable(true);
        } else { // default view
            mEditing = false;
            clearGridViewSelection();

            mMainToolbarLayout.setVisibility(View.VISIBLE);
            mSecondaryToolbarLayout.setVisibility(View.GONE);
            setGridViewSelector(new ColorDrawable(Color.TRANSPARENT));
            mThumbnailsView.setDraggable(false);
        }
    }

    private void setGridViewSelector(Drawable selector) {
        mThumbnailsView.setSelector(selector);
    }

    private void updateUserBookmarks(SparseArray<Long> ref_test, SparseArray<Long> ref_test_after, Long cmpObj1, Long cmpObj2, int insertPosition) {
        String filename;
        try {
            // The document's file name and the before and after snapshots go to
            // UserBookmarkDialogFragment. If reading the file name throws PDFNetException, no
            // bookmark update is made.
            filename = mPDFViewCtrl.getDoc().getFileName();
            UserBookmarkDialogFragment.updateUserBookmarkAfterRearranging(getActivity(), filename, ref_test, ref_test_after, cmpObj1, cmpObj2, insertPosition);
        } catch (PDFNetException e) {}
    }
}
