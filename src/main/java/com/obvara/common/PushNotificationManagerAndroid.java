/*
 * Registers the shared ModuleCommon activity with DeltaDNA notifications, so ModuleCommon._context
 * must be set beforehand.
 */
package com.obvara.common;

import com.deltadna.android.sdk.notifications.DDNANotifications;

public class PushNotificationManagerAndroid {
    public static void setupDDNANotifications() {
        DDNANotifications.register(ModuleCommon._context);
    }
}
