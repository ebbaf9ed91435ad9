package com.galsavik.media.jionewstab.jionewspdf.analytics;

import com.galsavik.media.analytics.core.AnalyticsEvent;
import com.galsavik.media.analytics.Analytics;
import com.galsavik.media.framework.services.external.cache.PreferenceEditor;

public class AnalyticsEditor implements PreferenceEditor {

    private AnalyticsEvent event;

    public AnalyticsEditor() {
    }

    // to start recording data with empty object
    @Override
    public void apply() {
        event = new AnalyticsEvent("web_services");
    }

    // to send data with recorded object
    @Override
    public void clear() {
        try {
            Analytics.getInstance().recordEvent(event);
            // Clearing the event after sending means the key/value methods need apply() to start a new
            // event first, or they hit a null event.
            event = null;
        } catch (Exception e) {
            e.getMessage();
        }
    }

    //to record values with key
    @Override
    public void putString(String key, String value) {
        event.addParam(key, value);

    }

    @Override
    public void putInt(String key, int value) {
        event.addParam(key, value);

    }

    @Override
    public void putLong(String key, long value) {
        event.addParam(key, value);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        // Booleans are recorded as the integers 1 and 0.
        event.addParam(key, value ? 1 : 0);
    }
}
