// Stand-in for Fabric's Answers event kit.
package com.crashlytics.android.answers;

import android.util.Log;

import io.fabric.sdk.android.Fabric;

public class Answers {
    public static Answers getInstance() {
        for (Object kit : Fabric.kits)
            if (kit instanceof Answers)
                return (Answers) kit;
        return null;
    }

    /**
     * This class only logs; real Answers uploads the event.
     */
    public void logCustom(CustomEvent event) {
        Log.d("Answers", "logCustom " + event.name + " " + event.attributes);
    }
}
