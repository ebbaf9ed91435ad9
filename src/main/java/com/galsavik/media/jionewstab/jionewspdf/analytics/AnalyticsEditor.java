package com.galsavik.media.jionewstab.jionewspdf.analytics;

import com.galsavik.media.analytics.core.a;
import com.galsavik.media.analytics.f;
import com.galsavik.media.framework.services.external.cache.d;

public class AnalyticsEditor implements d {

    private a event;

    public AnalyticsEditor() {
    }

    // to start recording data with empty object
    @Override
    public void a() {
        event = new a("web_services");
    }

    // to send data with recorded object
    @Override
    public void b() {
        try {
            f.a().a(event);
            // Clearing the event after sending means the key/value methods need a() to start a new
            // event first, or they hit a null event.
            event = null;
        } catch (Exception e) {
            e.getMessage();
        }
    }

    //to record values with key
    @Override
    public void a(String key, String value) {
        event.a(key, value);

    }

    @Override
    public void a(String key, int value) {
        event.a(key, value);

    }

    @Override
    public void a(String key, long value) {
        event.a(key, value);
    }

    @Override
    public void a(String key, boolean value) {
        // Booleans are recorded as the integers 1 and 0.
        event.a(key, value ? 1 : 0);
    }
}
