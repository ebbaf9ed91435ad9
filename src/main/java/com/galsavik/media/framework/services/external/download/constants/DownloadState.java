/*
 * Persisted state of a download item with integer codes 1 to 6, where fromCode maps a stored code
 * back to its constant.
 */
package com.galsavik.media.framework.services.external.download.constants;

public enum DownloadState {

	IN_QUE(1),
	IN_PROGRESS(2),
	COMPLETED(3),
	FAILED_IN_QUE(4),
	FAILED_REMOVED(5),
    PAUSED(6);
	
	private int code;
	
	private DownloadState(int code) {
		this.code = code;
	}
	public int getCode() {
		return this.code;
	}
	public static DownloadState fromCode(int code) {
		switch(code) {
		case 1: return IN_QUE;
		case 2: return IN_PROGRESS;
		case 3: return COMPLETED;
		case 4: return FAILED_IN_QUE;
		case 5: return FAILED_REMOVED;
        case 6: return PAUSED;
		// Any code outside 1 to 6, such as 0, maps to COMPLETED instead of failing.
		default: return COMPLETED;
		}
	}
}
