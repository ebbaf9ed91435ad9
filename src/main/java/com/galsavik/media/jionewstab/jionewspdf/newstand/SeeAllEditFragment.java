/*
 * Lists issues in a grid and lets the user open or download them and, when editable, delete them
 * from storage and the database. setItems chooses between a favourites adapter and a collection
 * adapter, which is rebuilt on each onResume and released in onStop. In editable mode it takes
 * over toolbar controls of the host activity to enter a delete mode, toggle selections and delete
 * selected issues or, after a confirm dialog, all of them. A download tap on an IssueVO caches a
 * PendingPaper and calls PdfOpener. The later subscription result in onSuccess builds a download
 * request that is either queued at once or, for the first download, held until the storage dialog
 * calls onConfirm.
 */
package com.galsavik.media.jionewstab.jionewspdf.newstand;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galsavik.jionews.R;
import com.galsavik.media.framework.services.AppController;
import com.galsavik.media.framework.services.external.download2.DownloadRequest;
import com.galsavik.media.framework.services.external.download.model.DownloadExistsException;
import com.galsavik.media.framework.services.external.download.model.DownloadInProgressException;
import com.galsavik.media.framework.services.external.download.callback.DownloadCallback;
import com.galsavik.media.framework.services.external.download.constants.DownloadType;
import com.galsavik.media.framework.services.external.webservice.ResultCallback;
import com.galsavik.media.framework.services.observer.ObservableList;
import com.galsavik.media.jionewstab.jionewspdf.downloads.PendingDownload;
import com.galsavik.media.jionewstab.jionewspdf.listeners.ApiResponse;
import com.galsavik.media.jionewstab.jionewspdf.listeners.ApiCallback;
import com.galsavik.media.jionewstab.jionewspdf.listeners.ItemClickListener;
import com.galsavik.media.jionewstab.jionewspdf.database.DatabaseHelper;
import com.galsavik.media.jionewstab.jionewspdf.downloads.PendingPaper;
import com.galsavik.media.jionewstab.jionewspdf.mycollections.adapter.MyCollectionsSeeAllAdapter;
import com.galsavik.media.jionewstab.jionewspdf.mycollections.model.CollectionIssue2;
import com.galsavik.media.jionewstab.jionewspdf.newstand.adapters.FavouriteAdapter;
import com.galsavik.media.jionewstab.jionewspdf.newstand.models.IssueVO;
import com.galsavik.media.jionewstab.jionewspdf.seeall.SeeAllAdapter;
import com.galsavik.media.jionewstab.jionewspdf.storage.StorageDialogFragment;
import com.galsavik.media.jionewstab.jionewspdf.utilities.AppPreferences;
import com.galsavik.media.jionewstab.jionewspdf.utilities.AppUtils;
import com.galsavik.media.jionewstab.jionewspdf.utilities.ConfirmDialog;
import com.galsavik.media.jionewstab.jionewspdf.utilities.DownloadStateCache;
import com.galsavik.media.jionewstab.jionewspdf.utilities.HelviticaTextView;
import com.galsavik.media.jionewstab.jionewspdf.utilities.JioNewsTabApplication;
import com.galsavik.media.jionewstab.jionewspdf.utilities.PdfOpener;
import com.galsavik.media.mobile.apps.multirecycler.model.Row;

import java.util.HashMap;

public class SeeAllEditFragment extends Fragment implements View.OnClickListener, ApiCallback, ItemClickListener, StorageDialogFragment.ConfirmListener ,ConfirmDialog.ConfirmDialogListener{

    private final String logTag = SeeAllEditFragment.class.getSimpleName();

    private RecyclerView recyclerView;
    private SeeAllAdapter adapter;

    private HelviticaTextView titleText;
    private ObservableList<Row> items;

    private boolean premium;

    private String sectionTitle;
    private String sectionCode;
    private boolean sectionFlag;

    private TextView deleteAllText;
    private TextView tempText;
    private TextView editCloseText;
    /**
     * True from pressing the delete control until the close control or a finished selective
     * delete; decides between a toast and the delete-all dialog.
     */
    private boolean deleteMode = false;
    /**
     * Maps issue id to its row, so each issue can be selected once; filled and emptied by
     * onItemRemoved.
     */
    private HashMap<Integer, Row> selectedItems;
    private IssueVO selectedItem ;
    private PendingPaper pdfInfo;
    /**
     * Holds an issue id, not a list index; onSuccess names the download request with it.
     */
    private int position;

    private AppUtils fileManager;
    private DatabaseHelper database;
    private String source;
    private boolean isCollection;
    private boolean editable;

    /**
     * downloadTask and pendingItem, together with downloadIndex, keep a first download waiting
     * until the storage dialog reports onConfirm.
     */
    private DownloadRequest downloadTask;
    private PendingDownload pendingItem;

    private AppPreferences prefs;

    private TextView searchIcon;
    private TextView drawerIcon;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.see_all_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // recyclerView must be found before updateGridLayout uses it.
        recyclerView = view.findViewById(R.id.recyclerViewSeeAll);
        updateGridLayout();
        // editable comes from setItems. Only then are the toolbar views looked up and wired, so
        // the onClick branches rely on this block having run.
        if (editable) {
            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "jio_news.ttf");
            searchIcon = getActivity().findViewById(R.id.txtAppSearch);
            drawerIcon = getActivity().findViewById(R.id.txtDrawerIcon);
            deleteAllText = getActivity().findViewById(R.id.txtDeleteAll);
            tempText = getActivity().findViewById(R.id.tempText);
            editCloseText = getActivity().findViewById(R.id.txtEditClose);
            editCloseText.setTypeface(typeface);
            deleteAllText.setTypeface(typeface);
            drawerIcon.setTypeface(typeface);
            searchIcon.setTypeface(typeface);
            deleteAllText.setVisibility(View.VISIBLE);
            searchIcon.setVisibility(View.VISIBLE);

            deleteAllText.setText("e");
            searchIcon.setText("d");

            deleteAllText.setOnClickListener(this);
            searchIcon.setOnClickListener(this);
            drawerIcon.setOnClickListener(this);
            editCloseText.setOnClickListener(this);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Recreated each time because onStop sets prefs to null.
        prefs = new AppPreferences(getContext());

        // Collections also get the title view; both branches replace any previous adapter.
        if (!isCollection) {
            setDefaultAdapter();
        } else {
            titleText = getActivity().findViewById(R.id.txtAppTitle);
            showCollections(false);
        }
    }

    private void setDefaultAdapter() {
        adapter = new FavouriteAdapter(items, this, null);
        recyclerView.setAdapter(adapter);
    }

    public void showCollections(boolean isEdit) {

        // isEdit switches the collection adapter into its selection mode.
        adapter = new MyCollectionsSeeAllAdapter(this, items, null, isEdit);
        recyclerView.setAdapter(adapter);
    }

    public void setItems(ObservableList<Row> items, boolean flag, boolean edit) {
        this.isCollection = flag;
        this.editable = edit;
        // Whatever happens to the previous list, items ends up referring to the list passed in.
        if (this.items == null)
            this.items = new ObservableList<>();
        this.items.clear();
        this.items = items;
    }

    /**
     * Parameters come as title first, then code.
     */
    public void setSectionInfo(String sectionTitle, String sectionCode, boolean flag) {

        this.sectionTitle = sectionTitle;
        this.sectionCode = sectionCode;
        this.sectionFlag = flag;
    }

    public void setAccessInfo(boolean premium, String source) {

        this.premium = premium;
        this.source = source;
    }

    @Override
    public void onItemClick(Row row, int position) {

    }

    @Override
    public void onDownloadStateChanged(int position, DownloadCallback callback) {

        // Only collection rows and IssueVO rows are handled; any other row type is ignored.
        if (items.get(position) instanceof CollectionIssue2) {
            CollectionIssue2 issue = (CollectionIssue2) items.get(position);
            // Integer.valueOf throws NumberFormatException if the issue id string is not numeric.
            this.position = Integer.valueOf(issue.getIssueId());

            String pdfSource;
            // The source label depends on the favourite flag being exactly 1.
            if (issue.getIsFavourite() == 1)
                pdfSource = "My Favourites – Collection";
            else
                pdfSource = "My Downloads – Collection";

            // this.position carries the issue id and position the list index, so the opener can
            // refresh the right row.
            PdfOpener.getInstance().openOrDownloadPdf(getActivity(),getContext(), this.position, issue.getEditionId() + "", issue.getPublicationName(), this, position, issue, pdfSource, premium, issue.getType(), issue.getNumOfPages(),callback);
        } else if (items.get(position) instanceof IssueVO) {

            // selectedItem is kept because onSuccess and onConfirm later read its URLs
            // and details.
            selectedItem = (IssueVO) items.get(position);

            // The issue id keys both the cached PendingPaper and, later, the download request.
            this.position = selectedItem.getIssueId();

            pdfInfo = new PendingPaper(this.position, selectedItem.getPublisherName(), selectedItem.getPublicationName(), selectedItem.getCity(), selectedItem.getDate(), selectedItem.getLanguage(), source, premium);
            // Cached under the id as text; issue 42 is stored as "42".
            DownloadStateCache.getInstance().addPendingPaper(String.valueOf(this.position), pdfInfo);

            PdfOpener.getInstance().openOrDownloadPdf(getActivity(),getContext(), this.position, selectedItem.getEditionId() + "", selectedItem.getPublicationName(), this, position, selectedItem, source, premium, selectedItem.getPublisherName(), selectedItem.getPdfPages(),callback);
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            // Entering delete mode starts with an empty selection. selectedItems is created only
            // here, so onItemRemoved and the close control depend on this step having run.
            case R.id.txtDeleteAll: {
                fileManager = new AppUtils();
                selectedItems = new HashMap<>();
                database = new DatabaseHelper();

                deleteAllText.setVisibility(View.INVISIBLE);
                tempText.setVisibility(View.INVISIBLE);

                editCloseText.setText("Q");
                editCloseText.setVisibility(View.VISIBLE);
                drawerIcon.setVisibility(View.INVISIBLE);

                deleteMode = true;
                showCollections(true);
                break;
            }
            // The drawer icon acts as Back here.
            case R.id.txtDrawerIcon: {
                getActivity().onBackPressed();
                break;
            }
            // Restores the normal toolbar, forgets the selection and rebuilds the collection
            // adapter without selection mode.
            case R.id.txtEditClose: {
                tempText.setVisibility(View.INVISIBLE);
                searchIcon.setVisibility(View.VISIBLE);
                deleteAllText.setVisibility(View.VISIBLE);
                drawerIcon.setText("B");
                drawerIcon.setVisibility(View.VISIBLE);

                editCloseText.setVisibility(View.GONE);

                deleteMode = false;
                selectedItems.clear();
                showCollections(false);
                break;
            }
            // The search icon serves as the delete trigger. Helpers are created here because the
            // delete-mode control may not have been pressed.
            case R.id.txtAppSearch: {

                fileManager = new AppUtils();
                database = new DatabaseHelper();
                handleDeleteRequest();
                break;
            }
        }
    }

    private void handleDeleteRequest() {

        // A non-empty selection is deleted at once; delete mode with nothing selected shows a
        // toast; otherwise all items are offered for deletion through a dialog.
        if (selectedItems != null && selectedItems.size() > 0)
            deleteSelected();
        else {

            if (deleteMode)
                Toast.makeText(getContext(), getContext().getResources().getString(R.string.select_1_paper), Toast.LENGTH_SHORT).show();
            else {
                showDeleteDialog();
            }

        }
    }

    private void deleteSelected() {

        // Each key is an issue id. Its row is removed from the list, then its files and database
        // record are deleted under that id.
        for (int key : selectedItems.keySet()) {

            Row item = selectedItems.get(key);
            CollectionIssue2 issue = (CollectionIssue2) item;
            // Deleting a favourite sets the application-wide dataChanged flag.
            if(issue.getIsFavourite() ==1)
            {
                JioNewsTabApplication.getInstance().dataChanged = true;
            }
            items.remove(item);
            fileManager.deleteIssueFiles(getContext(), key);
            database.deleteIssue(getContext(), key);
            Toast.makeText(getContext(), "Selected " + issue.getPublicationName() + " has been deleted", Toast.LENGTH_SHORT).show();
        }
        deleteMode = false;
        // If rows remain, the normal toolbar and adapter come back; if the list is now empty the
        // activity finishes. pendingSync is set either way.
        if (items.size() > 0) {
            searchIcon.setVisibility(View.VISIBLE);
            deleteAllText.setVisibility(View.VISIBLE);
            drawerIcon.setText("B");
            drawerIcon.setVisibility(View.VISIBLE);
            editCloseText.setVisibility(View.GONE);
            selectedItems.clear();
            showCollections(false);
            JioNewsTabApplication.getInstance().pendingSync = true;
        }
        else {
            getActivity().finish();
            JioNewsTabApplication.getInstance().pendingSync = true;
        }
    }

    /**
     * The dialog reports back to onPositiveClick or onNegativeClick on this fragment.
     */
    private void showDeleteDialog() {

        ConfirmDialog confirmDialog = new ConfirmDialog();
        confirmDialog.setListener(this);
        confirmDialog.setTitle(getActivity().getResources().getString(R.string.clearDw));
        confirmDialog.setContent(getActivity().getResources().getString(R.string.delpermission), getResources().getString(R.string.yes), getResources().getString(R.string.no), false);
        confirmDialog.show(getActivity().getSupportFragmentManager(), "");
    }

    private void deleteAll() {
        // Every row must be a CollectionIssue2. Files and records are deleted per id, the list is
        // cleared once after the loop, and the activity then finishes.
        for (int i = 0; i < items.size(); i++) {
            CollectionIssue2 issue = (CollectionIssue2) items.get(i);
            fileManager.deleteIssueFiles(getContext(), Integer.valueOf(issue.getIssueId()));
            database.deleteIssue(getContext(), Integer.valueOf(issue.getIssueId()));
        }
        items.clear();
        Toast.makeText(getContext(), "All newspapers has been deleted", Toast.LENGTH_SHORT).show();
        getActivity().finish();
    }

    @Override
    public void onItemRemoved(int position) {
        // Toggles selection: the first call for an issue adds it, a second removes it, so tapping
        // issue 42 twice leaves it unselected.
        Row item = items.get(position);
        if (item instanceof CollectionIssue2) {

            int key = Integer.valueOf(((CollectionIssue2) item).getIssueId());
            if (!selectedItems.containsKey(key)) {
                selectedItems.put(key, item);
            } else {
                selectedItems.remove(key);
            }

        }
    }

    @Override
    public void onSuccess(ResultCallback result, int position) {

        DatabaseHelper dbHelper = new DatabaseHelper();
        // The result is read both as ApiResponse and as PendingDownload. Only code 200 is handled;
        // other codes are ignored.
        int responseCode = ((ApiResponse) result).getResponseCode();
        PendingDownload pendingDownload = (PendingDownload) result;
        if (responseCode == 200) {

            // Without a successful subscription nothing is queued and only the subscription error
            // is shown.
            if (pendingDownload.getSubscription().isSuccess()) {

                String storagePath =  AppController.getInstance().getScheduler().getStorageInfo().getDownloadPath();
                // The request is named after the issue id in this.position and stored under the
                // scheduler's download path.
                DownloadRequest downloadRequest = new DownloadRequest(storagePath, String.valueOf(this.position), DownloadType.JIO_DOWNLOAD_TYPE_NORMAL);
                // PDF and thumbnail both come from selectedItem, which onDownloadStateChanged must
                // have set first.
                downloadRequest.addFile(selectedItem.getPdfUrl(), -1, false);

                downloadRequest.addFile(selectedItem.getThumbnail(), -1, true);

                // the storage location is asked for before the first download
                if (!prefs.isFirstTimeDownload()) {
                    // The first-download flag is set as soon as the storage dialog is shown, not
                    // when the user confirms.
                    startDownload(downloadRequest, position, pendingDownload);
                    prefs.setFirstTimeDownload(true);
                } else {
                    try {

                        // If the download is already running or already exists, the exception is
                        // only printed. The row is still refreshed and the record still written.
                        AppController.getInstance().getDownloader().enqueue(downloadRequest);
                    } catch (DownloadInProgressException e) {
                        e.printStackTrace();
                    } catch (DownloadExistsException e) {
                        e.printStackTrace();
                    }
                    // After the refresh, a dashboard record with the subscription keys and the
                    // stored storage settings is written for selectedItem.
                    adapter.notifyItemChanged(position);
                    // update database

                    dbHelper.insertDashboardRecord(getContext(), selectedItem, pendingDownload.getSubscription().getPrivateKey() , pendingDownload.getSubscription().getContentKey() , prefs.getStoragePath(), prefs.isExternalStorage());
                }

            } else {
                AppUtils.showMessage(getActivity(), getResources().getString(R.string.subscription_error));
            }

        }
    }

    public void startDownload(DownloadRequest downloadRequest, int position, PendingDownload pendingDownload) {

        // Kept for onConfirm, which queues this request, refreshes this row and reads this
        // subscription.
        this.downloadTask = downloadRequest;
        this.downloadIndex = position;
        this.pendingItem = pendingDownload;

        StorageDialogFragment storageDialogFragment = new StorageDialogFragment();
        FragmentManager fm = getActivity().getSupportFragmentManager();
        storageDialogFragment.setListener(this);

        storageDialogFragment.show(fm, "");
    }

    /**
     * List index of the row waiting on the storage dialog, refreshed in onConfirm.
     */
    private int downloadIndex;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The adapter gets the list again before the new column count is applied.
        adapter.setItems(items);
        updateGridLayout();
    }

    @Override
    public void onError(String error, int responseCode) {
        Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // References tied to the view and to a pending download are dropped with it.
        recyclerView = null;


        items = null;
        downloadTask = null;
        pendingItem = null;
    }

    /**
     * Same column table as the other grid: 3 or 2 in portrait, 4 or 3 in landscape, tablet first.
     */
    public void updateGridLayout() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (AppUtils.isTablet(getContext())) {
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
            }
        } else {
            if (AppUtils.isTablet(getContext())) {
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
            }
        }
    }

    @Override
    public void onPositiveClick() {

        // Confirming the dialog deletes every issue and marks the data for sync.
        deleteAll();
        JioNewsTabApplication.getInstance().pendingSync =true;
    }

    @Override
    public void onNegativeClick() {

    }

    @Override
    public void onConfirm() {
        try {
            // Called from the storage dialog. It completes the first download the same way
            // onSuccess handles later ones: queue, refresh the row, write the record.
            AppController.getInstance().getDownloader().enqueue(downloadTask);
        } catch (DownloadInProgressException e) {
            e.printStackTrace();
        } catch (DownloadExistsException e) {
            e.printStackTrace();
        }
        adapter.notifyItemChanged(downloadIndex);
        // update database

        new DatabaseHelper().insertDashboardRecord(getContext(), selectedItem, pendingItem.getSubscription().getPrivateKey() , pendingItem.getSubscription().getContentKey() , prefs.getStoragePath(), prefs.isExternalStorage());
    }

    @Override
    public void onStop() {
        super.onStop();
        // The adapter is released and dropped here; onResume builds a new one.
        if(adapter !=null)
        {
          adapter.release();
          adapter=null;
        }

        prefs =null;

        // Clears the opener's callback so it no longer calls this stopped fragment.
        PdfOpener.getInstance().clearCallback();
    }
}
