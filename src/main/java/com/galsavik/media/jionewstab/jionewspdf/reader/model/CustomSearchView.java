/*
 * A SearchView that keeps the Context it was created with, so it can reach the input method
 * service while handling keys before the soft keyboard sees them.
 */
package com.galsavik.media.jionewstab.jionewspdf.reader.model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.SearchView;

public class CustomSearchView extends SearchView {
    Context context;

    public CustomSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Stays false on every path, so no key, including the back key release (keycode 4, action
        // 1), is consumed by this override.
        boolean dispatchKeyEvent = false;
        if (keyCode == 4 && event.getAction() == 1) {
            if (((InputMethodManager) this.context.getSystemService("input_method")).isAcceptingText()) {
            }
        }
        return dispatchKeyEvent;
    }
}
