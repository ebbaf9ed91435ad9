/*
 * Builds cache file names for JSON responses from a base URL plus its parameters, and writes JSON
 * text to a file taken from the logger's file store. Both buildUrl overloads add a query string
 * only when params is non-null, then pass the result through Utils.toFileName with a ".json"
 * suffix. saveToFile is synchronized on the instance, so two saves through one cache run one after
 * the other.
 */
package com.galsavik.media.framework.services.external.cache2;

import android.content.Context;

import com.galsavik.media.framework.services.AppController;
import com.galsavik.media.framework.services.external.util.Utils;
import com.galsavik.media.framework.services.external.webservice.RequestManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONObject;

public class JsonCache {
	private RequestManager service;
	private Context context;
	private ArrayList<Object> pending;

	public JsonCache(Context c, RequestManager s) {
		context = c;
		service = s;
		pending = new ArrayList<Object>();
	}

	/**
	 * With params null the URL goes to Utils.toFileName unchanged; otherwise the pairs are
	 * form-encoded as UTF-8 and joined after a single "?".
	 */
	public String buildUrl(String url, List<NameValuePair> params) {
		if(params != null) {
			String str = URLEncodedUtils.format(params, "utf-8");
			url = url + "?" + str;
		}

		url = Utils.toFileName(url, ".json");
		return url;
	}

	/**
	 * Works like the list overload, except that the query string comes from
	 * Utils.toQueryString(params).
	 */
	public String buildUrl(String url, JSONObject params) {
		if(params != null) {
			String str = Utils.toQueryString(params);
			url = url + "?" + str;
		}

		url = Utils.toFileName(url, ".json");
		return url;
	}

	public synchronized void saveToFile(String trackId, String json) {
		File file = AppController.getInstance().getLogger().getFileStore().getFile(trackId);

		// Any existing file is removed first, and opening the stream afterwards creates it again.
		if (file.isFile() && file.exists()) {
			file.delete();
		}

		FileOutputStream fileOutput = null;
		OutputStreamWriter output = null;

		// Open and write exceptions are caught below and not rethrown, so the method returns
		// normally whether or not the JSON reached the file.
		try {
			fileOutput = new FileOutputStream(file);
			output = new OutputStreamWriter(fileOutput);
			output.write(json);
			output.flush();
			output.close();
			fileOutput.close();
		} catch (FileNotFoundException fileNotFound) {
            /* The file is not found for some reason */
		} catch (IOException ioException) {
            /* IO operation failed */
		}
	}
}
