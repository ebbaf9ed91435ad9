/*
 * Turns a web-service result into a list of IssueVO rows that observers can watch. onResult walks
 * result.data, builds one IssueVO per entry through IssueVO.Builder and appends it to a single
 * ObservableList created once in the constructor. getIssues hands out that same instance, so
 * anyone holding it sees every later reload.
 */
package com.galsavik.media.jionewstab.jionewspdf.newstand.loaders;

import android.util.Log;

import com.galsavik.media.framework.services.external.webservice.ResultCallback;
import com.galsavik.media.jionewstab.jionewspdf.listeners.ApiResponse;
import com.galsavik.media.framework.services.observer.ObservableList;
import com.galsavik.media.mobile.apps.multirecycler.model.Row;
import com.galsavik.media.jionewstab.jionewspdf.newstand.models.IssueVO;

import org.json.JSONArray;
import org.json.JSONObject;

public class IssueLoader implements ResultCallback, ApiResponse {

    /**
     * Same instance for the loader's whole lifetime; onResult clears and refills it rather than
     * replacing it.
     */
    private ObservableList<Row> issues;

    public IssueLoader() {
        this.issues = new ObservableList<>();
    }

    @Override
    public void onResult(Object o) {
        // Results of any other type are ignored, and the list keeps its old contents.
        if (o instanceof JSONObject) {
            try {
                // Cleared before parsing, so an exception part-way leaves only the entries built
                // before the failing one; e.g. if entry 3 of 5 lacks "city", entries 1 and 2
                // remain.
                issues.clear();
                JSONObject jsonObject = (JSONObject) o;
                JSONArray issueArray = jsonObject.getJSONObject("result").getJSONArray("data");

                for (int i = 0; i < issueArray.length(); i ++) {
                    JSONObject and = issueArray.getJSONObject(i);
                    String p;
                    // Only publisherName and section are optional here; every other key read below
                    // throws if absent, which ends the loop.
                    if (and.has("publisherName")) {
                        p = and.optString("publisherName");
                    } else {
                        p = "unknown";
                    }
                    // section is set after build() because it is not a Builder field; optString
                    // yields "" when the key is absent.
                    IssueVO issueVO = new IssueVO.Builder().
                            setCity(and.getString("city")).
                            setDate(and.getString("date")).
                            setEditionId(and.getInt("editionId")).
                            setIssueId(and.getInt("issueId")).
                            setLanguage(and.getString("language")).
                            setPdfPages(and.getInt("issuePdfPages")).
                            setPdfUrl(and.getString("encryptedPdfUrl")).
                            setPublicationName(and.getString("publicationName")).
                            setPublisherName(p).
                            setThumbnail(and.getString("thumbnail")).
                            setThumbnailPreprod(and.getString("thumbnail_preprod")).
                            setState(and.getString("state")).
                            setPublicationId(and.getInt("publicationId")).
                            build().setSection(and.optString("section"));

                    issues.add(issueVO);
                }

            } catch (Exception e) {
                Log.e("",e.getMessage());
            }
        }
    }

    @Override
    public int getResponseCode() {
        // Fixed code that differs from the other loaders, which return 100 and 200.
        return 300;
    }

    public ObservableList<Row> getIssues() {
        return issues;
    }

}
