/*
 * Describes one asset to download: the user, the asset id, its DownloadType, an optional preview
 * URL and location, and a list of files added through the chainable addFile. toJson turns only the
 * file list into {"downloadInfo":[...]}, giving url, name, size, optional and fragmented for each
 * file. DownloadManager2 stores this JSON in the downloads table, and FragmentedDownloadItem
 * parses it back. The user, asset, type and preview fields are not part of the JSON.
 */
package com.galsavik.media.framework.services.external.download2;

import android.net.Uri;

import com.galsavik.media.framework.services.external.download.tag.DownloadTag;
import com.galsavik.media.framework.services.external.download.constants.DownloadType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadRequest {

    private String userId;
    private String assetId;
    private ArrayList<DownloadFile> files;
    private DownloadTag drmConfig;
    private String previewImageUrl;
    private DownloadType downloadType;
    private String previewLocation;

    public DownloadRequest(String userId, String assetId, DownloadType downloadType) {
        this(userId, assetId, downloadType, null, null);
    }
    public DownloadRequest(String userId, String assetId, DownloadType downloadType, String previewImageUrl, String previewLocation) {
        files = new ArrayList<>();

        this.userId = userId;
        this.assetId = assetId;
        drmConfig = null;
        this.downloadType = downloadType;
        this.previewImageUrl = previewImageUrl;
        this.previewLocation = previewLocation;
    }

    /**
     * Files added this way are not fragmented.
     */
    public DownloadRequest addFile(String url, long size, boolean isOptional) {
        return addFile(url, size, isOptional, false);
    }
    /**
     * Returns this so calls can be chained; the same URL can be added more than once.
     */
    public DownloadRequest addFile(String url, long size, boolean isOptional, boolean fragmented) {
        files.add(new DownloadFile(url ,size, isOptional, fragmented));
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public String getAssetId() {
        return assetId;
    }

    /**
     * Files are written in the order they were added, so fragments are parsed back in the same
     * order.
     */
    public String toJson() {

        JSONArray downloadInfo = new JSONArray();
        for(DownloadFile file:files) {
            try {
                JSONObject jObj = new JSONObject();
                jObj.put("url", file.url);
                // The name is the URL's last path segment, so a URL whose path ends in /v/seg1.mp4
                // gets the name "seg1.mp4", and two URLs ending in the same segment share one file
                // path under the asset location.
                jObj.put("name", getFileName(file.url));
                jObj.put("size", file.size);
                jObj.put("optional", file.optional);
                jObj.put("fragmented", file.fragmented);
                downloadInfo.put(jObj);
            } catch (JSONException e) {

            }
        }

        // Serialize to final object
        JSONObject jObjType = new JSONObject();
        try {
            jObjType.put("downloadInfo", downloadInfo);
        } catch (JSONException e) {

        }
        return jObjType.toString();
    }

    private String getFileName(String url) {
        return Uri.parse(url).getLastPathSegment();
    }

    public DownloadType getDownloadType() {
        return downloadType;
    }

    /**
     * Plain holder whose fields toJson reads directly.
     */
    private class DownloadFile {
        private String url;
        private long size;
        private boolean optional;
        private boolean fragmented;

        public DownloadFile(String url, long size, boolean optional, boolean fragmented) {
            this.url = url;
            this.size = size;
            this.optional = optional;
            this.fragmented = fragmented;
        }
    }
}
