// Stand-in for a DeltaDNA event.
package com.deltadna.android.sdk;

import org.json.JSONException;

public class Event<T> {
    final String name;
    final Params params = new Params();

    public Event(String name) {
        this.name = name;
    }

    public void putParam(String key, Object value) throws JSONException {
        params.put(key, value);
    }
}
