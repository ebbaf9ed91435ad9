/*
 * Reads a cached response for a request on a background executor and asks the request's
 * CacheDecider whether that content counts as a hit. execute stores the request and starts
 * ReadTask, which builds the key, loads the file and returns the decider's answer. onPostExecute
 * then calls the Listener with success or failure, and reset clears the reader's fields, so each
 * reader serves one request.
 */
package com.galsavik.media.framework.services.external.cache;

import android.os.AsyncTask;
import android.os.Build;

import com.galsavik.media.framework.services.AppController;
import com.galsavik.media.framework.services.executor.ExecutorProvider;
import com.galsavik.media.framework.services.external.request.Request;
import com.galsavik.media.framework.services.external.webservice.CacheDecider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

class CacheReader extends CacheOperation {

	private Listener listener;
	private AsyncTask<Request, Void, Boolean> readTask;

	private Request request;

	CacheReader(Listener listener) {
		this.listener = listener;
	}

	@Override
	void execute(Request request) {
		this.request = request;
		// From Honeycomb on, tasks run on the shared database executor; older platforms use
		// AsyncTask's default execute.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			readTask = new ReadTask().executeOnExecutor(ExecutorProvider.getDbExecutor(), request);
		else
			readTask = new ReadTask().execute(request);
	}

	/**
	 * reset has to come after the callback, because the callback needs the stored request and
	 * listener.
	 */
	private void onReadComplete(boolean result) {
		if (result) {
			listener.onSuccess(this, request);
		} else {
			listener.onFailure(this, request);
		}
		reset();
	}

	@Override
	void reset() {
		super.reset();

		request = null;
		listener = null;
		readTask = null;
	}

	private class ReadTask extends AsyncTask<Request, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Request... params) {
			return readCache(params);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			onReadResult(result);
		}

		/**
		 * A null key or a missing file counts as a miss. The cast to CacheDecider relies on
		 * CacheManager.read starting readers only for CacheDecider configs.
		 */
		protected Boolean readCache(Request... requests) {
			Request request = requests[0];
			String key = buildKey(request);
			boolean result;

			if (key == null) {
				result = false;
			} else {
				String s = readFile(key);
				if (s == null) {
					result = false;
				} else {
					CacheDecider decider = (CacheDecider) request.getConfig();
					result = decider.shouldCache(s);
				}
			}

			return result;
		}

		protected void onReadResult(Boolean result) {
			super.onPostExecute(result);
			onReadComplete(result);
		}

		/**
		 * Looks the key up in the logger's file store and returns the whole file with every line
		 * ending in a newline. It returns null when the file is absent or reading throws. An
		 * existing empty file gives an empty string, not null.
		 */
		public String readFile(String path) {

			String input = null;
			File file = AppController.getInstance().getLogger().getFileStore().getFile(path);

			StringBuffer sb = new StringBuffer();
			try {
				if (file.exists() && file.isFile()) {
					BufferedReader reader = new BufferedReader(new FileReader(file));
					String line = null;
					while ((line = reader.readLine()) != null) {
						sb.append(line + "\n");
					}
					input = sb.toString();
					reader.close();
				}

			} catch (FileNotFoundException e) {
				return input;
			} catch (IOException e) {
				return input;
			}
			return input;
		}

	}
}
