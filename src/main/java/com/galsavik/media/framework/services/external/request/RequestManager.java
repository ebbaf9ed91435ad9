/*
 * Builds GET, form POST and JSON POST requests, appends default headers for V2, and passes each
 * through CacheManager before the network. When CacheManager's read returns false, a RequestTask
 * starts at once; otherwise onResult starts it after giving any CachingResponseListener the cached
 * outcome. onTaskFinished then notifies the owner, stores successful results through CacheManager
 * and releases the task and the request. tasks keeps running tasks strongly referenced until they
 * finish.
 */
package com.galsavik.media.framework.services.external.request;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.galsavik.media.framework.services.AppController;
import com.galsavik.media.framework.services.account.CredentialsProvider;
import com.galsavik.media.framework.services.external.cache.CacheManager;
import com.galsavik.media.framework.services.external.cache.CacheResultListener;
import com.galsavik.media.framework.services.external.cache.PreferenceEditor;
import com.galsavik.media.framework.services.external.webservice.CachingResponseListener;
import com.galsavik.media.framework.services.external.webservice.Http;
import com.galsavik.media.framework.services.external.webservice.ResponseListener;
import com.galsavik.media.framework.services.external.webservice.ResultCallback;
import com.galsavik.media.framework.services.external.webservice.SimpleNameValuePair;
import com.galsavik.media.framework.services.store.DeviceInfo;
import com.galsavik.media.framework.services.store.DeviceInfo2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RequestManager implements CacheResultListener, RequestCallback {
	/**
	 * Each entry is removed again in onTaskFinished.
	 */
	private ArrayList<RequestTask> tasks;
	private Context context;
	private CacheManager throttler;
	private boolean tablet;
	private AppController.Mode apiVersion;
	private CredentialsProvider authHandler;
	private PreferenceEditor logger;

	public RequestManager(Context context, AppController.Mode apiVersion) {
		this.context = context;
		tablet = DeviceInfo.isTablet(this.context);
		tasks = new ArrayList<RequestTask>();
		throttler = new CacheManager(this);
		this.apiVersion = apiVersion;
	}

	public RequestManager(Context context, AppController.Mode apiVersion,
			CredentialsProvider authHandler) {
		this(context, apiVersion);
		this.authHandler = authHandler;
	}

	/**
	 * With this constructor every task's logger writes to the given editor; otherwise logger is
	 * null and flushes do nothing.
	 */
	public RequestManager(Context context, AppController.Mode apiVersion,
			CredentialsProvider authHandler, PreferenceEditor logger) {
		this(context, apiVersion, authHandler);
		this.logger = logger;
	}

	public void get(ResponseListener owner, ResultCallback config,
			String url) {
		// Empty lists, not null, are passed down for params and headers.
		getWithParams(owner, config, url, new ArrayList<SimpleNameValuePair>());
	}

	public void getWithParams(ResponseListener owner, ResultCallback config,
			String url, List<SimpleNameValuePair> params) {
		getWithParamsAndHeaders(owner, config, url, params,
				new ArrayList<NameValuePair2>());
	}


	/**Adds the default app and device headers and sends a GET request.
	 * */
	public void getWithParamsAndHeaders(ResponseListener owner,
			ResultCallback config, String url, List<SimpleNameValuePair> params,
			List<NameValuePair2> headers) {
		if (headers == null) {
			headers = new ArrayList<NameValuePair2>();
		}
		addDefaultHeaders(headers);
		dispatch(new FormRequest(owner, config, url,
				Http.Method.GET, params, headers));
	}

	public void postWithParamsAndHeaders(ResponseListener owner,
			ResultCallback config, String url, List<SimpleNameValuePair> params,
			List<NameValuePair2> headers) {
		if (headers == null) {
			headers = new ArrayList<NameValuePair2>();
		}
		addDefaultHeaders(headers);
		dispatch(new FormRequest(owner, config, url,
				Http.Method.Post, params, headers));
	}

	public void postJson(ResponseListener owner, ResultCallback config,
			String url, JSONObject json, List<NameValuePair2> headers) {

		// A null JSON object falls back to a form POST with no params, which adds the default
		// headers itself, so they are added only once.
		if (json == null) {
			postWithParamsAndHeaders(owner, config, url, new ArrayList<SimpleNameValuePair>(),headers);
		} else {
			if (headers == null) {
				headers = new ArrayList<NameValuePair2>();
			}
			addDefaultHeaders(headers);
			dispatch(new JsonRequest(owner, config, url, Http.Method.Post, json,headers));
		}
	}

	private void dispatch(Request request) {
		// When read returns true, nothing starts here; onResult starts the task.
		if (!throttler.read(request)) {
			startTask(request);
		}
	}

	private void releaseTask(RequestTask task) {
		// Flush and detach failures are swallowed so the rest of the cleanup in onTaskFinished
		// still runs.
		try {
			task.getLogger().flush();
			task.getLogger().detach();
		} catch (Exception e) {
			// ignored deliberately
		}
	}

	private void startTask(Request request) {
		RequestTask task = new RequestTask(context, this, logger);
		tasks.add(task);
		// Each request gets its own task and logger, all sharing the one PreferenceEditor and
		// CredentialsProvider.
		task.execute(request, authHandler);
	}

	// adds app and device headers for V2 APIs
	private void addDefaultHeaders(List<NameValuePair2> headers) {
		// Headers are appended to the caller's list, so a list reused across calls gains a fresh
		// set each time.
		if (apiVersion == AppController.Mode.V2) {
			try {
				final PackageInfo info = this.context.getPackageManager()
						.getPackageInfo(context.getPackageName(), 0);
				String appName = context.getApplicationInfo()
						.loadLabel(context.getPackageManager()).toString();
				String appVersion = info.versionCode + "";
				headers.add(new NameValuePair2("AppName", appName));
				headers.add(new NameValuePair2("AppVersion", appVersion));
				headers.add(new NameValuePair2("deviceId",
						DeviceInfo2.getDeviceId(context)));
			} catch (PackageManager.NameNotFoundException e) {
				// ignore
			}
			// If the package lookup fails, AppName, AppVersion and deviceId are skipped but the
			// headers below are still added.
			headers.add(new NameValuePair2("Appkey", AppController
					.getInstance().getScheduler().getPreferences().getDeviceId()));
			// Milliseconds since the epoch at dispatch time.
			headers.add(new NameValuePair2("reqtime", String
					.valueOf(System.currentTimeMillis())));
			headers.add(new NameValuePair2("network", DeviceInfo
					.getNetworkType(context)));
			headers.add(new NameValuePair2("devicetype", tablet ? "tablet"
					: "phone"));
			headers.add(new NameValuePair2("os", "Android"));
		}
	}

	// for request task
	@Override
	public void onTaskFinished(RequestTask task, Request request) {
		// Null when the listener has been collected; then no callback runs, but cleanup still
		// does.
		ResponseListener listener = request.getOwner().get();
		if (listener != null) {
			if (request.isDone()) {
				// Only successful requests are written to the cache, before the listener sees
				// them.
				throttler.write(request);
				listener.onSuccess(request.getConfig());
				request.getConfig();
			} else {
				listener.onError(request.getErrorMessage(),
						request.getErrorCode());
			}
		}

		// Order matters: the logger is flushed before task.release detaches and nulls it, and
		// request.release comes last because owner and config are read above.
		releaseTask(task);
		tasks.remove(task);
		task.release();
		request.release();
	}

	@Override
	public void onResult(boolean readSuccess, Request request) {
		ResponseListener listener = request.getOwner().get();
		if (listener instanceof CachingResponseListener) {
			((CachingResponseListener) listener).onResponse(readSuccess, request.getConfig());
		}
		// The task starts whatever readSuccess is, so a cached result is still followed by a
		// network call.
		startTask(request);
	}
}
