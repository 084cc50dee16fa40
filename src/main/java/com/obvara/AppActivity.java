/*
 * Android entry activity that stores itself in ModuleCommon as the shared context, then forwards
 * its lifecycle to static ModuleAnalytics calls: four initializers on create, start on resume,
 * pause, stop on destroy, and the trim level on memory trims.
 */
package com.obvara;

import android.app.Activity;
import android.os.Bundle;

import com.obvara.analytics.ModuleAnalytics;
import com.obvara.common.ModuleCommon;

public class AppActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is set before any analytics call because CommonModuleUtils reads
        // ModuleCommon._context for the stored user ID, and PushNotificationManagerAndroid reads
        // it to register.
        ModuleCommon._context = this;
        ModuleAnalytics.initialize();
        ModuleAnalytics.initializeAnalytics();
        ModuleAnalytics.initializeDeltaDNA();
        ModuleAnalytics.initializeGameOfWhalesSDK();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ModuleAnalytics.start();
    }

    @Override
    protected void onPause() {
        ModuleAnalytics.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        ModuleAnalytics.stop();
        super.onDestroy();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        ModuleAnalytics.onTrimMemory(level);
    }
}
