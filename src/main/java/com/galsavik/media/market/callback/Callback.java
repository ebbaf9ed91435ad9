/*
 * Declares a one-method, no-argument hook, onDone, for signalling completion.
 */
package com.galsavik.media.market.callback;

public interface Callback {
	public void onDone();
}
