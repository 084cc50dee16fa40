/*
 * Robolectric tests that drive AppActivity through its lifecycle and check what each SDK received,
 * using the log lines the SDK classes write. The log helper joins every message for one tag with
 * newlines. So assertEquals checks the exact, ordered sequence for a tag, while contains checks
 * for a single fragment.
 */
package com.obvara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.easyndk.classes.AndroidNDKHelper;
import com.obvara.common.CommonModuleUtils;

import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /**
     * Reads what ShadowLog captured for the tag during this test, in logging order, keeping only
     * the message text.
     */
    public static String log(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.joining("\n"));
    }

    @Test
    public void startGivesEverySdkTheConfiguredValuesAndOneUserId() {
        // getUniqueIdentifier returns the stored UUID, so calling it after setup yields the ID the
        // activity already used. That ID must appear as the user ID for Soomla, AppsFlyer and
        // DeltaDNA.
        Robolectric.buildActivity(AppActivity.class).setup();
        String id = CommonModuleUtils.getUniqueIdentifier();
        assertTrue(log("Soomla").contains("initialize appKey=sample-soomla-app-key userId=" + id));
        assertTrue(log("AppsFlyer").contains("startTracking key=sample-appsflyer-key customerUserId=" + id));
        assertTrue(log("DDNA").contains("startSdk environmentKey=sample-environment-key collectUrl=http://localhost:8080/collect"
                + " engageUrl=http://localhost:8080/engage userId=" + id));
        assertEquals("init senderId=123456789012", log("GameOfWhales"));
    }

    @Test
    public void memoryWarningReachesCrashlyticsAndTheGame() {
        // The test expects the level to be recorded first as a Crashlytics key and then as a
        // Crashlytics log, and to be sent to the C++ side as JSON.
        Robolectric.buildActivity(AppActivity.class).setup().get().onTrimMemory(15);
        assertEquals("setString onTrimMemoryLastLevel=15\nlog onTrimMemory LEVEL = 15", log("Crashlytics"));
        assertEquals("onReceiveMemoryWarning {\"trimMemoryLevel\":15}", log("AndroidNDKHelper"));
    }

    @Test
    public void stopEndsDeltaDNARecording() throws Exception {
        // After pause, stop and destroy, a DeltaDNA event posted to the module still reaches its
        // handler, which logs that it finished. DDNA drops the event, however, because its started
        // flag is false again.
        Robolectric.buildActivity(AppActivity.class).setup().pause().stop().destroy();
        AndroidNDKHelper.ReceiveCppMessage("ndk-receiver-analytics-module", "____postDeltaDNAEvent___", new JSONObject("{\"eventName\":\"late\"}"));
        assertTrue(log("deltaDNA").contains("Posting deltaDNA event late finished"));
        assertFalse(log("DDNA").contains("late"));
    }
}
