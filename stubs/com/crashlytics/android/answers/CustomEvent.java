// Stand-in for an Answers custom event.
package com.crashlytics.android.answers;

import java.util.HashMap;
import java.util.Map;

public class CustomEvent {
    final String name;
    final Map<String, String> attributes = new HashMap<>();

    public CustomEvent(String name) {
        this.name = name;
    }

    public void putCustomAttribute(String key, String value) {
        // Stores every pair without checks, unlike Answers, which limits how many attributes an
        // event keeps and how long their keys and values may be.
        attributes.put(key, value);
    }
}
