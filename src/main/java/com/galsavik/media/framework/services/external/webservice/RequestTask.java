/*
 * Runs one HTTP request on an AsyncTask and reports back to a TaskListener. execute starts
 * RequestAsyncTask. Its background step runs executeGet, or for other methods executeRequest (form
 * or JSON); it retries once after restoring the session when a 400 body reports expiry. A
 * CacheDecider callback then caches the body; any other callback gets the body parsed as JSON.
 * Failures are not thrown onward but written into RequestInfo's success, errorMessage and
 * errorCode. onPostExecute hands the RequestInfo to the listener on the main thread, and cancel
 * then drops the listener and context and cancels the AsyncTask.
 */
package com.galsavik.media.framework.services.external.webservice;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.galsavik.media.framework.services.AppController;
import com.galsavik.media.framework.services.account.Credentials;
import com.galsavik.media.framework.services.account.CredentialsProvider;
import com.galsavik.media.framework.services.external.request.RequestLogger;
import com.galsavik.media.framework.services.external.cache.PreferenceEditor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

final class RequestTask {

    /**
     * Receives onTaskFinished on the main thread; cancel sets it to null.
     */
    private TaskListener listener;
    private Context context;

    //References
    private CredentialsProvider sessionManager;

    //Privates
    private AsyncTask<RequestInfo, Void, RequestInfo> task;

    /**
     * @param provider CredentialsProvider
     */
    RequestTask(TaskListener listener, Context context, CredentialsProvider provider) {
        this.context = context;
        this.listener = listener;
        // A null provider makes a session-expired POST renew the session over the network with
        // refreshSession, instead of reusing stored credentials.
        this.sessionManager = provider;
    }


    void execute(RequestInfo info) {
        // Honeycomb
        if (Build.VERSION.SDK_INT >= 11) {
            // From API 11, AsyncTask.execute runs tasks one at a time on a single thread, so the
            // thread pool executor is named here to let requests run in parallel; older versions
            // run tasks in parallel with plain execute.
            task = new RequestAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, info);
        } else {
            task = new RequestAsyncTask().execute(info);
        }
    }

    /**
     * The downloader composes the cache key from the url plus either the form params or the JSON
     * body, depending on request type; the RequestInfo constructor sets NameValue, so the params
     * are used.
     */
    private String getCachedValue(RequestInfo info) {
        return info.getRequestType() == RequestType.NameValue ? AppController.getInstance().getNetworkManager().getDownloader().buildUrl(info.getUrl(), info.getParams()) : AppController.getInstance().getNetworkManager().getDownloader().buildUrl(info.getUrl(), info.getJsonBody());
    }

    /**
     * Each request gets its own new DefaultHttpClient, not the HttpClientHolder slot, with a 30000
     * ms (30 s) limit both to connect and to wait for data on the socket.
     */
    private HttpClient createHttpClient() {
        HttpClient httpClient = new DefaultHttpClient();

        HttpParams httpParameters = httpClient.getParams();
        int timeoutConnection = 30000;
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        int timeoutSocket = 30000;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
        return httpClient;
    }


    /**
     * Executes a get request
     *
     * @throws IOException
     * @throws ServiceException
     * @throws URISyntaxException
     */
    private String executeGet(RequestInfo info) throws IOException, ServiceException, URISyntaxException {
        // Opens the logger record for this URL; markSuccess below is reached only on a 200, and
        // any other outcome is recorded by performRequest's catch blocks.
        info.getDataHelper().start(info.getUrl());

        StringBuilder builder = new StringBuilder();
        HttpClient client = createHttpClient();
        HttpGet httpGet = null;
        // A request is built only for the NameValue type, which is the type the RequestInfo
        // constructor sets.
        if (info.getRequestType() == RequestType.NameValue) {

            List<NameValuePair> params = info.getParams();

            if (params != null) {
                String query = URLEncodedUtils.format(params, "utf-8");

                // Malformed text makes new URI throw URISyntaxException, which performRequest maps
                // to code 5001.
                URI uri = new URI(info.getUrl() + "?" + query);
                httpGet = new HttpGet(uri);
            } else {
                httpGet = new HttpGet(info.getUrl());
            }
        }

        httpGet.setHeader("Accept", "application/json");

        HttpResponse response = client.execute(httpGet);
        int responseCode = response.getStatusLine().getStatusCode();
        // Only a 200 reads the body; any other status, 201 or 204 included, becomes a
        // ServiceException carrying that status, and the body is not read.
        if (responseCode == HttpStatus.SC_OK) {
            HttpEntity entity = response.getEntity();
            InputStream content = entity.getContent();
            String encoding = "UTF-8";
            BufferedReader reader = new BufferedReader(new InputStreamReader(content, encoding));

            String line = "";
            // readLine drops line breaks, so the body is joined into one line before it is
            // returned.
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }

            content.close();
        }else {
           throw new ServiceException(responseCode);
        }

        info.getDataHelper().markSuccess();

        return builder.toString();
    }

    /**
     * Executes a POST request with either form parameters or a JSON body
     */
    private String executeRequest(RequestInfo info) throws IOException, ServiceException, SessionExpiredException {
        // Dispatches on the request type, not the HTTP method; every non-GET request ends up here.
        if (info.getRequestType() == RequestType.NameValue) {
            return executePostForm(info);
        }
        return executePostJson(info);
    }

    /**
     * Executes a post request
     *
     * @throws IOException
     * @throws ServiceException
     * @throws SessionExpiredException
     */
    private String executePostForm(RequestInfo info)
            throws IOException, ServiceException, SessionExpiredException {

        info.getDataHelper().start(info.getUrl());

        StringBuilder builder = new StringBuilder();
        HttpClient client = createHttpClient();

        HttpPost httpPost = new HttpPost(info.getUrl());
        httpPost.setHeader("Accept", "application/json");
        httpPost.setHeader("content-type", "application/x-www-form-urlencoded");
        // Tokens are read from the scheduler's session at call time, so the retry in
        // performRequest sends whatever setTokens or refreshSession just stored.
        httpPost.setHeader("ssotoken", AppController.getInstance().getScheduler().getSession().getSsoToken());
        httpPost.setHeader("lbcookie", AppController.getInstance().getScheduler().getSession().getLbCookie());

        // With null params the POST goes out without a body.
        if (info.getParams() != null) {
            httpPost.setEntity(new UrlEncodedFormEntity(info.getParams(), HTTP.UTF_8));
        }
        Log.d("sso1", "yes");
        HttpResponse response = client.execute(httpPost);
        int responseCode = response.getStatusLine().getStatusCode();

        String line = "";

        // The body is read whatever the status, because a 400 body must be inspected for session
        // expiry below.
        HttpEntity entity = response.getEntity();

        if (entity != null) {
            InputStream content = entity.getContent();

            // No charset is given here, so the platform default decodes the body, unlike the
            // explicit UTF-8 in executeGet.
            BufferedReader reader = new BufferedReader(new InputStreamReader(content));
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }

            content.close();
        }

        // A 400 whose body carries messageCode 401 becomes SessionExpiredException so that
        // performRequest can restore the session and retry; any other 400 or non-200 status
        // becomes a ServiceException with that status.
        if (responseCode == HttpStatus.SC_BAD_REQUEST) {
            SessionExpiredException e = new SessionExpiredException();
            if (e.isSessionExpired(builder.toString())) {
                throw e;
            } else {
                throw new ServiceException(responseCode);
            }
        } else if (responseCode != HttpStatus.SC_OK) {
            throw new ServiceException(responseCode);
        } else if (responseCode == HttpStatus.SC_OK) {
            info.getDataHelper().markSuccess();
        }

        return builder.toString();
    }

    /**
     * Executes a post request
     *
     * @throws IOException
     * @throws ServiceException
     * @throws SessionExpiredException
     */
    private String executePostJson(RequestInfo info)
            throws IOException, ServiceException, SessionExpiredException {
        // Same flow as executePostForm, except that jsonBody is sent as a UTF-8 application/json
        // entity.
        info.getDataHelper().start(info.getUrl());

        StringBuilder builder = new StringBuilder();
        HttpClient client = createHttpClient();

        HttpPost httpPost = new HttpPost(info.getUrl());
        httpPost.setHeader("Accept", "application/json");
        httpPost.setHeader("content-type", "application/json");
        httpPost.setHeader("ssotoken", AppController.getInstance().getScheduler().getSession().getSsoToken());
        httpPost.setHeader("lbcookie", AppController.getInstance().getScheduler().getSession().getLbCookie());
        Log.d("sso1", "yes");
        // The RequestInfo constructor sets jsonBody to null, and with null no entity is attached.
        if (info.getJsonBody() != null) {
            StringEntity stringEntity = new StringEntity(info.getJsonBody().toString(), HTTP.UTF_8);
            httpPost.setEntity(stringEntity);
        }

        HttpResponse response = client.execute(httpPost);
        int responseCode = response.getStatusLine().getStatusCode();

        String line = "";

        HttpEntity entity = response.getEntity();

        if (entity != null) {
            InputStream content = entity.getContent();

            BufferedReader reader = new BufferedReader(new InputStreamReader(content));
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }

            content.close();
        }

        if (responseCode == HttpStatus.SC_BAD_REQUEST) {
            SessionExpiredException e = new SessionExpiredException();
            if (e.isSessionExpired(builder.toString())) {
                throw e;
            } else {
                throw new ServiceException(responseCode);
            }
        } else if (responseCode != HttpStatus.SC_OK) {
            throw new ServiceException(responseCode);
        } else if (responseCode == HttpStatus.SC_OK) {
            info.getDataHelper().markSuccess();
        }

        return builder.toString();
    }

    /**
     * Refreshes the sessionToken for a user
     *
     * @throws ServiceException
     * @throws IOException
     */
    private String refreshSession(RequestInfo info) throws ServiceException, IOException {
        // The log record uses the original request's URL, although the POST goes to the
        // scheduler's refresh URL.
        info.getDataHelper().start(info.getUrl());
        StringBuilder builder = new StringBuilder();

        HttpClient client = createHttpClient();
        HttpPost httpPost = new HttpPost(AppController.getInstance().getScheduler().getRefreshUrl());
        httpPost.setHeader("Accept", "application/json");
        httpPost.setHeader("content-type", "application/x-www-form-urlencoded");

        httpPost.setHeader("ssotoken", AppController.getInstance().getScheduler().getSession().getSsoToken());
        httpPost.setHeader("lbcookie", AppController.getInstance().getScheduler().getSession().getLbCookie());

        // Sends the current tokens plus the scheduler's refresh params, form-encoded with
        // UrlEncodedFormEntity's default charset rather than the UTF-8 used in executePostForm.
        httpPost.setEntity(new UrlEncodedFormEntity(AppController.getInstance().getScheduler().getRefreshParams()));

        HttpResponse response = client.execute(httpPost);
        int responseCode = response.getStatusLine().getStatusCode();

        if (responseCode == HttpStatus.SC_OK) {

            InputStream content = response.getEntity().getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(content));

            String line = "";
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }

            content.close();

            info.getDataHelper().markSuccess();

            return builder.toString();
        }

        // A 400 here maps to 5555, the same code performRequest throws when stored credentials
        // lack a token; any other non-200 keeps its status.
        if (responseCode == HttpStatus.SC_BAD_REQUEST) {
            throw new ServiceException(5555);
        } else {
            throw new ServiceException(responseCode);
        }
    }

    /**
     * Stores the result in the response cache
     *
     * @param url    the cache key
     * @param result the response to store
     */
    private void saveToCache(String url, String result) {
        // Writes the raw body through the downloader under the key built by getCachedValue.
        AppController.getInstance().getNetworkManager().getDownloader().saveToFile(url, result);
    }

    /**
     * Cancels the running task and drops the listener and context
     */
    void cancel() {
        // References to the listener and context are dropped first, so this task no longer holds
        // on to them.
        listener = null;
        context = null;
        // cancel(true) may interrupt the background thread mid-request; any exception from it is
        // swallowed, and task ends up null either way.
        try {
            if (task != null && !task.isCancelled()) {
                task.cancel(true);
                task = null;
            }
        } catch (Exception e) {

        }
        task = null;
    }

    /**
     * The type of the request
     *
     */
    public enum RequestType {
        /**
         * The name-value pair
         */
        NameValue(1),
        /**
         * The Json object
         */
        Json(2);

        private int code;

        RequestType(int code) {
            this.code = code;
        }
    }

    ;

    /***
     * Holds the request information
     *
     */
    class RequestInfo {
        /**
         * Held weakly so a pending request does not keep the listener reachable; if it has been
         * collected, RequestManager skips notification.
         */
        private WeakReference<ResponseListener> callbackRef;
        private String url;
        private List<NameValuePair> params;
        /**
         * Held strongly; it either decides caching as a CacheDecider or receives the parsed JSON.
         */
        private ResultCallback callback;
        private boolean success;
        private String errorMessage;
        /**
         * Stays 0 on success. Network, URI and JSON errors set 5001, service errors set the HTTP
         * status or 5555, and a repeated session expiry sets 400.
         */
        private int errorCode;
        private RequestManager.HttpMethod method;
        private JSONObject jsonBody;
        private RequestType requestType;

        /**
         * Per-request logger: each execute method starts it, a 200 marks it, performRequest
         * records failures in it, and RequestManager flushes and detaches it.
         */
        private RequestLogger dataHelper;


        /**
         * Initialize the {@link RequestInfo}
         *
         * @param callback    the callback
         */
        RequestInfo(ResponseListener callbackRef, ResultCallback
                callback, String url, List<NameValuePair> params, RequestManager.HttpMethod method, PreferenceEditor requestLoggerEditor) {
            this.callbackRef = new WeakReference<ResponseListener>(callbackRef);
            this.callback = callback;
            this.url = url;
            this.params = params;
            this.method = method;
            this.jsonBody = null;
            // Defaults to true; performRequest writes it again on every caught outcome.
            this.success = true;
            this.errorMessage = null;
            this.requestType = RequestType.NameValue;

            // The editor comes from RequestManager's options, which are null when one of its
            // shorter constructors was used.
            dataHelper = new RequestLogger(requestLoggerEditor);
        }

        WeakReference<ResponseListener> getCallbackRef() {
            return callbackRef;
        }

        RequestManager.HttpMethod getMethod() {
            return method;
        }

        /**
         * Returns the url
         */
        String getUrl() {
            return url;
        }

        /**
         * Returns the parameters
         */
        List<NameValuePair> getParams() {
            return params;
        }

        JSONObject getJsonBody() {
            return jsonBody;
        }

        /**
         * Returns the callback
         */
        ResultCallback getCallback() {
            return callback;
        }

        /**
         * Returns whether the request was a success
         */
        boolean isSuccess() {
            return success;
        }

        String getErrorMessage() {
            return errorMessage;
        }

        int getErrorCode() {
            return errorCode;
        }

        RequestType getRequestType() {
            return requestType;
        }

        public RequestLogger getDataHelper() {
            return dataHelper;
        }
    }

    private class RequestAsyncTask extends AsyncTask<RequestInfo, Void, RequestInfo> {

        @Override
        protected RequestInfo doInBackground(RequestInfo... requestInfos) {
            // Runs on the worker thread; checked failures are caught inside performRequest and
            // written onto the info.
            return performRequest(requestInfos);
        }

        @Override
        protected void onPostExecute(RequestInfo requestInfo) {
            // Runs on the main thread once doInBackground returns; AsyncTask skips it if the task
            // was cancelled.
            deliverResult(requestInfo);
        }

        protected RequestInfo performRequest(RequestInfo... requestInfos) {
            RequestInfo info = requestInfos[0];


            // The cache key is computed before any request, from the original url and params.
            String cachedValue = getCachedValue(info);

            try {
                String jsonData;
                if (info.getMethod() == RequestManager.HttpMethod.GET) {

                    jsonData = executeGet(info);

                    // A CacheDecider callback only decides caching and never receives onResult.
                    // Other callbacks get nextValue's JSONObject, JSONArray, String, Number,
                    // Boolean or JSONObject.NULL, and onResult runs on the worker thread.
                    if (info.getCallback() instanceof CacheDecider) {
                        if (((CacheDecider) info.getCallback()).shouldCache(jsonData)) {
                            saveToCache(cachedValue, jsonData);
                        }
                    } else {
                        Object result = new JSONTokener(jsonData).nextValue();
                        info.getCallback().onResult(result);
                    }
                } else {
                    try {
                        // The first attempt; session expiry is handled once in the catch, and if
                        // the retry reports expiry again it reaches the outer catch.
                        jsonData = executeRequest(info);
                    } catch (SessionExpiredException e) {
                        // Without a CredentialsProvider the session is renewed over the network
                        // and the parsed response is handed to the session; with one, its stored
                        // token and lbCookie are copied in.
                        if (sessionManager == null) {
                            String response = refreshSession(info);
                            Object result = new JSONTokener(response).nextValue();
                            AppController.getInstance().getScheduler().getSession().refreshSession(result);
                        } else {
                            Credentials credentials = sessionManager.getCredentials();

                            // A null credentials object or an empty token aborts with code 5555
                            // rather than retrying without a token.
                            if (credentials == null || TextUtils.isEmpty(credentials.getToken())) {
                                throw new ServiceException(5555);
                            }

                            AppController.getInstance().getScheduler().getSession().setTokens(credentials.getToken(), credentials.getLbCookie());
                        }

                        // The single retry, which picks up the new tokens because the headers are
                        // read again.
                        jsonData = executeRequest(info);

                    }

                    if (info.getCallback() instanceof CacheDecider) {
                        if (((CacheDecider) info.getCallback()).shouldCache(jsonData)) {
                            saveToCache(cachedValue, jsonData);
                        }
                    } else {
                        Object result = new JSONTokener(jsonData).nextValue();
                        info.getCallback().onResult(result);
                    }

                }

                info.success = true;
            } catch (ClientProtocolException ex) {
                info.success = false;
                info.errorMessage = ex.getMessage();
                info.errorCode = 5001;
                info.getDataHelper().recordException(ex);
            } catch (IOException ex) {
                info.success = false;
                info.errorMessage = ex.getMessage();
                info.errorCode = 5001;
                info.getDataHelper().recordException(ex);
            } catch (URISyntaxException ex) {
                info.success = false;
                info.errorMessage = ex.getMessage();
                info.errorCode = 5001;
                info.getDataHelper().recordException(ex);
            } catch (ServiceException ex) {
                // Service errors also empty the static HttpClientHolder slot; the per-request
                // clients created here are separate from it.
                HttpClientHolder.clear();
                info.success = false;
                info.errorMessage = ex.getMessage();
                info.errorCode = ex.getCode();

                info.getDataHelper().recordFailure(ex, ex.getCode());
            } catch (SessionExpiredException ex) {
                info.success = false;
                info.errorMessage = ex.getMessage();
                info.errorCode = ex.getStatusCode();
                info.getDataHelper().recordFailure(ex, ex.getStatusCode());
            } catch (JSONException ex) {
                info.success = false;
                info.errorMessage = ex.getMessage();
                info.errorCode = 5001;
                info.getDataHelper().recordException(new Exception(ex.getMessage()));
            }
            return info;
        }

        /**
         * On the main thread, RequestManager notifies the listener, then removes and cancels this
         * task.
         */
        protected void deliverResult(RequestInfo requestInfo) {
            super.onPostExecute(requestInfo);
            listener.onTaskFinished(RequestTask.this, requestInfo);
        }
    }
}
