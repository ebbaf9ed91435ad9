/*
 * Parses one publisher entry from a JSON object into its ID, name, description, logo URL and
 * language, plus a list of EditionDataVO built from its "editions" array. All parsing happens in
 * the constructor; afterwards the object only exposes getters.
 */
package com.galsavik.media.jionewstab.jionewspdf.newstand.models;

import com.galsavik.media.framework.services.modelservices.DataList;
import com.galsavik.media.mobile.apps.multirecycler.model.ItemVO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsStandPublisherDataVO extends ItemVO {
    private int _publicationId;
    private String _publicationName;
    private String _publicationDesc;
    private String _publicationLogoURL;
    private String _publicationLang;
    private DataList<ItemVO> _editionDataList = new DataList<>();

    /**
     * Fields are read in order, so a JSONException stops parsing at the failing key. For example,
     * a missing "publicationName" leaves the ID, description, logo and language set, the name null
     * and the edition list empty. The exception is printed rather than rethrown, so construction
     * still completes.
     */
    public NewsStandPublisherDataVO(JSONObject jsonObject) {

        try {
            _publicationId = jsonObject.getInt("publicationId");
            _publicationDesc = jsonObject.getString("publicationDescription");
            _publicationLogoURL = jsonObject.getString("publicationlogoIcon");
            _publicationLang = jsonObject.getString("publicationlang");
            _publicationName = jsonObject.getString("publicationName");

            JSONArray jsonArray = jsonObject.getJSONArray("editions");
            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject jsonData = jsonArray.getJSONObject(j);
                // Editions without an "issue" object are skipped. For the others, the issue
                // supplies every field except state, which comes from the outer edition entry. If
                // a later edition fails, the editions added before it are kept.
                if (jsonData.has("issue")) {
                    JSONObject issueData = jsonData.getJSONObject("issue");

                    _editionDataList.add(new EditionDataVO.EditionDataBuilder()
                            .setEditionCity(issueData.getString("city"))
                            .setEditionDate(issueData.getString("date"))
                            .setEditionID(issueData.getInt("editionId"))
                            .setEditionIssueId(issueData.getInt("issueId"))
                            .setEditionLang(issueData.getString("language"))
                            .setIssuePdfPages(issueData.getInt("issuePdfPages"))
                            .setEditionEncrpPDFUrl(issueData.getString("encryptedPdfUrl"))
                            .setEditionName(issueData.getString("publicationName"))
                            .setEditionThumbnailURL(issueData.getString("thumbnail"))
                            .setEditionState(jsonData.getString("state"))
                            .build());
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int get_publicationId() {
        return _publicationId;
    }

    public String get_publicationName() {
        return _publicationName;
    }

    public String get_publicationDesc() {
        return _publicationDesc;
    }

    public String get_publicationLogoURL() {
        return _publicationLogoURL;
    }

    public String get_publicationLang() {
        return _publicationLang;
    }

    public DataList<ItemVO> get_editionDataList() {
        return _editionDataList;
    }

}
