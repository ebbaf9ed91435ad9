/* Stand-in for CleverTap 3.x ProfileHandler (CleverTapAPI.profile): keeps the user's profile values. */
package com.clevertap.android.sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ProfileHandler {

    private final Map<String, Object> values = new HashMap<>();

    public synchronized void push(Map<String, Object> profile) {
        values.putAll(profile);
    }

    public synchronized void setMultiValuesForKey(String key, ArrayList<String> values) {
        this.values.put(key, new ArrayList<>(values));
    }

    public synchronized Object getProperty(String key) {
        return values.get(key);
    }
}
