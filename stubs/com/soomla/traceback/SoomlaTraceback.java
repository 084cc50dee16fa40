// Stand-in for Soomla Traceback's ad and revenue tracker.
package com.soomla.traceback;

import android.content.Context;
import android.util.Log;

import java.util.List;

public class SoomlaTraceback {
    private static final String TAG = "Soomla";
    private static final SoomlaTraceback instance = new SoomlaTraceback();

    public static SoomlaTraceback getInstance() {
        return instance;
    }

    /**
     * This class only logs; the real tracker starts tracking here.
     */
    public void initialize(Context context, String appKey, SoomlaConfig config) {
        Log.d(TAG, "initialize appKey=" + appKey + " userId=" + config.userId + " testMode=" + config.testMode
                + " collectAdvertisingId=" + config.collectAdvertisingId);
    }

    public void addTags(List<String> tags) {
        Log.d(TAG, "addTags " + tags);
    }
}
