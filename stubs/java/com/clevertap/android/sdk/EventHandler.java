/* Stand-in for CleverTap 3.x EventHandler (CleverTapAPI.event): records each pushed event. */
package com.clevertap.android.sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventHandler {

    /** One recorded event: its name and its properties. */
    public static class Event {
        public final String name;
        public final Map<String, Object> properties;

        Event(String name, Map<String, Object> properties) {
            this.name = name;
            this.properties = properties;
        }
    }

    private final List<Event> events = new ArrayList<>();

    public synchronized void push(String eventName, Map<String, Object> eventActions) {
        events.add(new Event(eventName, eventActions == null ? new HashMap<String, Object>()
                : new HashMap<>(eventActions)));
    }

    public synchronized List<Event> getRecorded() {
        return new ArrayList<>(events);
    }
}
