/*
 * Holds a cache file key and the text to write there, passed from CacheWriter.execute into its
 * WriteTask.
 */
package com.galsavik.media.framework.services.external.cache;

class FileWriteRequest {
	private String path, content;

	FileWriteRequest(String path, String content) {
		this.path = path;
		this.content = content;
	}

	String getPath() {
		return path;
	}

	String getContent() {
		return content;
	}
}
