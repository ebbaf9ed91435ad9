/*
 * Lists one saved collection (clippings, downloaded editions or favourite editions) in a grid and
 * lets the user delete chosen entries or everything. onViewCreated picks the collection from the
 * title and queries the database through CollectionCursorCallback, which fills the shared items
 * list and calls onResult to reverse it; the adapter is built after that. Tapping the delete-all
 * view rebuilds the adapter with deletable holders, and onItemRemoved then toggles entries in the
 * selection maps. The txtAppSearch view deletes the selection, or outside selection mode asks to
 * delete everything. Deleting all entries, or a selection that empties the list, finishes the
 * activity and sets the app-wide pendingSync flag that onResume checks.
 */
package com.galsavik.media.jionewstab.jionewspdf.mycollections.seeall;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galsavik.jionews.R;
import com.galsavik.media.framework.services.AppController;
import com.galsavik.media.framework.services.database.query.CursorCallback;
import com.galsavik.media.framework.services.external.download.callback.DownloadCallback;
import com.galsavik.media.framework.services.observer.ObservableList;
import com.galsavik.media.jionewstab.jionewspdf.listeners.ItemClickListener;
import com.galsavik.media.jionewstab.jionewspdf.listeners.ResultListener;
import com.galsavik.media.jionewstab.jionewspdf.dashboard.model.FeedItem;
import com.galsavik.media.jionewstab.jionewspdf.database.DatabaseHelper;
import com.galsavik.media.jionewstab.jionewspdf.mycollections.MyCollectionItemClickedActivity;
import com.galsavik.media.jionewstab.jionewspdf.mycollections.model.CollectionIssue2;
import com.galsavik.media.jionewstab.jionewspdf.mycollections.model.EditionGroup;
import com.galsavik.media.jionewstab.jionewspdf.seeall.SeeAllAdapter;
import com.galsavik.media.jionewstab.jionewspdf.utilities.AppUtils;
import com.galsavik.media.jionewstab.jionewspdf.utilities.ConfirmDialog;
import com.galsavik.media.jionewstab.jionewspdf.utilities.HelviticaTextView;
import com.galsavik.media.jionewstab.jionewspdf.utilities.JioNewsTabApplication;
import com.galsavik.media.mobile.apps.multirecycler.model.Row;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;

public class MyCollectionSeeAllFragment extends Fragment implements View.OnClickListener, ResultListener, ItemClickListener, ConfirmDialog.ConfirmDialogListener {

    /**
     * refreshList replaces the adapter wholesale each time the mode changes, and onDestroyView
     * sets it to null.
     */
    private SeeAllAdapter adapter;
    /**
     * Shared by the adapter and the cursor callback. loadData swaps in a new list, and onCursor
     * clears and refills it.
     */
    private ObservableList<Row> items;
    private int position;
    private RecyclerView recyclerView;
    private String title;
    private boolean selectable;
    private TextView deleteAllButton;
    private HelviticaTextView appTitle;
    private TextView drawerIcon;
    private TextView searchButton;
    private DatabaseHelper dbHelper;
    /**
     * True while the user is choosing clippings to delete. The delete-all click on the clippings
     * tab sets it, and closing selection mode or finishing a non-emptying deletion clears it.
     */
    private boolean clippingSelectionActive=false;
    /**
     * Selected clippings, keyed by title. The title is also the file name and database key used
     * when deleting.
     */
    private HashMap<String, FeedItem> selectedClippings;
    private AppUtils fileHelper;
    private boolean isClippingsTab=false;
    private boolean isDownloadsTab=false;
    /**
     * Selected edition groups, keyed by the group object itself, so tapping the same group a
     * second time removes it.
     */
    private HashMap<EditionGroup,EditionGroup> selectedEditions;
    private boolean editionSelectionActive=false;
    private TextView editCloseButton;
    private TextView tempText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.see_all_fragment_layout, container, false);
    }

    /**
     * The hosting activity calls this before the fragment is attached. title must be set before
     * onViewCreated, because setupMode compares it with string resources. Example: a position of 5
     * is stored as 4.
     */
    public void configure(int position, boolean selectable, String title) {
        this.position = position - 1;
        this.selectable = selectable;
        this.title = title;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The toolbar belongs to the activity layout, so it is looked up through getActivity()
        // rather than through the fragment's view.
        appTitle = this.getActivity().findViewById(R.id.txtAppTitle);
        appTitle.setText("" + title);
        recyclerView = view.findViewById(R.id.recyclerViewSeeAll);
        // setupMode must run before refreshList, because setupMode's loadData creates the items
        // list that refreshList hands to the adapter.
        setupToolbar();
        setupMode();
        refreshList(false);
    }

    /**
     * Setting this fragment as the click listener replaces whatever listeners the activity set on
     * these views, so every toolbar tap lands in onClick below.
     */
    private void setupToolbar() {
        Typeface font = Typeface.createFromAsset(getContext().getAssets(), "jio_news.ttf");
        this.searchButton = this.getActivity().findViewById(R.id.txtAppSearch);
        this.drawerIcon = this.getActivity().findViewById(R.id.txtDrawerIcon);
        this.deleteAllButton = this.getActivity().findViewById(R.id.txtDeleteAll);
        this.tempText = this.getActivity().findViewById(R.id.tempText);
        this.editCloseButton = this.getActivity().findViewById(R.id.txtEditClose);

        editCloseButton.setTypeface(font);
        deleteAllButton.setTypeface(font);
        drawerIcon.setTypeface(font);
        searchButton.setTypeface(font);

        deleteAllButton.setText("e");
        searchButton.setText("d");

        deleteAllButton.setVisibility(View.VISIBLE);
        tempText.setVisibility(View.INVISIBLE);
        searchButton.setVisibility(View.VISIBLE);

        deleteAllButton.setOnClickListener(this);
        drawerIcon.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        editCloseButton.setOnClickListener(this);
    }

    // Modes: 1 = clippings, 2 = downloads, 3 = favourites
    private void setupMode() {

        if (title.equalsIgnoreCase(getContext().getResources().getString(R.string.my_clippings))) {
            isClippingsTab=true;
            loadData(1);
        }else if(title.equalsIgnoreCase(getContext().getResources().getString(R.string.downloads))){
            isDownloadsTab=true;
            loadData(2);
        }
        // This check sits outside the chain above. The favourites title also sets isDownloadsTab,
        // so favourites share the editions selection and delete paths.
        if (title.equalsIgnoreCase(getContext().getResources().getString(R.string.my_favourite))) {
            isDownloadsTab=true;
            loadData(3);
        }
    }

    /**
     * Starts a fresh empty items list before each query, so an existing adapter keeps pointing at
     * the previous list until refreshList runs again. The mode passed to CollectionCursorCallback
     * decides how the cursor is parsed; any other mode starts no query and leaves the list empty.
     */
    public void loadData(int mode){
        dbHelper = new DatabaseHelper();
        items = new ObservableList<>();
        switch (mode){
            case 1:
                dbHelper.queryClippings(getContext(),new CollectionCursorCallback(1,this));
                break;
            case 2:
                dbHelper.queryDownloadsFromTable(getContext(),new CollectionCursorCallback(2,this));
                break;
            case 3:
                dbHelper.queryFavourites(getContext(),new CollectionCursorCallback(3,this));
                break;
        }
    }

    /**
     * Builds a new adapter every time because the deletable flag is fixed per adapter. Holders are
     * deletable only when showCheckBox is true on the clippings tab or on a tab that set
     * isDownloadsTab, which includes favourites.
     */
    private void refreshList(boolean showCheckBox) {
        if((isClippingsTab && showCheckBox) || (isDownloadsTab && showCheckBox)){
            adapter = new MyCollectionSeeAllAdapter(items, this, null,true);
        }else{
            adapter = new MyCollectionSeeAllAdapter(items, this, null,false);
        }
        // The layout manager is set before the adapter is attached, so the column count matches
        // the current orientation.
        updateLayoutManager();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // pendingSync is an app-wide flag that this fragment sets after deleting everything or
        // emptying the list. On return, the collection is reloaded and selection mode is left; the
        // screen either shows the refreshed list or closes if the reload came back empty.
        if(JioNewsTabApplication.getInstance().pendingSync){
            setupMode();
            if(items.size()>0){

                clippingSelectionActive=false;
                editionSelectionActive=false;
                drawerIcon.setText("B");
                deleteAllButton.setVisibility(View.VISIBLE);
                refreshList(false);
                // The flag is cleared only when the reloaded list is non-empty. On the empty path
                // it stays set.
                JioNewsTabApplication.getInstance().pendingSync=false;
            }else{
                getActivity().finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Enters selection mode. Which flag gets set follows the tab, and favourites use
            // editionSelectionActive.
            case R.id.txtDeleteAll:
                if(isClippingsTab){
                    clippingSelectionActive=true;
                }else if(isDownloadsTab){
                    editionSelectionActive=true;
                }

                fileHelper = new AppUtils();
                // The selection maps are created only here. onItemRemoved depends on
                // this, which holds because only holders built after this click are deletable.
                selectedEditions=new HashMap<>();
                selectedClippings=new HashMap<>();
                dbHelper = new DatabaseHelper();
                deleteAllButton.setVisibility(View.INVISIBLE);
                tempText.setVisibility(View.INVISIBLE);
                editCloseButton.setText("Q");
                editCloseButton.setVisibility(View.VISIBLE);
                drawerIcon.setVisibility(View.INVISIBLE);
                refreshList(true);
                break;
            case R.id.txtDrawerIcon:
                getActivity().onBackPressed();
                break;
            // Leaves selection mode, drops any chosen entries and rebuilds a non-deletable
            // adapter.
            case R.id.txtEditClose:
                deleteAllButton.setVisibility(View.VISIBLE);
                drawerIcon.setText("B");
                drawerIcon.setVisibility(View.VISIBLE);
                editCloseButton.setVisibility(View.GONE);
                if(clippingSelectionActive){
                    selectedClippings.clear();
                    clippingSelectionActive = false;
                    refreshList(false);
                }else if(editionSelectionActive){
                    editionSelectionActive=false;
                    selectedEditions.clear();
                    refreshList(false);
                }
                break;
            // The txtAppSearch view acts as the delete action. Fresh helpers are created here
            // because this view also works outside selection mode, where the delete-all click that
            // normally creates them has not happened.
            case R.id.txtAppSearch:
                fileHelper = new AppUtils();
                dbHelper = new DatabaseHelper();
                handleDeleteClick();
                break;
        }
    }

    /**
     * Takes the first case that applies: selected clippings, then selected editions, then a prompt
     * when selection mode is on but nothing is chosen. Only outside selection mode does it show
     * the confirm dialog for deleting everything. Example: in clippings selection mode with
     * nothing chosen, selectedClippings is empty and clippingSelectionActive is true, so the
     * clipping toast appears.
     */
    private void handleDeleteClick() {
        if(selectedClippings!=null && selectedClippings.size()>0){
            deleteSelectedClippings();
        }else if(selectedEditions!=null && selectedEditions.size()>0){
            deleteSelectedEditions();
        }else if(clippingSelectionActive){
            Toast.makeText(getContext(),"Please select atleast 1 clipping",Toast.LENGTH_SHORT).show();
        }else if(editionSelectionActive){
            Toast.makeText(getContext(),"Please select atleast 1 publication",Toast.LENGTH_SHORT).show();
        }else{
            showDeleteDialog();
        }
    }

    /**
     * The dialog reports back through onPositiveClick and onNegativeClick on this fragment.
     * Clippings get their own wording, and every other tab gets the downloads text.
     */
    private void showDeleteDialog() {
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setListener(this);
        if (isClippingsTab) {
            dialog.setTitle(getActivity().getResources().getString(R.string.clearCLip));
            dialog.setContent(getActivity().getResources().getString(R.string.delClippermission), getResources().getString(R.string.yes), getResources().getString(R.string.no), false);
        } else {
            dialog.setTitle(getActivity().getResources().getString(R.string.clearDw));
            dialog.setContent(getActivity().getResources().getString(R.string.delpermission), getResources().getString(R.string.yes), getResources().getString(R.string.no), false);

        }

        dialog.show(getActivity().getSupportFragmentManager(), "");
    }

    /**
     * For each selected title, removes the row from items, deletes the file and database row named
     * by that title, and shows a toast. If rows remain, the screen returns to normal mode with a
     * non-deletable adapter; otherwise the activity finishes and pendingSync is raised.
     */
    private void deleteSelectedClippings() {
        for(String key : selectedClippings.keySet()){
            FeedItem feed = selectedClippings.get(key);
            items.remove(feed);
            fileHelper.deleteDownloadedFile(getContext(), key);
            dbHelper.deleteClipping(key, getContext());
            Toast.makeText(getContext(),"Selected "+feed.getTitle() + " has been deleted",Toast.LENGTH_SHORT).show();
        }
        if(items.size()>0){
            refreshList(false);
            searchButton.setVisibility(View.VISIBLE);
            deleteAllButton.setVisibility(View.VISIBLE);
            drawerIcon.setText("B");
            drawerIcon.setVisibility(View.VISIBLE);
            editCloseButton.setVisibility(View.GONE);
            clippingSelectionActive = false;
            selectedClippings.clear();
        }else{
            // Nothing is left to show, so the screen closes and pendingSync makes the next
            // onResume check reload.
            getActivity().finish();
            JioNewsTabApplication.getInstance().pendingSync=true;
        }
    }

    /**
     * Deletes every issue in each chosen group by parsing its string id back to an int. This works
     * because the cursor callback built those ids from cursor ints. Any favourite issue among them
     * sets the app-wide dataChanged flag, and the group itself is then removed from items.
     */
    private void deleteSelectedEditions() {
        for(EditionGroup key : selectedEditions.keySet()){
        EditionGroup corresponding = selectedEditions.get(key);
            for(int i =0;i<corresponding.getItems().size();i++){
                CollectionIssue2 issue = (CollectionIssue2)corresponding.getItems().get(i);
                if(issue.getIsFavourite()==1){
                    JioNewsTabApplication.getInstance().dataChanged=true;
                }
                fileHelper.deleteIssueFile(getContext(), Integer.valueOf(issue.getIssueId()));
                dbHelper.deleteIssue(getContext(), Integer.valueOf(issue.getIssueId()));
            }
            items.remove(corresponding);
            Toast.makeText(getContext(),"Selected "+key.getPublicationName()+" has been deleted",Toast.LENGTH_SHORT).show();
        }
        if(items.size()>0){
            refreshList(false);
            searchButton.setVisibility(View.VISIBLE);
            deleteAllButton.setVisibility(View.VISIBLE);
            drawerIcon.setText("B");
            drawerIcon.setVisibility(View.VISIBLE);
            editCloseButton.setVisibility(View.GONE);
            selectedEditions.clear();
            editionSelectionActive=false;
        }else{
            getActivity().finish();
            JioNewsTabApplication.getInstance().pendingSync=true;
        }
    }

    /**
     * Walks items by index without removing anything, deleting files and database rows for each
     * row, then clears the list in one step and closes the screen. The toast wording depends on
     * whether any FeedItem was seen, and on an empty list isClipping stays false.
     */
    private void deleteAll() {
        boolean isClipping= false;
        for(int i=0;i<items.size();i++){
            if(items.get(i) instanceof FeedItem){
                deleteClipping(i);
                isClipping = true;
            }else if(items.get(i) instanceof EditionGroup){
                deleteEdition(i);
            }
        }
        items.clear();
        if(isClipping){
            Toast.makeText(getContext(),"All clippings has been deleted",Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(getContext(),"All editions has been deleted",Toast.LENGTH_SHORT).show();
        }
        getActivity().finish();
    }

    /**
     * A clipping's title serves as both file name and database key, matching how
     * deleteSelectedClippings uses the selectedClippings keys.
     */
    private void deleteClipping(int pos){
        FeedItem feed = (FeedItem)items.get(pos);
        fileHelper.deleteDownloadedFile(getContext(), feed.getTitle());
        dbHelper.deleteClipping(feed.getTitle(), getContext());
    }

    /**
     * Performs the same per-issue deletion as deleteSelectedEditions, but for one group chosen by
     * position, and it leaves items untouched.
     */
    private void deleteEdition(int pos){
        EditionGroup group = (EditionGroup)items.get(pos);
        for(int i =0;i<group.getItems().size();i++){
            CollectionIssue2 issue = (CollectionIssue2)group.getItems().get(i);
            if(issue.getIsFavourite()==1){
                JioNewsTabApplication.getInstance().dataChanged=true;
            }
            fileHelper.deleteIssueFile(getContext(), Integer.valueOf(issue.getIssueId()));
            dbHelper.deleteIssue(getContext(), Integer.valueOf(issue.getIssueId()));
        }
    }

    /**
     * Toggles the row at position in the matching selection map: the first call adds it and a
     * second call on the same row removes it. Clippings are keyed by title, so two clippings with
     * the same title share one entry.
     */
    @Override
    public void onItemRemoved(int position) {
        if(items.get(position) instanceof FeedItem){
            FeedItem feed = (FeedItem)items.get(position);
            if(!selectedClippings.containsKey(feed.getTitle())){
                selectedClippings.put(feed.getTitle(),feed);
            }else{
                selectedClippings.remove(feed.getTitle());
            }
        }else if(items.get(position) instanceof EditionGroup){
            EditionGroup group = (EditionGroup)items.get(position);
            if(!selectedEditions.containsKey(group)){
                selectedEditions.put(group,group);
            }else{
                selectedEditions.remove(group);
            }
        }
    }

    /**
     * Opens the detail screen with the tapped row as the vo extra and ctSeeAll set to true.
     */
    @Override
    public void onItemClick(Row row, int position) {
        Intent intent = new Intent(getContext(), MyCollectionItemClickedActivity.class);
        intent.putExtra("vo", row);
        intent.putExtra("ctSeeAll", true);
        startActivity(intent);
    }

    @Override
    public void onDownloadStateChanged(int position, DownloadCallback downloadCallback) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-sets the items on the current adapter and recomputes the columns for the new
        // orientation.
        adapter.setItems(items);
        updateLayoutManager();
    }

    /**
     * Column counts: portrait uses 3 on tablets and 2 on phones, landscape uses 4 on tablets and 3
     * on phones. For example, a phone rotated to landscape goes from 2 to 3 columns.
     */
    public void updateLayoutManager() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if(AppUtils.isTablet(getContext())){
                this.recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
            }else{
                this.recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
            }
        } else {
            if(AppUtils.isTablet(getContext())){
                this.recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
            }else{
                this.recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references so the fragment does not keep the destroyed view hierarchy
        // alive. Any later refreshList or onConfigurationChanged needs a recreated view.
        recyclerView = null;
        adapter = null;
    }

    @Override
    public void onPositiveClick() {
        Log.v("usage","set onPositiveClicked collection");
        // Confirmed delete-all: deleteAll finishes the activity, and pendingSync is set afterwards
        // so the next onResume check reloads.
        deleteAll();
        JioNewsTabApplication.getInstance().pendingSync=true;
    }

    @Override
    public void onNegativeClick() {
        Log.v("usage","sset onNegativeClicked collection");
    }

    /**
     * The cursor callback calls this after filling items. Each of the three modes reverses the
     * list in place, so clippings appear in reverse cursor order; any other value leaves the list
     * unchanged.
     */
    @Override
    public void onResult(int tab) {
        switch (tab)
        {
            case 1:
            case 2:
            case 3:
                Collections.reverse(items);
                break;
        }
    }
    /**
     * Turns a query cursor into rows for items. Mode 1 makes one FeedItem per row, while modes 2
     * and 3 group issues by edition id into EditionGroup rows. It writes into the enclosing
     * fragment's items and reports back through the listener once the list is built.
     */
    private class CollectionCursorCallback implements CursorCallback {

        private int mode;
        private ResultListener listener;
        public CollectionCursorCallback(int mode, ResultListener listener){
            this.mode=mode;
            this.listener=listener;
        }

        @Override
        public void onCursor(Cursor cursor) {
            // Maps each edition id to its group, so later rows of the same edition join the
            // existing group.
            HashMap<Integer,EditionGroup> issueHash = new HashMap<Integer, EditionGroup>();
            if(cursor!=null){
                // A null cursor leaves both items and the listener untouched. Otherwise the list
                // is cleared first, so a reload does not append to the old rows.
                items.clear();
                if(mode==1){
                    if (cursor.moveToFirst()) {
                        do {
                            Log.i("MyCollection", cursor.getColumnName(0));
                            FeedItem feed = new FeedItem();
                            // The clipping name becomes the title and the date becomes the
                            // subtitle. The title is later used as the delete key.
                            feed.setTitle(cursor.getString(cursor.getColumnIndex("clipping_name")));
                            feed.setSubtitle(cursor.getString(cursor.getColumnIndex("clipping_date")));
                            items.add(feed);
                        } while (cursor.moveToNext());
                        // The cursor is closed only when it had rows, but listener.onResult still
                        // runs for an empty result.
                        cursor.close();
                    }
                    listener.onResult(1);
                }else if(mode==2){
                    if(cursor.moveToFirst()){
                        do{
                            int issueId = cursor.getInt(cursor.getColumnIndex("issueId"));
                            // Builds the external page image path; for issue 42 its last two
                            // segments are 42/42.png. A row is kept only if this file or the
                            // internal copy exists.
                            String filePath = getActivity().getExternalFilesDir(null) +
                                    "/" + AppController.getInstance().getScheduler().getPreferences().getMode() + "/" + issueId + "/" + issueId + ".png";
                            if (new File(filePath).exists() || DatabaseHelper.issueFileExistsInternal(getContext(), issueId)) {
                                int editionId = cursor.getInt(cursor.getColumnIndex("editionId"));
                                int pubId = cursor.getInt(cursor.getColumnIndex("pubid"));
                                int isFavourite = cursor.getInt(cursor.getColumnIndex("isFavourite"));
                                if( isFavourite==0) {
                                    // Example: rows for issues 10 and 11 in edition 5 and issue 12
                                    // in edition 7 produce two groups, and the edition 5 group
                                    // holds issue 10 and then issue 11.
                                    if(!issueHash.containsKey(editionId)){
                                        EditionGroup obj = new EditionGroup();
                                        obj.addIssue(""+cursor.getInt(cursor.getColumnIndex("issueId")),""+editionId, cursor.getString(cursor.getColumnIndex("edition")),cursor.getString(cursor.getColumnIndex("publicationName")), cursor.getString(cursor.getColumnIndex("issueDate")),isFavourite,filePath,cursor.getInt(cursor.getColumnIndex("numOfPages")));
                                        issueHash.put(editionId,obj);
                                    }else{
                                        EditionGroup localObj = issueHash.get(editionId);
                                        localObj.addIssue(""+cursor.getInt(cursor.getColumnIndex("issueId")),""+editionId, cursor.getString(cursor.getColumnIndex("edition")),cursor.getString(cursor.getColumnIndex("publicationName")), cursor.getString(cursor.getColumnIndex("issueDate")),isFavourite,filePath,cursor.getInt(cursor.getColumnIndex("numOfPages")));
                                    }
                                }
                            }
                        }while(cursor.moveToNext());
                        // HashMap key order is unspecified, so group order does not follow cursor
                        // order. It is reversed afterwards by onResult.
                        for(Integer key:issueHash.keySet()){
                            items.add(issueHash.get(key));
                        }
                        issueHash.clear();
                        cursor.close();
                    }
                    listener.onResult(2);
                }else if(mode==3){
                    if(cursor.moveToFirst()){
                        do{
                            int issueId = cursor.getInt(cursor.getColumnIndex("issueId"));
                            // Uses the same path and existence check as mode 2.
                            String filePath = getActivity().getExternalFilesDir(null) +
                                    "/" + AppController.getInstance().getScheduler().getPreferences().getMode() + "/" + issueId + "/" + issueId + ".png";
                            if (new File(filePath).exists() || DatabaseHelper.issueFileExistsInternal(getContext(), issueId)) {
                                int editionId = cursor.getInt(cursor.getColumnIndex("editionId"));
                                int isFavourite = cursor.getInt(cursor.getColumnIndex("isFavourite"));
                                // The favourites view groups only issues flagged 1, which is the
                                // reverse of the downloads filter above.
                                if(isFavourite==1){
                                    if(!issueHash.containsKey(editionId)){
                                        EditionGroup obj = new EditionGroup();
                                        obj.addIssue(""+cursor.getInt(cursor.getColumnIndex("issueId")),""+editionId, cursor.getString(cursor.getColumnIndex("edition")),cursor.getString(cursor.getColumnIndex("publicationName")), cursor.getString(cursor.getColumnIndex("issueDate")),isFavourite,filePath,cursor.getInt(cursor.getColumnIndex("numOfPages")));
                                        issueHash.put(editionId,obj);
                                    }else{
                                        EditionGroup localObj = issueHash.get(editionId);
                                        localObj.addIssue(""+cursor.getInt(cursor.getColumnIndex("issueId")),""+editionId, cursor.getString(cursor.getColumnIndex("edition")),cursor.getString(cursor.getColumnIndex("publicationName")), cursor.getString(cursor.getColumnIndex("issueDate")),isFavourite,filePath,cursor.getInt(cursor.getColumnIndex("numOfPages")));
                                    }
                                }
                            }
                        }while(cursor.moveToNext());

                        Log.i("MyCollectionFragment",""+issueHash.size());
                        for(Integer key:issueHash.keySet()){
                            items.add(issueHash.get(key));
                        }
                        issueHash.clear();
                        cursor.close();
                    }
                    listener.onResult(3);
                }


            }
        }
    }
}
