/*
 * A DownloadItem made of several files, built from the JSON that DownloadRequest.toJson writes and
 * DownloadItemLoader reads back. The parent constructor sets assetLocation first; the fragments
 * field initializer then runs, and parseFragments runs last, so the list exists and each
 * fragment's path can be resolved under assetLocation. Each element of the "downloadInfo" array
 * becomes a Fragment2 holding its URL, target path, size and optional and fragmented flags, plus
 * downloaded, completed and paused fields that can be changed later. Parse errors are swallowed: a
 * bad element is skipped, and JSON with no "downloadInfo" array leaves the list empty.
 */
package com.galsavik.media.framework.services.external.download.model;

import com.galsavik.media.framework.services.external.download.constants.DownloadState;
import com.galsavik.media.framework.services.external.download.constants.DownloadType;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentedDownloadItem extends DownloadItem {

    private ArrayList<Fragment2> fragments = new ArrayList<>();

    public FragmentedDownloadItem(long downloadId, String assetId, String assetLocation, String userId, String key, DownloadState state, DownloadType downloadType, String fragmentJson) {
        super(downloadId, assetId, assetLocation, userId, key, state, downloadType);
        parseFragments(fragmentJson);
    }

    private void parseFragments(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // A missing or non-array "downloadInfo" throws here, and the outer catch leaves
            // fragments empty.
            JSONArray jsonArray = jsonObject.getJSONArray("downloadInfo");

            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject jObj = (JSONObject) jsonArray.get(i);
                    String url = jObj.getString("url");
                    // The stored name is joined to assetLocation, so assetLocation "/data/a1" and
                    // name "seg.mp4" give "/data/a1/seg.mp4"; two files with the same name map to
                    // the same path.
                    String path = new File(assetLocation, jObj.getString("name")).getAbsolutePath();
                    long size = jObj.getLong("size");
                    // url, name, size and optional are required, and an element missing any of
                    // them is skipped; fragmented defaults to false when absent.
                    boolean optional = jObj.getBoolean("optional");
                    boolean fragmented = jObj.optBoolean("fragmented", false);

                    fragments.add(new Fragment2(url, path, size, optional, fragmented));
                } catch (JSONException e) {

                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Returns the live list, so changes made to it or its fragments are seen by this item.
     */
    public ArrayList<Fragment2> getFragments() {
        return fragments;
    }

    /**
     * Inner class, so each fragment is bound to the item that parsed it.
     */
    public class Fragment2 {
        private String url;
        private String filePath;
        private long size;
        private boolean optional;
        private boolean completed;
        private boolean paused;

        private boolean fragmentedFlag;
        private long startOffset;
        private long endOffset;

        /**
         * Byte count set through setDownloaded; it starts at zero.
         */
        private long downloaded;

        /**
         * Offsets default to 0 and size, covering the whole file.
         */
        public Fragment2(String url, String filePath, long size, boolean optional, boolean fragmented) {
            this(url, filePath, size, optional, fragmented, 0, size);
        }

        public Fragment2(String url, String filePath, long size, boolean optional, boolean fragmented, long startOffset, long endOffset) {
            this.url = url;
            this.filePath = filePath;
            this.size = size;
            this.optional = optional;
            fragmentedFlag = fragmented;
            this.startOffset = startOffset;
            this.endOffset = endOffset;
        }

        public String getUrl() {
            return url;
        }

        public String getFilePath() {
            return filePath;
        }

        public long getSize() {
            return size;
        }

        public long getDownloaded() {
            return downloaded;
        }

        public void setDownloaded(long downloaded) {
            this.downloaded = downloaded;
        }

        public boolean isCompleted() {
            return completed;
        }

        public void setCompleted(boolean completed) {
            this.completed = completed;
        }

        public boolean isPaused() {
            return paused;
        }

        public void setPaused(boolean paused) {
            this.paused = paused;
        }

        public boolean isOptional() {
            return optional;
        }

        public boolean isFragmented() {
            return fragmentedFlag;
        }

        /**
         * Lets the size taken from the JSON be replaced after parsing.
         */
        public void setSize(long size) {
            this.size = size;
        }
    }
}
