// Stand-in for AppsFlyer's attribution client: logs what it would send; receipts fail validation unless a test sets receiptsValid.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    public static boolean receiptsValid = false;
    private String customerUserId;
    private AppsFlyerInAppPurchaseValidatorListener validatorListener;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void setDebugLog(boolean debug) {
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
    }

    public void startTracking(Application application, String key) {
        Log.d(TAG, "startTracking key=" + key + " customerUserId=" + customerUserId);
    }

    public void setAndroidIdData(String androidId) {
        Log.d(TAG, "androidId=" + androidId);
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.d(TAG, "trackEvent " + eventName + " " + new JSONObject(eventValues));
    }

    public void registerValidatorListener(Context context, AppsFlyerInAppPurchaseValidatorListener listener) {
        validatorListener = listener;
    }

    /**
     * This class decides by the static receiptsValid flag, ignores publicKey and
     * additionalParameters, and calls the listener before returning. The real AppsFlyer client
     * checks the purchase with its servers and reports later.
     */
    public void validateAndTrackInAppPurchase(Context context, String publicKey, String signature, String purchaseData,
                                              String price, String currency, HashMap<String, String> additionalParameters) {
        Log.d(TAG, "validateAndTrackInAppPurchase signature=" + signature + " receipt=" + purchaseData + " price=" + price + " currency=" + currency);
        if (receiptsValid)
            validatorListener.onValidateInApp();
        else
            validatorListener.onValidateInAppFailure("receipt not validated");
    }
}
