// Stand-in for DeltaDNA's push notification registration.
package com.deltadna.android.sdk.notifications;

import android.content.Context;
import android.util.Log;

public class DDNANotifications {
    public static void register(Context context) {
        // This class only logs; real DeltaDNA registers for push.
        Log.d("DDNA", "notifications registered for " + context.getPackageName());
    }
}
