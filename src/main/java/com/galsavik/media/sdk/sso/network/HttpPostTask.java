/*
 * Performs one POST for a ServiceRequest and stores the outcome in a ResponseProcessor. The same
 * body runs either on the caller's thread through run, or on an AsyncTask thread through
 * doInBackground. In the async case onPostExecute then hands the task to its TaskCallback, and run
 * never triggers that callback. The response text goes to the processor's process method, and any
 * transport, status or parsing failure becomes an SSOException stored with setResponse.
 */
package com.galsavik.media.sdk.sso.network;

import android.os.AsyncTask;
import android.util.Log;

import com.galsavik.media.sdk.sso.network.request.ResponseProcessor;
import com.galsavik.media.sdk.sso.network.request.ServiceRequest;
import com.galsavik.media.sdk.sso.network.tls.TlsConfigurator;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

class HttpPostTask extends AsyncTask<Void, Void, Void> {

  private ResponseProcessor request;
  private ServiceRequest listener;
  private TaskCallback callback;

  HttpPostTask(ServiceRequest listener, ResponseProcessor request, TaskCallback callback) {
    this.listener = listener;
    this.request = request;
    this.callback = callback;
  }

  ResponseProcessor getRequest() {
    return this.request;
  }

  /**
   * Runs the request on the calling thread.
   */
  public void run() {
    try {
      String response = sendHttpPost();
      // A false return from process is turned into a DataParsingException, so a parse failure is
      // stored as an error rather than lost.
      if (!request.process(response)) {
        SSOException exc = new SSOException("Unable to parse data", SSOException.ErrorCode.DataParsingException);
        request.setResponse(exc);
      }
    } catch (SSOException exc) {
      request.setResponse(exc);
    }
  }

  /**
   * Sends the request and hands the response to the processor.
   */
  @Override
  protected Void doInBackground(Void... params) {
    try {
      String response = sendHttpPost();
      if (!request.process(response)) {
        SSOException exc = new SSOException("Unable to parse data", SSOException.ErrorCode.DataParsingException);
        request.setResponse(exc);
      }
    } catch (SSOException exc) {
      request.setResponse(exc);
    }

    return null;
  }

  /**
   * Notifies the callback that this task has finished.
   */
  @Override
  protected void onPostExecute(final Void params) {
    // AsyncTask runs this on the main thread, so completion handling happens there.
    callback.onTaskComplete(this);
  }

  private String sendHttpPost() throws SSOException {
    // -1 marks that no status was received.
    int httpStatus = -1;
    String errorText = null;

    HttpURLConnection connection = null;

    try {
      URL url = new URL(this.listener.getUrl());

      // Use HttpURLConnection for any http url connection
      connection = (HttpURLConnection) url.openConnection();

      if(connection instanceof HttpsURLConnection){
        // Only https connections get the TLS setup; plain http URLs, such as the network check,
        // skip it.
        new TlsConfigurator().enableTls((HttpsURLConnection)connection);
      }

      connection.setReadTimeout(30000 /* milliseconds */);
      connection.setConnectTimeout(30000 /* milliseconds */);
      connection.setRequestMethod("POST");

      // Length of given posted String should be
      // specifically given to POST connection
      byte[] postData = this.listener.getBody().getBytes();
      connection.setFixedLengthStreamingMode(postData.length);

      // Headers are applied before getOutputStream, because HttpURLConnection rejects request
      // properties once the connection is open.
      this.listener.getHeaders().applyTo(connection);
      connection.setUseCaches(false);

      // There is something to read and write too
      connection.setDoInput(true);
      connection.setDoOutput(true);

      OutputStream os = new BufferedOutputStream(connection.getOutputStream());
      os.write(postData);

      // To flush the stream
      os.flush();
      os.close();

      httpStatus = connection.getResponseCode();
      // Any 2xx counts as success, but only 200 reads the body: a 204 returns null, which is then
      // passed to process.
      if (httpStatus / 100 == 2) {
        String response = null;
        if (httpStatus == 200) response = readStream(connection.getInputStream());
        return response;
      } else {
        try {
          // The throw in finally runs even if reading fails and replaces that IOException, leaving
          // errorText null. A 500, for example, ends as ResponseUnsuccessful with status 500.
          errorText = readStream(connection.getErrorStream());
        } finally {
          throw new SSOException("Service returned unsuccessful response.", SSOException.ErrorCode.ResponseUnsuccessful, errorText, httpStatus);
        }
      }
    } catch (SSOException excep) {
      // Rethrown unchanged so the clauses below do not rewrap it as UnexpectedException.
      throw excep;
    } catch (ProtocolException pe) {
      throw new SSOException(pe.getMessage(), SSOException.ErrorCode.ConnectionException, Log.getStackTraceString(pe));
    } catch (MalformedURLException mue) {
      throw new SSOException(mue.getMessage(), SSOException.ErrorCode.ConnectionException, Log.getStackTraceString(mue));
    } catch (IOException ioe) {
      // ProtocolException and MalformedURLException are IOException subclasses, so they must be
      // caught above this clause to keep the ConnectionException code.
      throw new SSOException(ioe.getMessage(), SSOException.ErrorCode.UnableToConnectToService, Log.getStackTraceString(ioe));
    } catch (Exception e) {
      throw new SSOException(e.getMessage(), SSOException.ErrorCode.UnexpectedException, Log.getStackTraceString(e));
    } finally {
      if (connection != null)
        connection.disconnect();
    }
  }

  /**
   * Reads the given stream into a string, ending each line with '\r'.
   */
  private String readStream(InputStream responseStream) throws IOException {
    final StringBuffer buffer = new StringBuffer();
    final BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream));

    while (true) {
      final String line = reader.readLine();
      if (line == null) {
        break;
      }

      buffer.append(line);
      // Every line, including the last, gets a trailing '\r', so "a\nb" becomes "a\rb\r".
      buffer.append('\r');
    }
    reader.close();

    return buffer.toString();
  }

  interface TaskCallback {
    public void onTaskComplete(HttpPostTask task);
  }
}
