/*
 * Runs one Request on an AsyncTask: in the background it picks an HTTP client by request type and
 * method, sends URL, body and headers along with this task's RequestLogger, and turns the response
 * into either a callback result or error fields on the Request. A 419 ServiceException triggers
 * one session refresh and one retry. On the main thread the finished Request goes to the
 * RequestCallback.
 */
package com.galsavik.media.framework.services.external.request;

import android.content.Context;
import android.os.AsyncTask;

import com.galsavik.media.framework.services.AppController;
import com.galsavik.media.framework.services.account.Credentials;
import com.galsavik.media.framework.services.account.CredentialsProvider;
import com.galsavik.media.framework.services.executor.ExecutorProvider;
import com.galsavik.media.framework.services.external.cache.PreferenceEditor;
import com.galsavik.media.framework.services.external.http.request.BaseHttpRequest;
import com.galsavik.media.framework.services.external.http.request.HttpRequestFactory;
import com.galsavik.media.framework.services.external.webservice.CacheDecider;
import com.galsavik.media.framework.services.external.webservice.Http;
import com.galsavik.media.framework.services.external.webservice.ServiceException;

import org.json.JSONException;
import org.json.JSONObject;

final class RequestTask {
	private AsyncTask<Request, Void, Request> task;
	private Context context;
	private RequestCallback callback;
	private RequestLogger logger;

	RequestTask(final Context context, RequestCallback callback,
			PreferenceEditor sink) {
		this.context = context;
		this.callback = callback;
		logger = new RequestLogger(sink);
	}

	public void execute(Request request, CredentialsProvider session) {
		// From Honeycomb on, the executor from ExecutorProvider is used; older releases use
		// AsyncTask's default execute.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			task = new RequestWorker(session).executeOnExecutor(
					ExecutorProvider.getSerialExecutor(), request);
		} else {
			task = new RequestWorker(session).execute(request);
		}
	}

	public RequestLogger getLogger() {
		return logger;
	}

	/**
	 * Detaches the logger before dropping it; RequestManager flushes it first, since a detached
	 * logger writes nothing.
	 */
	void release() {
		this.context = null;
		this.callback = null;
		this.task = null;
		this.logger.detach();
		this.logger = null;
	}

	private class RequestWorker extends AsyncTask<Request, Void, Request> {
		private CredentialsProvider session;

		public RequestWorker(CredentialsProvider session) {
			this.session = session;
		}

		@Override
		protected Request doInBackground(Request... request) {
			return performRequest(request);
		}

		@Override
		protected void onPostExecute(Request request) {
			deliverResult(request);
		}

		protected Request performRequest(Request... rqs) {
			Request request = rqs[0];

			try {
				parseBody(request, buildClient(request).execute(request.getUrl(),
						request.getBody(), request.getHeaders(), logger));
			} catch (ServiceException e) {
				// 419 is handled by refreshing the session and retrying once; a second 419 is
				// recorded as an ordinary failure with its own code.
				if (e.getCode() == 419) {// auth issue
					if (!tryRefreshSession(session)) {
						// A failed refresh reports code 5555 with the original message.
						failRequest(5555, e.getMessage(),
								request);
						reportError(e);
					} else {
						// retry
						try {
							parseBody(request, buildClient(request).execute(request.getUrl(),
									request.getBody(), request.getHeaders(),
									logger));

						} catch (ServiceException e1) {
							failRequest(e1.getCode(), e1.getMessage(), request);
							reportError(e1);
						}
					}
				} else {
					failRequest(e.getCode(), e.getMessage(), request);
					reportError(e);
				}
			}
			return request;
		}

		protected void deliverResult(Request request) {
			super.onPostExecute(request);
			callback.onTaskFinished(RequestTask.this, request);
		}

		private void parseBody(Request request, String body) {
			// A CacheDecider config keeps the raw body in the tag if shouldCache accepts it;
			// otherwise the request fails with code 5002 and done stays false.
			if ((request.getConfig()) instanceof CacheDecider) {
				boolean cache = ((CacheDecider) request.getConfig())
						.shouldCache(body);
				if (cache) {
					request.setTag(body);
					request.setDone(true);
				} else {
					request.setErrorCode(5002);
					request.setErrorMessage("Unable to parse data");
				}
			} else {
				try {
					// A body of {"a":1} reaches onResult as a JSONObject; [1,2] or plain text
					// fails to parse and reaches onResult as the raw string, and both count as
					// success.
					JSONObject json = new JSONObject(body);
					request.getConfig().onResult(json);
					request.setDone(true);
				} catch (JSONException e) {

					request.getConfig().onResult(body);// not JSON: pass the raw body on
					request.setDone(true);
				}
			}
		}

		private void reportError(ServiceException e) {
			logger.recordException(e);
		}

		private void failRequest(int code, String message, Request request) {
			// Sets done false explicitly along with the code and message that RequestManager
			// passes to onError.
			request.setDone(false);
			request.setErrorMessage(message);
			request.setErrorCode(code);
		}

		private boolean tryRefreshSession(CredentialsProvider session) {

			// Returns false for a missing provider, missing credentials or an empty token, which
			// ends in code 5555.
			if (session == null) {
				return false;
			}

			Credentials credentials = this.session.getCredentials();

			if (credentials == null) {
				return false;
			}

			String jio_sso_token = credentials.getToken();
			String msisdn = credentials.getLbCookie();
			if (jio_sso_token == null || jio_sso_token.length() <= 0) {
				return false;
			}
			try {

				// The token and cookie go to the scheduler's session; exceptions here are ignored
				// and the method still returns true, so the retry runs anyway.
				AppController.getInstance().getScheduler().getSession().setTokens(jio_sso_token, msisdn);
			} catch (Exception e) {
				// ignored
			}
			return true;
		}

		private BaseHttpRequest buildClient(Request request) {
			BaseHttpRequest client;
			// Form requests map GET to GET and every other method to POST; any other Request type,
			// such as JsonRequest, uses the JSON client regardless of method.
			if (request instanceof FormRequest) {
				if (request.getMethod() == Http.Method.GET) {
					client = new HttpRequestFactory()
							.createRequest(HttpRequestFactory.HttpMethod.GET);
				} else {
					client = new HttpRequestFactory()
							.createRequest(HttpRequestFactory.HttpMethod.POST);
				}
			} else {
				client = new HttpRequestFactory()
						.createRequest(HttpRequestFactory.HttpMethod.JSON);
			}
			return client;
		}
	}
}
