/*
 * Holds one newspaper edition as a Row for the multi-recycler list. It carries the edition's id,
 * date, name, cover and PDF addresses, counts and a downloaded flag. Identity is defined by
 * editionId alone.
 */
package com.galsavik.media.jionewstab.jionewspdf.dashboard.model;

import com.galsavik.media.mobile.apps.multirecycler.model.Row;

public class Edition extends Row {

	private int editionId;
	private String date;
	private String name;
	private String title;
	private String coverUrl;
	private int position;
	private int version;
	private int sortOrder;
	private int pageCount;
	private boolean downloaded;
	private String pdfUrl;
	private String code;
	private String lastModifiedDate;

	/**
	 * Two editions are equal when their editionId values match, whatever their other fields hold.
	 * hashCode returns that same id, so a hash set keeps one entry per id.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		Edition edition = (Edition) o;
		if (editionId != edition.editionId)
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		return editionId;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public void setPosition(int position) {
		this.position = position;
	}


	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	

	public void setName(String name) {
		this.name = name;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getEditionId() {
		return editionId;
	}

	public void setCode(String code) {
		this.code = code;
	}
	public void setEditionId(int editionId) {
		this.editionId = editionId;
	}

	public void setPdfUrl(String pdfUrl) {
		this.pdfUrl = pdfUrl;
	}

	/**
	 * The int flag is turned into a boolean: 0 gives false and any other value, such as 1 or -1,
	 * gives true.
	 */
	public void setDownloaded(int downloaded) {
		if(downloaded ==0 ) {
			this.downloaded = false;
		} else {
			this.downloaded = true;
		}
	}

	public String getPdfUrl() {
		return pdfUrl;
	}

	public String getLastModifiedDate() {
		return lastModifiedDate;
	}

	public void setLastModifiedDate(String lastModifiedDate) {
		this.lastModifiedDate = lastModifiedDate;
	}
}
