package com.galsavik.media.analytics.logs;

import android.os.AsyncTask;
import android.util.Log;

import com.galsavik.media.analytics.AnalyticsService;
import com.galsavik.media.analytics.AnalyticsDatabaseHelper.EventType;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles the task of uploading individual logs, and batches of logs to the server
 */
public class LogUploader {


  //reference to the listener for a batch upload action
  private WeakReference<LogListener> listener;

  //list containing the logs which have to be uploaded to the server
  private ArrayList<LogRecord> pendingLogs;
  /**
   * The head of pendingLogs while it is being sent. It stays in pendingLogs until a successful
   * send removes it.
   */
  private LogRecord current;

  private ArrayList<LogRecord> sentLogs;

  /**
   * Non-null while a send is in flight. This blocks a second send, so records upload one at a time
   * in queue order.
   */
  private AsyncTask<LogRecord, Void, Boolean> sendTask;
  private AsyncTask<ArrayList<LogRecord>, Void, Boolean> batchTask;
  private Object lock = new Object();

  public LogUploader() {
    pendingLogs = new ArrayList<>();
    sentLogs = new ArrayList<>();
  }

  /**
   * Discards all pending logs pending to be sent
   */
  public void clearPending() {
    synchronized (lock) {
      pendingLogs.clear();
    }
  }

  public void startBatchUpload(ArrayList<LogRecord> data, LogListener listener) {
    synchronized (lock) {
      this.listener = new WeakReference<>(listener);
      // execute() runs on the platform's serial executor, while single sends use
      // THREAD_POOL_EXECUTOR, so the two do not share a queue.
      batchTask = new BatchUploadTask().execute(data);
    }
  }

  /**
   * Adds the given {@link LogRecord} to the upload queue. This method will automatically trigger an upload of the
   * record at
   * the head of the queue.
   *
   * @param record the LogRecord to be uploaded
   */
  public void enqueue(LogRecord record) {
    synchronized (lock) {
      pendingLogs.add(record);
    }
    // Called outside the lock, because promoteNext takes the lock itself before starting the task.
    promoteNext();
  }

  /**
   * Get the next record to process, and trigger the upload
   */
  private void promoteNext() {
    synchronized (lock) {
      if (current == null && !pendingLogs.isEmpty()) {
        current = pendingLogs.get(0);
      }
    }
    sendCurrent();
  }

  /**
   * Invoke the async task to process the current log
   */
  private void sendCurrent() {
    // Without an app id nothing is sent, and the record waits in the queue until a later enqueue
    // tries again.
    if (current == null || sendTask != null || AnalyticsService.getAppId() == null) {
      return;
    }
    sendTask = new SendTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, current);
  }

  class SendTask extends AsyncTask<LogRecord, Void, Boolean> {
    @Override
    protected Boolean doInBackground(LogRecord... records) {
      return sendRecord(records);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
      onSendFinished(aBoolean);
    }

    protected Boolean sendRecord(LogRecord... logs) {
      LogRecord item = logs[0];
      String appId = AnalyticsService.getAppId();
      if (appId == null) {
        return false;
      }

      String actionUrl = buildUrl(appId, item.getEventType());
      JSONObject json = item.toJson();
      return postRecord(item, actionUrl, json);
    }

    /**
     * Runs on the main thread via onPostExecute. Clearing current and sendTask under the lock
     * allows the next send to start.
     */
    protected void onSendFinished(Boolean aBoolean) {
      synchronized (lock) {
        if (aBoolean) {
          pendingLogs.remove(current);
        }
        current = null;
        sendTask = null;
      }

      // After a failure nothing is re-promoted, so the failed head record is retried only on the
      // next enqueue.
      if (aBoolean){
        promoteNext();
      }
    }
  }

  /**
   * Build the URL for the Analytics API from the base URL, and the event type being logged
   *
   * @param baseUrl the base 'post data' endpoint
   * @param type    the type of event being uploaded
   * @return the fully qualified API URL
   */
  private String buildUrl(String baseUrl, int type) {
    // Returns null for an unknown type. new URL(null) then throws inside postRecord, where it is
    // caught, and the send counts as failed.
    String url = null;
    if (type == EventType.BeginSession.getValue()) {
      url = baseUrl.concat("/postdata/B");
    } else if (type == EventType.CrashLog.getValue()) {
      url = baseUrl.concat("/postdata/error");
    } else if (type == EventType.CustomEvent.getValue()) {
      url = baseUrl.concat("/postdata/event");
    } else if (type == EventType.EndSession.getValue()) {
      url = baseUrl.concat("/postdata/E");
    } else if (type == EventType.DumpData.getValue()) {
      url = baseUrl.concat("/postdata/O");
    }
    return url;
  }

  private boolean postRecord(LogRecord log, String actionUrl, Object json) {
    try {
      String jsonStr = json.toString();
      byte[] data = jsonStr.getBytes();
      URL url = new URL(actionUrl);
      HttpURLConnection conn = (HttpURLConnection) url.openConnection();
      conn.setReadTimeout(30000);
      conn.setConnectTimeout(30000);
      conn.setRequestMethod("POST");
      // Uses the encoded byte count, not the string length, so multi-byte characters still match
      // the declared length.
      conn.setFixedLengthStreamingMode(data.length);
      conn.setRequestProperty("Content-Type", "application/json");
      conn.setUseCaches(false);
      conn.setDoInput(true);
      conn.setDoOutput(true);

      OutputStream os = new BufferedOutputStream(conn.getOutputStream());
      os.write(data);
      os.flush();
      os.close();

      // Success needs HTTP 200 and also a JSON body with status 200 and statusText "SUCCESS".
      // Anything else returns false.
      if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
        InputStream in = conn.getInputStream();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        String line = "";
        StringBuffer response = new StringBuffer();
        while ((line = reader.readLine()) != null) {
          response.append(line);
          response.append('\r');
        }
        reader.close();
        String res = response.toString();
        JSONObject jObj = new JSONObject(res);
        int returnStatus = jObj.getInt("status");
        String statusText = jObj.getString("statusText");
        if (returnStatus == 200 && statusText.equalsIgnoreCase("SUCCESS")) {
          if (null != log) {
            // Runs on the worker thread, so the listener is called off the main thread.
            log.notifyListener(true);
          }
          return true;
        }
      }

    } catch (Exception e) {
      Log.e("Analytics SDK",
          "Exception: Error connecting to service:" + e.getMessage());
    }
    return false;
  }

  private boolean postBatch(ArrayList<LogRecord> chunk, String actionUrl, JSONArray array) {
    // Same request and success rule as a single record; every record of the batch is then marked sent.
    if (postRecord(null, actionUrl, array)) {
      for (LogRecord record : chunk) {
        record.notifyListener(true);
      }
      return true;
    }
    return false;
  }

  class BatchUploadTask extends AsyncTask<ArrayList<LogRecord>, Void, Boolean> {

    @Override
    protected Boolean doInBackground(ArrayList<LogRecord>... logRecords) {
      return uploadBatches(logRecords);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
      onBatchFinished(aBoolean);
    }

    protected Boolean uploadBatches(ArrayList<LogRecord>... logs) {

      ArrayList<LogRecord> source = logs[0];
      String appId = AnalyticsService.getAppId();
      if (appId == null) {
        return false;
      }

      String url = buildUrl(appId, EventType.DumpData.getValue());
      // takeBatch removes records from the caller's list, so the list passed to startBatchUpload
      // is drained.
      ArrayList<LogRecord> chunk = takeBatch(source);
      while (chunk.size() > 0) {

        JSONArray array = toJsonArray(chunk);
        if (!postBatch(chunk, url, array)) {
          chunk.clear();
          break;
        }
        chunk = takeBatch(source);
      }
      return true;
    }

    /**
     * Moves up to 10 records from the front of logs into a new list. For example, 23 records give
     * batches of 10, 10 and 3, and an empty list ends the loop.
     */
    private ArrayList<LogRecord> takeBatch(ArrayList<LogRecord> logs) {
      ArrayList<LogRecord> batch = new ArrayList<>();
      Iterator<LogRecord> iter = logs.iterator();
      while (iter.hasNext()) {
        LogRecord record = iter.next();
        batch.add(record);
        iter.remove();
        if (batch.size() == 10) {
          break;
        }
      }
      return batch;
    }

    private JSONArray toJsonArray(ArrayList<LogRecord> chunk) {
      JSONArray array = new JSONArray();
      for (LogRecord record : chunk) {
        array.put(record.toJson());
      }
      return array;
    }

    protected void onBatchFinished(Boolean aBoolean) {
      synchronized (lock) {
        listener = null;
        if (aBoolean){}
        batchTask = null;
      }
    }
  }
}
