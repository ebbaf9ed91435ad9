/*
 * Represents one issue parsed from a JSON object, as a Row for the multi-recycler list. The
 * constructor reads every field once and the getters only expose them. Equality and hashing rest
 * on issueId alone.
 */
package com.galsavik.media.jionewstab.jionewspdf.dashboard.model;

import com.galsavik.media.mobile.apps.multirecycler.model.Row;

import org.json.JSONObject;

public class Issue extends Row {

	private int issueId;
	private int pages;
	private String publicationName;
	private int progress;
	private String city;
	private String language;
	private String date;
	private String editionId;
	private String encryptedPdfUrl;
	private String thumbnail;
	private String publicationId;
	private String lastModifiedDate;
	private String languageName;
	private boolean downloaded = false;
	private String publisherName = "unknown";

	/**
	 * optInt and optString fill a missing key with 0 or an empty string, so an issue without
	 * "issueId" gets id 0 and equals any other such issue. publisherName keeps "unknown" unless
	 * the key is present. progress and downloaded always start at 0 and false.
	 */
	public Issue(JSONObject object) {
		try {
			issueId = object.optInt("issueId");
			pages = object.optInt("issuePdfPages");
			publicationName = object.optString("publicationName");
			city = object.optString("city");
			if(object.has("publisherName")) {
				publisherName = object.optString("publisherName");
			}
			languageName = object.optString("lanuageName");
			language = object.optString("language");
			date = object.optString("date");
			editionId = object.optString("editionId");
			publicationId = object.optString("publicationid");
			encryptedPdfUrl = object.optString("encryptedPdfUrl");
			thumbnail = object.optString("thumbnail");
			lastModifiedDate = object.optString("lastModifiedDate");
			progress = 0;
			downloaded = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getIssueId() {
		return issueId;
	}

	public int getPages() {
		return pages;
	}

	public String getPublicationName() {
		return publicationName;
	}

	public String getCity() {
		return city;
	}

	public String getLanguage() {

		return language;

	}

	public String getPublisherName() {
		return publisherName;
	}

	/**
	 * Matches Edition's rule: same issueId means equal, and hashCode returns that id so hash-based
	 * collections treat them as one.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		Issue issue = (Issue) o;

		if (issueId != issue.issueId)
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		return issueId;
	}

	public String getDate() {
		return date;
	}

	public String getEditionId() {
		return editionId;
	}

	/**
	 * Returns the value read from the "encryptedPdfUrl" key.
	 */
	public String getPdfUrl() {
		return encryptedPdfUrl;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public String getPublicationId() {
		return publicationId;
	}

}
