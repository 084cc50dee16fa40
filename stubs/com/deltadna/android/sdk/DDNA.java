// Stand-in for DeltaDNA's SDK: logs each event it would collect while the SDK is started.
package com.deltadna.android.sdk;

import android.app.Application;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class DDNA {
    private static final String TAG = "DDNA";
    private static DDNA instance;
    private final Configuration config;
    private boolean started;

    private DDNA(Configuration config) {
        this.config = config;
    }

    public static class Configuration {
        final String environmentKey;
        final String collectUrl;
        final String engageUrl;
        String userId;
        String clientVersion;

        public Configuration(Application application, String environmentKey, String collectUrl, String engageUrl) {
            this.environmentKey = environmentKey;
            this.collectUrl = collectUrl;
            this.engageUrl = engageUrl;
        }

        public Configuration userId(String userId) {
            this.userId = userId;
            return this;
        }

        public Configuration clientVersion(String clientVersion) {
            this.clientVersion = clientVersion;
            return this;
        }
    }

    public static DDNA initialise(Configuration config) {
        instance = new DDNA(config);
        return instance;
    }

    public static DDNA instance() {
        return instance;
    }

    /**
     * This class only sets the flag and logs; the real SDK starts a session and uploads events.
     */
    public void startSdk() {
        started = true;
        Log.d(TAG, "startSdk environmentKey=" + config.environmentKey + " collectUrl=" + config.collectUrl
                + " engageUrl=" + config.engageUrl + " userId=" + config.userId + " clientVersion=" + config.clientVersion);
    }

    public void stopSdk() {
        started = false;
        Log.d(TAG, "stopSdk");
    }

    /**
     * This class writes the event to the log as JSON instead of queuing it for upload.
     */
    public void recordEvent(Event<?> event) throws JSONException {
        if (started)
            Log.d(TAG, new JSONObject().put("eventName", event.name).put("userID", config.userId).put("eventParams", event.params).toString());
    }
}
