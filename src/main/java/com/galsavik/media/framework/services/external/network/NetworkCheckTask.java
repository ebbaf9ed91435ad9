/*
 * Runs one chain of remote and local checks that ends in a single boolean reported to
 * CheckCompleteListener. start fetches a checklist on the thread-pool executor. On the main
 * thread, that result selects either an immediate answer or one follow-up task, based on the SIM,
 * phone and network state that NetworkInspector reads. The follow-up is FallbackTask, TestIpTask
 * or ConnectivityTask, and each passes its own boolean straight to the listener. cancel drops the
 * context, listener and task references once the result is in.
 */
package com.galsavik.media.framework.services.external.network;

import android.content.Context;
import android.os.AsyncTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class NetworkCheckTask {

	public interface CheckCompleteListener {
		void onCheckComplete(NetworkCheckTask task, boolean hasBlackouts);
	}

	private Context context;
	private String username;
	private String appName;

	private CheckCompleteListener listener;
	private ChecklistTask checklistTask;
	private FallbackTask fallbackTask;
	private TestIpTask testIpTask;
	private ConnectivityTask connectivityTask;

	/**
	 * Each task's onResult checks this flag before continuing the chain.
	 */
	private boolean cancelled = false;

	NetworkCheckTask(Context context, CheckCompleteListener listener, String username, String appName) {
		this.context = context;
		this.username = username;
		this.appName = appName;
		this.listener = listener;
	}

	void start() {
		checklistTask = new ChecklistTask();
		checklistTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	void cancel() {
		context = null;
		listener = null;
		checklistTask = null;
		connectivityTask = null;
		fallbackTask = null;
		testIpTask = null;
	}

	/**
	 * Joins pairs as name=value with & between them, URL-encoding both sides in UTF-8. For
	 * example, os=android and username "a b" become os=android&username=a+b. An empty list gives
	 * an empty string.
	 */
	private String encodeParams(List<NameValuePair2> params) throws UnsupportedEncodingException {
		boolean first = true;
		StringBuilder sb = new StringBuilder();

		for (NameValuePair2 pair : params) {
			if (first)
				first = false;
			else
				sb.append("&");

			sb.append(URLEncoder.encode(pair.getName(), "UTF-8"));
			sb.append("=");
			sb.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
		}

		return sb.toString();
	}

	/**
	 * Runs on the main thread from ChecklistTask.onPostExecute. A false checklist result reports
	 * true at once. When the result is true, Wi-Fi with a phone and a supported SIM reports true,
	 * and Wi-Fi with a phone and any other SIM runs FallbackTask. Wi-Fi without a phone runs
	 * TestIpTask. LTE mobile data runs ConnectivityTask, and any other network reports false.
	 */
	private void onChecklistResult(boolean result) {
		NetworkInspector networkInspector = new NetworkInspector(this.context);

		if (result) {
			/*
			 * On wifi, check for a cellular phone and a supported SIM;
			 * otherwise check the mobile network connectivity
			 */

			if (networkInspector.isOnWifi()) {

				if (networkInspector.hasCellularPhone()) {

					if (networkInspector.isSupportedSim()){
						listener.onCheckComplete(this, true);
					}
					else {

						fallbackTask = new FallbackTask();
						fallbackTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
				} else {
					testIpTask = new TestIpTask();
					testIpTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			} else if (networkInspector.isOn4gNetwork()){
				connectivityTask = new ConnectivityTask();
				connectivityTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				listener.onCheckComplete(this, false);
			}
		} else {
			listener.onCheckComplete(this, true);
		}
	}

	private void onConnectivityResult(boolean result) {
		listener.onCheckComplete(this, result);
	}

	private void onFallbackResult(boolean result) {
		listener.onCheckComplete(this, result);
	}

	private void onTestIpResult(boolean result) {
		listener.onCheckComplete(this, result);
	}

	private class ChecklistTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			return fetchChecklist(params);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			onResult(result);
		}

		protected Boolean fetchChecklist(Void... params) {
			String url = "https://api.media.example/apis/network/v2/checklist_v2.0/";

			ArrayList<NameValuePair2> headers = new ArrayList<NameValuePair2>();
			headers.add(new NameValuePair2("Content-Type", "application/x-www-form-urlencoded"));
			headers.add(new NameValuePair2("Accept", "application/json"));

			String content;
			try {
				ArrayList<NameValuePair2> paramsList = new ArrayList<NameValuePair2>();
				paramsList.add(new NameValuePair2("os", "android"));
				paramsList.add(new NameValuePair2("username", username));
				paramsList.add(new NameValuePair2("application", appName));

				content = encodeParams(paramsList);
			} catch (Exception e) {
				// If encoding throws, this builds the same body by plain formatting, without
				// escaping username or application.
				content = String.format(Locale.ENGLISH, "os=android&username=%s&application=%s", username, appName);
			}

			RemoteChecker response = new RemoteChecker();

			// The POST sends the form-encoded body with the two headers; RemoteChecker decides
			// what counts as allowed.
			return response.isAllowed("POST", url, headers, content);
		}

		protected void onResult(Boolean result) {
			if (!cancelled)
				onChecklistResult(result);
		}
	}

	private class ConnectivityTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			return checkConnectivity(params);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			onResult(result);
		}

		protected Boolean checkConnectivity(Void... params) {
			String url = "http://api.example/v1/network/check?app_name=" + appName;

			RemoteChecker response = new RemoteChecker();

			return response.isSuccessful("GET", url, new ArrayList<NameValuePair2>());
		}

		protected void onResult(Boolean result) {
			if (!cancelled)
				onConnectivityResult(result);
		}
	}

	private class FallbackTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			return checkFallback(params);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			onResult(result);
		}

		/**
		 * Tries the same GET as ConnectivityTask first and returns true if it succeeds. Only
		 * otherwise does it post to the test-ip endpoint and return isJioIndia's answer.
		 */
		protected Boolean checkFallback(Void... params) {

			final String url = "http://api.example/v1/network/check?app_name=" + appName;
			RemoteChecker response = new RemoteChecker();

			if (response.isSuccessful("GET", url, new ArrayList<NameValuePair2>())) {
				return true;
			}

			// else -- test ip
			String ipUrl = "http://api.media.example/apis/network/v2/testip/";
			ArrayList<NameValuePair2> headers = new ArrayList<NameValuePair2>();
			headers.add(new NameValuePair2("Accept", "application/json"));

			return new RemoteChecker().isJioIndia("POST", ipUrl, headers, "");
		}

		protected void onResult(Boolean result) {
			if (!cancelled)
				onFallbackResult(result);
		}
	}

	private class TestIpTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			return postTestIp(params);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			onResult(result);
		}

		/**
		 * Unlike FallbackTask, this goes straight to the test-ip POST with an empty body and
		 * returns isIndia's answer.
		 */
		protected Boolean postTestIp(Void... params) {

			String ipUrl = "http://api.media.example/apis/network/v2/testip/";

			ArrayList<NameValuePair2> headers = new ArrayList<NameValuePair2>();
			headers.add(new NameValuePair2("Accept", "application/json"));

			return new RemoteChecker().isIndia("POST", ipUrl, headers, "");
		}

		protected void onResult(Boolean result) {
			if (!cancelled)
				onTestIpResult(result);
		}
	}

}
