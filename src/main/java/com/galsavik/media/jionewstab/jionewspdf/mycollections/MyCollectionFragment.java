/*
 * Shows the user's saved clippings, favourite issues and downloaded issues as sections of a
 * multi-row list, and opens detail or see-all screens from it. Each database query gets a
 * CollectionLoadCallback tagged with a step number. The callback fills the fragment's shared lists
 * from the cursor and then calls onResult with that step, which turns the list into a section or
 * acts on it. loadCollections resets all lists and starts steps 1 to 3, and step 2 either puts the
 * sections on screen or shows the empty message. Step 4, started from onCreate, reads downloads
 * for the auto-clear limit, and reloads happen on resume, when the page becomes visible, and after
 * a selection callback.
 */
package com.galsavik.media.jionewstab.jionewspdf.mycollections;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsavik.jionews.R;
import com.galsavik.media.framework.services.AppController;
import com.galsavik.media.framework.services.database.query.CursorCallback;
import com.galsavik.media.framework.services.observer.ObservableList;
import com.galsavik.media.jionewstab.jionewspdf.listeners.ResultListener;
import com.galsavik.media.jionewstab.jionewspdf.dashboard.fragments.DrawerFragment;
import com.galsavik.media.jionewstab.jionewspdf.dashboard.model.Edition;
import com.galsavik.media.jionewstab.jionewspdf.dashboard.model.FeedItem;
import com.galsavik.media.jionewstab.jionewspdf.database.DatabaseHelper;
import com.galsavik.media.jionewstab.jionewspdf.database.OldUserDownloadsDataFetchService;
import com.galsavik.media.jionewstab.jionewspdf.g.NewstandAdapter;
import com.galsavik.media.jionewstab.jionewspdf.mycollections.model.EditionGroup;
import com.galsavik.media.jionewstab.jionewspdf.mycollections.seeall.MyCollectionSeeAllActivity;
import com.galsavik.media.jionewstab.jionewspdf.newstand.models.PlaceholderRow;
import com.galsavik.media.jionewstab.jionewspdf.utilities.AppPreferences;
import com.galsavik.media.jionewstab.jionewspdf.utilities.AppUtils;
import com.galsavik.media.jionewstab.jionewspdf.utilities.DownloadStateCache;
import com.galsavik.media.jionewstab.jionewspdf.utilities.HelviticaTextView;
import com.galsavik.media.jionewstab.jionewspdf.utilities.JioNewsTabApplication;
import com.galsavik.media.mobile.apps.multirecycler.ItemClickListener;
import com.galsavik.media.mobile.apps.multirecycler.ItemSelectListener;
import com.galsavik.media.mobile.apps.multirecycler.MultiRecycler;
import com.galsavik.media.mobile.apps.multirecycler.model.Row;
import com.galsavik.media.mobile.apps.multirecycler.model.Section;

import java.io.File;
import java.util.HashMap;

public class MyCollectionFragment extends Fragment implements ResultListener, DrawerFragment.SectionSelectListener, ItemSelectListener, ItemClickListener {
    private Context context;
    private MultiRecycler recyclerView;
    private TextView titleView;
    private TextView calendarDateView;
    private TextView toolbarDateView;
    private ImageView appCenterIconView;
    /**
     * Last value passed to setUserVisibleHint; onResume reads it to decide whether to reset the
     * activity's toolbar views.
     */
    private boolean isUserVisible;
    private RelativeLayout noContentLayout;
    private TextView noContentMessageView;

    /**
     * Sections handed to the recycler, rebuilt on each load and filled by steps 1, 3 and 2 in the
     * order their callbacks call onResult.
     */
    private ObservableList<Section> rowSections;

    /**
     * Row lists written by the inner callbacks. loadCollections replaces them, so a callback adds
     * to whichever list the field holds when it runs; downloads also receives the Edition objects
     * from step 4.
     */
    private ObservableList<Row> clippings, favourites, downloads;
    /**
     * Created either here in onCreate or in setUserVisibleHint, and replaced by a new helper on
     * every visibility hint.
     */
    private DatabaseHelper database;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("MyCollectionFragment", "onCreate");
        downloads = new ObservableList<>();
        // The visibility hint can arrive before onCreate and already create the helper; this check
        // keeps that one instead of making a second.
        if (database == null) {
            database = new DatabaseHelper();
        }
        // Step 4 reads downloads as flat Edition objects, and its result then goes to
        // showDownloadLimit.
        database.queryDownloadsFromTable(getContext(), new CollectionLoadCallback(4, this));
        // Downloads kept by the older version of the app are moved into the current table, once a user
        AppPreferences preferences = new AppPreferences(getContext());
        // The flag is written as soon as the service is started, without waiting for any result
        // from it.
        if (!preferences.isOldDownloadsMoved(preferences.getUserId())) {
            getContext().startService(new Intent(getContext(), OldUserDownloadsDataFetchService.class));
            preferences.setOldDownloadsMoved(preferences.getUserId());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.i("MyCollectionFragment", "onAttach");
        this.context = context;
    }

    /**
     * Resets the section and row lists, then queries step 1 (clippings), step 3 (favourites) and
     * step 2 (downloads). Step 2 is requested last; its handler checks all three lists and is the
     * only step that pushes rowSections to the recycler.
     */
    public void loadCollections() {
        // clearing list if exist
        rowSections = new ObservableList<>();
        clippings = new ObservableList<>();
        favourites = new ObservableList<>();
        downloads = new ObservableList<>();

        database.queryClippings(getContext(), new CollectionLoadCallback(1, this));
        database.queryFavourites(getContext(), new CollectionLoadCallback(3, this));
        database.queryDownloadsFromTable(getContext(), new CollectionLoadCallback(2, this));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Log.i("MyCollectionFragment", "onCreateView");
        return inflater.inflate(R.layout.my_collection_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.i("MyCollectionFragment", "onViewCreated");
        recyclerView = view.findViewById(R.id.newsStandRecyclerView);
        // This fragment receives both single-row taps and whole-section selections from the
        // recycler.
        recyclerView.setup(new NewstandAdapter(), this, this);
        // The title, date and icon views belong to the host activity's toolbar, not to this
        // layout, so they are looked up through getActivity(); the title stops reacting to taps
        // here.
        titleView = getActivity().findViewById(R.id.txtAppTitle);
        titleView.setClickable(false);
        titleView = getActivity().findViewById(R.id.txtAppTitle);
        calendarDateView = getActivity().findViewById(R.id.txtDateCalender);
        toolbarDateView = getActivity().findViewById(R.id.txtToolbarDate);
        appCenterIconView = getActivity().findViewById(R.id.app_center_icon);
        noContentLayout = view.findViewById(R.id.rlNoContent);
        noContentMessageView = view.findViewById(R.id.txtNoContentMessage);
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.i("MyCollectionFragment", "onResume");
        if (isUserVisible) {
            Log.i("MyCollectionFragment", "onResume visible");

            // Only the visible page resets the toolbar views, but the collections are reloaded
            // either way.
            updateHeaderVisibility();
        }
        loadCollections();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A fresh helper on each hint call, so database is already set even when the hint comes
        // before onCreate.
        database = new DatabaseHelper();
        isUserVisible = isVisibleToUser;
        if (isVisibleToUser && getActivity() != null) {
            Log.i("MyCollectionFragment", "setUserVisibleHint true");
            updateHeaderVisibility();
            // Before onViewCreated the views used by step 2 are unbound. onResume loads later.
            if (getView() != null) {
                loadCollections();
            }
            // Registers this fragment in DrawerFragment's static dismissListener field each time
            // the page becomes visible to the user.
            DrawerFragment.dismissListener = this;
        }
    }

    /**
     * Acts only when all four toolbar views were found; before onViewCreated they are null and
     * nothing changes. It leaves only the title shown.
     */
    private void updateHeaderVisibility() {
        if (titleView != null && toolbarDateView != null && calendarDateView != null && appCenterIconView != null) {
            calendarDateView.setVisibility(View.GONE);
            toolbarDateView.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
            appCenterIconView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(View view, Row row) {
        Intent intent = new Intent(getContext(), MyCollectionItemClickedActivity.class);
        intent.putExtra("vo", row);
        intent.putExtra("ctSeeAll", false);
        startActivity(intent);
    }

    @Override
    public void onResult(int step) {
        switch (step) {
            case 1:
                // Reversed so that the record that came last from the cursor leads the row.
                java.util.Collections.reverse(clippings);
                rowSections.add(new PlaceholderRow(getString(R.string.my_clippings), 1, clippings, 5));
                break;
            case 2:
                // The empty state shows only when all three lists are empty at this moment.
                // Otherwise the downloads section is appended and every section collected so far
                // replaces the recycler's old rows.
                if (clippings.isEmpty() && downloads.isEmpty() && favourites.isEmpty()) {
                    noContentLayout.setVisibility(View.VISIBLE);
                    noContentMessageView.setText(getContext().getResources().getString(R.string.no_download_found));
                    recyclerView.setVisibility(View.GONE);
                } else {
                    java.util.Collections.reverse(downloads);
                    rowSections.add(new PlaceholderRow("" + getString(R.string.downloads), 3, downloads, 6));
                    noContentLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    recyclerView.clearRows();
                    recyclerView.setRows(rowSections);

                }
                break;
            case 3:
                java.util.Collections.reverse(favourites);
                rowSections.add(new PlaceholderRow(getString(R.string.my_favourite), 2, favourites, 4));
                break;
            case 4:
                // Step 4 builds no section; it only applies the user's download limit to the
                // downloads list.
                showDownloadLimit();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemSelected(Section section) {
        Intent intent = new Intent(getActivity(), MyCollectionSeeAllActivity.class);
        intent.putExtra("title", section.getTitle());
        intent.putExtra("rowVO", section);
        startActivity(intent);
    }

    @Override
    public void onItemSelected(int position) {
        Log.v("usage", "delete");
        loadCollections();
    }

    /**
     * Reads one query's cursor into the fragment's lists according to loadType, then reports the
     * same number back through listener.onResult. As an inner class it writes straight into the
     * fragment's list fields.
     */
    private class CollectionLoadCallback implements CursorCallback {
        private ResultListener listener;
        private int loadType;


        public CollectionLoadCallback(int loadType, ResultListener listener) {
            this.loadType = loadType;
            this.listener = listener;
        }

        @Override
        public void onCursor(Cursor cursor) {
            // Groups issues by editionId for steps 2 and 3. It is a plain HashMap, so the groups
            // come out in hash order, not in cursor order.
            HashMap<Integer, EditionGroup> linkedHashMap = new HashMap<>();
            if (cursor != null) {
                // type 1 for clippings, 2 for download and 3 for favourites

                if (loadType == 1) {
                    if (cursor.moveToFirst()) {
                        do {
                            Log.i("MyCollection", cursor.getColumnName(0));
                            // Each clipping becomes a FeedItem, with its name as title and its
                            // date as subtitle.
                            FeedItem feedItem = new FeedItem();
                            feedItem.setTitle(cursor.getString(cursor.getColumnIndex("clipping_name")));
                            feedItem.setSubtitle(cursor.getString(cursor.getColumnIndex("clipping_date")));
                            clippings.add(feedItem);
                        }
                        while (cursor.moveToNext());
                        cursor.close();
                    }
                    // Reported even when the cursor has no rows, so an empty clippings section is
                    // still added.
                    listener.onResult(1);
                } else if (loadType == 2) {
                    if (cursor.moveToFirst()) {
                        do {
                            int issueId = cursor.getInt(cursor.getColumnIndex("issueId"));
                            // Cover path is the issue's download folder, then the user id, the
                            // issue id and issueId.png; for issue 42 and user u that is
                            // <base>/u/42/42.png.
                            String file = DownloadStateCache.getInstance().loadDownloadPath(getContext(), issueId) + "/" + AppController.getInstance().getScheduler().getSession().getUserId() + "/" +
                                    issueId + "/" + issueId + ".png";
                            File fileElement = new File(file);
                            // A row counts only if that cover file exists or DatabaseHelper finds
                            // the issue in internal storage; all other rows are skipped.
                            if (fileElement.exists() || DatabaseHelper.issueFileExistsInternal(getContext(), issueId)) {
                                Integer edition = cursor.getInt(cursor.getColumnIndex("editionId"));
                                int pubId = cursor.getInt(cursor.getColumnIndex("pubid"));
                                int favourite = cursor.getInt(cursor.getColumnIndex("isFavourite"));
                                // Only non-favourites go here. Step 3 keeps isFavourite == 1, so
                                // an issue lands in one of the two sections, and any other value
                                // in neither.
                                if (favourite == 0) {
                                    // The first issue of an edition starts a new group and later
                                    // ones join it, so three downloaded issues of one edition
                                    // yield one group of three.
                                    if (!linkedHashMap.containsKey(edition)) {
                                        EditionGroup editionGroup = new EditionGroup();
                                        editionGroup.addIssue("" + Integer.toString(cursor.getInt(cursor.getColumnIndex("issueId"))), "" + edition, cursor.getString(cursor.getColumnIndex("edition")),
                                                cursor.getString(cursor.getColumnIndex("publicationName")), cursor.getString(cursor.getColumnIndex("issueDate")),
                                                favourite, file, cursor.getInt(cursor.getColumnIndex("numOfPages")));
                                        linkedHashMap.put(edition, editionGroup);
                                    } else {
                                        EditionGroup editionGroup = linkedHashMap.get(edition);
                                        editionGroup.addIssue("" + Integer.toString(cursor.getInt(cursor.getColumnIndex("issueId"))), "" + edition, cursor.getString(cursor.getColumnIndex("edition")),
                                                cursor.getString(cursor.getColumnIndex("publicationName")), cursor.getString(cursor.getColumnIndex("issueDate")),
                                                favourite, file, cursor.getInt(cursor.getColumnIndex("numOfPages")));
                                    }
                                }
                            }
                        } while (cursor.moveToNext());
                        // Groups are added only after the whole cursor is read, since the issues
                        // of one edition may be spread across rows.
                        for (Integer key : linkedHashMap.keySet()) {
                            downloads.add(linkedHashMap.get(key));
                        }
                        linkedHashMap.clear();
                        cursor.close();
                    }
                    // Also reported for an empty cursor, so step 2 still decides between the empty
                    // message and the list.
                    listener.onResult(2);
                } else if (loadType == 3) {
                    if (cursor.moveToFirst()) {
                        do {
                            int issueId = cursor.getInt(cursor.getColumnIndex("issueId"));
                            String file = DownloadStateCache.getInstance().loadDownloadPath(getContext(), issueId) + "/" + AppController.getInstance()
                                    .getScheduler().getSession().getUserId() + "/" + issueId + "/" + issueId + ".png";
                            File fileElement = new File(file);
                            if (fileElement.exists() || DatabaseHelper.issueFileExistsInternal(getContext(), issueId)) {
                                Integer edition = cursor.getInt(cursor.getColumnIndex("editionId"));
                                int favourite = cursor.getInt(cursor.getColumnIndex("isFavourite"));
                                // Same grouping as step 2, but this pass keeps only the issues
                                // marked as favourite.
                                if (favourite == 1) {
                                    if (!linkedHashMap.containsKey(edition)) {
                                        EditionGroup editionGroup = new EditionGroup();
                                        editionGroup.addIssue("" + Integer.toString(cursor.getInt(cursor.getColumnIndex("issueId"))), "" + edition, cursor.getString(cursor.getColumnIndex("edition")),
                                                cursor.getString(cursor.getColumnIndex("publicationName")), cursor.getString(cursor.getColumnIndex("issueDate")),
                                                favourite, file, cursor.getInt(cursor.getColumnIndex("numOfPages")));
                                        linkedHashMap.put(edition, editionGroup);
                                    } else {
                                        EditionGroup editionGroup = linkedHashMap.get(edition);
                                        editionGroup.addIssue("" + Integer.toString(cursor.getInt(cursor.getColumnIndex("issueId"))), "" + edition, cursor.getString(cursor.getColumnIndex("edition")),
                                                cursor.getString(cursor.getColumnIndex("publicationName")), cursor.getString(cursor.getColumnIndex("issueDate")),
                                                favourite, file, cursor.getInt(cursor.getColumnIndex("numOfPages")));
                                    }
                                }
                            }
                        }
                        while (cursor.moveToNext());
                        Log.i("MyCollectionFragment", "" + linkedHashMap.size());
                        for (Integer key : linkedHashMap.keySet()) {
                            favourites.add(linkedHashMap.get(key));
                        }
                        linkedHashMap.clear();
                        cursor.close();
                    }
                    listener.onResult(3);
                } else {
                    // Every other load type, in practice step 4, builds one flat Edition per
                    // issue, with no grouping and no favourite filter.
                    if (cursor.moveToFirst()) {
                        do {
                            int issueId = cursor.getInt(cursor.getColumnIndex("issueId"));
                            // Uses the row's own downloadpath column as base instead of
                            // DownloadStateCache, and accepts only a file on disk, without the
                            // internal-storage check.
                            String downloadFile = cursor.getString(cursor.getColumnIndex("downloadpath")) + "/" +
                                    AppController.getInstance().getScheduler().getSession().getUserId() + "/" + issueId + "/" + issueId + ".png";
                            File fileObj = new File(downloadFile);
                            Edition edition = new Edition();
                            if (fileObj.exists()) {
                                edition.setEditionId(cursor.getInt(cursor.getColumnIndex("issueId")));
                                edition.setCoverUrl(downloadFile);
                                edition.setName(cursor.getString(cursor.getColumnIndex("edition")));
                                edition.setDate(cursor.getString(cursor.getColumnIndex("issueDate")));
                                edition.setTitle(cursor.getString(cursor.getColumnIndex("publicationName")));
                                edition.setPosition(cursor.getInt(cursor.getColumnIndex("lastReadPage")));
                                edition.setPageCount(cursor.getInt(cursor.getColumnIndex("numOfPages")));
                                edition.setDownloaded(cursor.getInt(cursor.getColumnIndex("isDownload")));
                                // The sort order field receives the isFavourite value from the
                                // row.
                                edition.setSortOrder(cursor.getInt(cursor.getColumnIndex("isFavourite")));
                                edition.setLastModifiedDate(cursor.getString(cursor.getColumnIndex("lastModifiedDate")));
                                // Goes into the shared downloads list that showDownloadLimit later
                                // passes to applyDownloadLimit.
                                downloads.add(edition);
                            }
                        } while (cursor.moveToNext());
                        Log.i("MyCollectionFragment", downloads.size() + " ");
                        cursor.close();
                    }
                    listener.onResult(4);
                }
            }
        }
    }

    /**
     * Reads the current user's auto-clear tag. An empty tag or "0" does nothing; a tag such as
     * "10" calls applyDownloadLimit with the current downloads list and 10.
     */
    private void showDownloadLimit() {
        AppUtils appUtils = new AppUtils();
        String downLoadLimit = JioNewsTabApplication.store.getAutoclearTag(AppController.getInstance().getScheduler().getSession().getUserId());
        if (downLoadLimit.length() > 0 && Integer.parseInt(downLoadLimit) != 0) {
            appUtils.applyDownloadLimit(getActivity(), downloads, Integer.parseInt(downLoadLimit));
        }
    }
}
