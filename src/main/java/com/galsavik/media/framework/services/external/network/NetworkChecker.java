/*
 * Queues network checks for the logged-in user, runs them one at a time and broadcasts state
 * changes to weakly held CheckStateListeners. check builds a NetworkCheckTask and queues it, and
 * startNextPending starts a task only when none is running. onTaskFinished stores the task's
 * result in checking, clears the current slot, notifies CHECK_COMPLETED and starts the next queued
 * task. User changes from UserManager also notify listeners, and one of the two user callbacks
 * reruns the check.
 */
package com.galsavik.media.framework.services.external.network;

import android.content.Context;

import com.galsavik.media.framework.services.AppController;
import com.galsavik.media.framework.services.account.JioUser;
import com.galsavik.media.framework.services.account.UserListener;
import com.galsavik.media.framework.services.account.UserManager;
import com.galsavik.media.framework.services.external.cache.PreferenceEditor;
import com.galsavik.media.framework.services.external.network.state.CheckStatus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class NetworkChecker {
	private PreferenceEditor cache;
	private Context context;
	private String appName;

	/**
	 * Holds the last task result, which isChecking returns. It is reset to false when a check
	 * starts or the user changes.
	 */
	private boolean checking;
	private ArrayList<NetworkCheckTask> pendingChecks;
	/**
	 * Non-null while a task runs; startNextPending starts the next task only once this is null.
	 */
	private NetworkCheckTask currentCheck;

	private ArrayList<WeakReference<CheckStateListener>> listeners;
	private Object lock = new Object();
	private CheckStatus state;

	public NetworkChecker(Context context, String appName, UserManager manager, PreferenceEditor cache) {
		this.checking = false;
		this.context = context;
		this.appName = appName;

		this.listeners = new ArrayList<WeakReference<CheckStateListener>>();
		this.lock = new Object();
		this.state = CheckStatus.CHECK_IDLE;
		this.pendingChecks = new ArrayList<NetworkCheckTask>();
		this.cache = cache;

		// Listen for user changes so the check can be rerun
		manager.addListener(connectionListener);
	}

	/*
	 * Performs checklist fetch and network checks.
	 */
	public void check() {
		startCheck();
	}

	/**
	 * Returns without queuing when no user is logged in or the username is null or empty, so no
	 * listener hears CHECK_STARTED in those cases. Every other call adds one task, so repeated
	 * calls queue repeated checks.
	 */
	private void startCheck() {
		String username;

		// Skip checklist check if user is not logged in
		if (AppController.getInstance().getScheduler().getUserSession().isLoggedIn()) {
			username = AppController.getInstance().getScheduler().getUserSession().getUsername();
		} else {
			return;
		}

		if (username == null || username.length() <= 0) {
			return;
		}

		NetworkCheckTask task = new NetworkCheckTask(context, taskListener, username, appName);
		pendingChecks.add(task);
		checking = false;
		notifyListeners(checking, CheckStatus.CHECK_STARTED);

		startNextPending();
	}

	private void startNextPending() {
		if (currentCheck == null && pendingChecks.size() > 0) {
			currentCheck = pendingChecks.remove(0);
			currentCheck.start();
		}
	}

	/*
	 * Used to check the status of the attempted check
	 * See CheckStatus class for possible values
	 */
	public void addListener(CheckStateListener eventListener) {
		addListenerLocked(eventListener);
	}

	/**
	 * Compares by identity, so the same object is held at most once while its reference lives.
	 */
	private void addListenerLocked(CheckStateListener eventListener) {
		synchronized (lock) {
			Iterator<WeakReference<CheckStateListener>> iterator = listeners.iterator();
			while (iterator.hasNext()) {
				try {
					WeakReference<CheckStateListener> listener = iterator.next();
					if (listener.get() == eventListener) {
						return;
					}
				} catch (Exception e) {
					iterator.remove();
				}
			}

			listeners.add(new WeakReference<CheckStateListener>(eventListener));
		}
	}

	/*
	 * Used to notify the status change to the listeners
	 * See CheckStatus class for possible values
	 */
	private void notifyListeners(boolean status, CheckStatus event) {
		// Also stores event as the current state. A cleared weak reference makes get() return
		// null, and the resulting NullPointerException is caught and that entry removed. An
		// exception thrown by a live listener removes it too.
		synchronized (lock) {
			state = event;
			Iterator<WeakReference<CheckStateListener>> iterator = listeners.iterator();
			while (iterator.hasNext()) {
				try {
					WeakReference<CheckStateListener> listener = iterator.next();
					listener.get().onCheckResult(status, state);
				} catch (Exception e) {
					iterator.remove();
				}
			}
		}
	}

	public boolean isChecking() {
		return checking;
	}

	/**
	 * Reached from the task's listener after its final result. The task is cancelled to drop its
	 * references. A task that is not the current one is still cancelled but leaves currentCheck as
	 * it is.
	 */
	private void onTaskFinished(NetworkCheckTask task, boolean result) {
		checking = result;

		try {
			if (task == currentCheck)
				currentCheck = null;
			task.cancel();
		} catch (Exception e) {
		}

		notifyListeners(checking, CheckStatus.CHECK_COMPLETED);
		startNextPending();
	}

	private NetworkCheckTask.CheckCompleteListener taskListener = new NetworkCheckTask.CheckCompleteListener() {
		@Override
		public void onCheckComplete(NetworkCheckTask task, boolean result) {
			onTaskFinished(task, result);
		}
	};

	private UserListener connectionListener = new UserListener() {
		@Override
		public void onUserChanged(JioUser user, boolean wasQueued) {
			checking = false;
			notifyListeners(NetworkChecker.this.checking, CheckStatus.CHECK_COMPLETED);
			check();
		}

		@Override
		public void onUserChanged(JioUser user) {
			checking = false;
			notifyListeners(NetworkChecker.this.checking, CheckStatus.CHECK_COMPLETED);
		}
	};

	/*
	 * Used to check the status of check
	 * See CheckStatus class for possible values
	 */

	public interface CheckStateListener {
		void onCheckResult(boolean hasBlackouts, CheckStatus event);
	}
}
