/*
 * Writes a request's tag text on a background executor to a cache file named by the request's
 * hashed key. execute builds the key and skips the write when the key or the tag is null.
 * Otherwise WriteTask writes the file and onPostExecute reports to the Callback. reset then drops
 * the callback and the task, so each writer is used once.
 */
package com.galsavik.media.framework.services.external.cache;

import android.os.AsyncTask;
import android.os.Build;

import com.galsavik.media.framework.services.AppController;
import com.galsavik.media.framework.services.executor.ExecutorProvider;
import com.galsavik.media.framework.services.external.request.Request;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class CacheWriter extends CacheOperation {

	private Callback listener;
	private AsyncTask<FileWriteRequest, Void, Boolean> writeTask;

	CacheWriter(Callback callback) {
		this.listener = callback;
	}

	@Override
	void execute(Request request) {
		final String key = buildKey(request);
		// Returning here means neither callback is invoked for this write.
		if (request.getTag() == null || key == null)
			return;

		// The tag is the content written, and the key is the file name inside the file store.
		FileWriteRequest writeRequest = new FileWriteRequest(key, request.getTag());

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			writeTask = new WriteTask().executeOnExecutor(ExecutorProvider.getDbExecutor(), writeRequest);
		else
			writeTask = new WriteTask().execute(writeRequest);
	}

	private void onWriteComplete(boolean result) {
		// listener is null once reset has run, and then nothing is reported.
		if (listener != null) {
			if (result) {
				listener.onSuccess(this);
			} else {
				listener.onFailure(this);
			}
		}
		reset();
	}

	@Override
	void reset() {
		super.reset();

		writeTask = null;
		listener = null;
	}

	private class WriteTask extends AsyncTask<FileWriteRequest, Void, Boolean> {
		@Override
		protected Boolean doInBackground(FileWriteRequest... params) {
			return writeRequest(params);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			onWriteResult(result);
		}

		protected Boolean writeRequest(FileWriteRequest... request) {
			FileWriteRequest req = request[0];
			boolean result;

			result = writeFile(req.getPath(), req.getContent());

			return result;
		}

		protected void onWriteResult(Boolean result) {
			super.onPostExecute(result);
			onWriteComplete(result);
		}

		/**
		 * Any existing file at the key is deleted first. The file is then recreated with the
		 * content, written in the platform default charset because OutputStreamWriter is built
		 * without one.
		 */
		public boolean writeFile(String path, String content) {

			File file = AppController.getInstance().getLogger().getFileStore().getFile(path);
			if (file.isFile() && file.exists()) {
				file.delete();
			}

			FileOutputStream fOut;
			try {
				fOut = new FileOutputStream(file);
				OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
				myOutWriter.write(content);
				myOutWriter.flush();
				myOutWriter.close();
				fOut.close();
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			}

			return true;
		}
	}
}
