/*
 * Bridges native game code to several analytics and crash-reporting SDKs: SoomlaTraceback,
 * AppsFlyer, Fabric Answers, Crashlytics, DeltaDNA and GoWManager. The static initialize methods
 * read their keys and URLs from ModuleConfigurationStorage and start each SDK with the same unique
 * identifier from CommonModuleUtils. The singleton is registered with AndroidNDKHelper under
 * "ndk-receiver-analytics-module", and its underscore-named instance handlers take a JSONObject,
 * pull named fields from it and forward them to the SDKs. Every JSON handler catches its own
 * exceptions and only logs them. DeltaDNA work depends on the shared isDDNAEnabled flag, so
 * initializeDeltaDNA must run before DeltaDNA events, transactions or stop have any effect.
 */
package com.obvara.analytics;

import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Log;

import com.appsflyer.AppsFlyerInAppPurchaseValidatorListener;
import com.appsflyer.AppsFlyerLib;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.deltadna.android.sdk.DDNA;
import com.deltadna.android.sdk.Event;
import com.deltadna.android.sdk.Params;
import com.deltadna.android.sdk.Product;
import com.deltadna.android.sdk.Transaction;
import com.easyndk.classes.AndroidNDKHelper;
import com.obvara.common.CommonModuleUtils;
import com.obvara.common.EngageManagerAndroid;
import com.obvara.common.GoWManager;
import com.obvara.common.LogWrapper;
import com.obvara.common.ModuleCommon;
import com.obvara.common.PushNotificationManagerAndroid;
import com.obvara.configurationstorage.ModuleConfigurationStorage;
import com.soomla.traceback.SoomlaConfig;
import com.soomla.traceback.SoomlaTraceback;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModuleAnalytics {
    private static final String TAG = ModuleAnalytics.class.getSimpleName();
    /**
     * Lazily created singleton, set by getInstance or initialize; the static wrappers below reach
     * the instance handlers through it.
     */
    public static ModuleAnalytics m_instance = null;
    /**
     * Stays false until initializeDeltaDNA has configured and started the SDK; the DeltaDNA
     * handlers and stop return early while it is false.
     */
    private static boolean isDDNAEnabled = false;

    /**
     * When no instance exists yet, the first call also registers the receiver with
     * AndroidNDKHelper, because it goes through initialize.
     */
    public static ModuleAnalytics getInstance() {
        if (m_instance == null)
            initialize();
        return m_instance;
    }

    /**
     * AddNDKReceiver runs on every call, not only on the call that creates the instance.
     */
    public static void initialize() {
        if (m_instance == null)
            m_instance = new ModuleAnalytics();

        AndroidNDKHelper.AddNDKReceiver(m_instance, "ndk-receiver-analytics-module");
    }

	//CONFIGURATION KEYS
    public static final String Base64EncodedPublicKey = "Base64EncodedPublicKey";
    /**
     * Keys looked up in ModuleConfigurationStorage by the initialize methods and the AppsFlyer
     * purchase handler.
     */
    public static final String GCM_SENDER_ID = "GCM_SENDER_ID";
    public static final String SOOMLA_APP_KEY = "SOOMLA_APP_KEY";
    public static final String DELTADNA_COLLECT_URL = "DELTADNA_COLLECT_URL";
    public static final String DELTADNA_ENGAGE_URL = "DELTADNA_ENGAGE_URL";
    public static final String DELTADNA_ENVIRONMENT_KEY = "DELTADNA_ENVIRONMENT_KEY";
    public static final String APPFLYER_KEY = "APPFLYER_KEY";
    public static final String FLURRY_ID = "FLURRY_ID";

    /**
     * Starts Soomla, AppsFlyer and Answers, in that order; DeltaDNA and GoW are not started here
     * and need their own initialize calls.
     */
    public static void initializeAnalytics() {
        initializeSoomlaSDK();
        initializeAppsFlyer();

        //Enable Fabric Answers
        Fabric.with(ModuleCommon._context, new Answers());
    }

    public static void initializeGameOfWhalesSDK()
    {
        // The GCM sender ID from configuration is handed to GoWManager together with the context.
        String gcmSenderId = ModuleConfigurationStorage.getValueForKey(GCM_SENDER_ID);
        GoWManager.getInstance().initGoW(ModuleCommon._context,gcmSenderId);
    }

    public static void initializeSoomlaSDK() {
        String app_key = ModuleConfigurationStorage.getValueForKey(SOOMLA_APP_KEY);
        SoomlaConfig.Builder configBuilder =  new SoomlaConfig.Builder();
        // Test mode is off, the advertising ID is collected, and the user ID is the same unique
        // identifier given to AppsFlyer and DeltaDNA, so all three SDKs report the same user.
        configBuilder.setTestMode(false);
        configBuilder.setCollectAdvertisingId(true);
        configBuilder.setUserId(CommonModuleUtils.getUniqueIdentifier());
        SoomlaTraceback.getInstance().initialize(ModuleCommon._context, app_key, configBuilder.build());

        // A single "Android" tag is attached after initialization.
        List<String> tags = new ArrayList<String>();
        tags.add("Android");
        SoomlaTraceback.getInstance().addTags(tags);
    }

    public static void initializeDeltaDNA() {
        String environment_key = ModuleConfigurationStorage.getValueForKey(DELTADNA_ENVIRONMENT_KEY);
        String collect_url = ModuleConfigurationStorage.getValueForKey(DELTADNA_COLLECT_URL);
        String engage_url = ModuleConfigurationStorage.getValueForKey(DELTADNA_ENGAGE_URL);

        // All three values must be non-empty and must not equal "-". For example, if engage_url is
        // "-", DeltaDNA is skipped, isDDNAEnabled stays false and every later DeltaDNA event is
        // silently dropped.
        if (!environment_key.isEmpty() && !collect_url.isEmpty() && !engage_url.isEmpty() && !environment_key.equals("-") && !collect_url.equals("-") && !engage_url.equals("-")) {
            DDNA.Configuration config =  new DDNA.Configuration(ModuleCommon._context.getApplication(), environment_key, collect_url, engage_url);
            config.userId(CommonModuleUtils.getUniqueIdentifier());
            // The client version sent to DeltaDNA is fixed at "1.0" and does not come from
            // configuration.
            config.clientVersion("1.0");

            // initialise DDNA and start session
            DDNA.initialise(config);

            // startSdk is called only after initialise, and stop later calls stopSdk on the same
            // instance.
            DDNA.instance().startSdk();

            // The flag is set only after startSdk returns, so a failure in the lines above leaves
            // all DeltaDNA handlers disabled.
            isDDNAEnabled = true;

            // The engage and push-notification managers are told about DeltaDNA only in this
            // enabled branch.
            EngageManagerAndroid.setDDNAEnabled();
            PushNotificationManagerAndroid.setupDDNANotifications();
        }

        // Logs the outcome whether or not DeltaDNA was configured.
        LogWrapper.d("deltaDNA", "is DDNA enabled = " + isDDNAEnabled);
    }

    public static void initializeAppsFlyer() {
        String appsflyer_key = ModuleConfigurationStorage.getValueForKey(APPFLYER_KEY);
        /**
         * Set isDebug to true to see AppsFlyer debug logs
         */
        boolean isDebug = false;
        AppsFlyerLib.getInstance().setDebugLog(isDebug);
        // The customer user ID is set before startTracking, so tracking starts with the shared
        // identifier already in place.
        AppsFlyerLib.getInstance().setCustomerUserId(CommonModuleUtils.getUniqueIdentifier());
        AppsFlyerLib.getInstance().startTracking(ModuleCommon._context.getApplication(), appsflyer_key);
        AppsFlyerLib.getInstance().setAndroidIdData(Settings.System.getString(ModuleCommon._context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    /**
     * Expects "receipt_info", "amount" and "currency". A fresh validator listener is registered on
     * each call, and the validation result is only logged, never passed back to the caller.
     */
    public void ___postAppsFlyerPurchaseEvent___(JSONObject parameters)
            throws PackageManager.NameNotFoundException {
        try {
            String base64EncodedPublicKey = ModuleConfigurationStorage.getValueForKey(Base64EncodedPublicKey);

            // receipt_info is a JSON string that is parsed again, not a nested object, e.g.
            // {"receipt_info":"{\"signature\":\"…\",\"dataReceipt\":\"…\"}","amount":"0.99","currency":"USD"}.
            // A missing key throws and is caught below.
            JSONObject jsonObject = new JSONObject(parameters.getString("receipt_info"));
            AppsFlyerLib.getInstance().registerValidatorListener(ModuleCommon._context, new AppsFlyerInAppPurchaseValidatorListener() {
                public void onValidateInApp() {
                    Log.d(TAG, "Purchase validated successfully");
                }

                public void onValidateInAppFailure(String error) {
                    Log.d(TAG, "onValidateInAppFailure called: " + error);
                }
            });
            AppsFlyerLib.getInstance().validateAndTrackInAppPurchase(ModuleCommon._context, base64EncodedPublicKey, jsonObject.getString("signature"), jsonObject.getString("dataReceipt"), parameters.getString("amount"), parameters.getString("currency"), null);
        } catch (Exception e) {
            Log.e("AppsFlyer: ", "purchase exception = ", e);
        }
    }

    /**
     * Sends one event to both AppsFlyer and Answers. Both "eventName" and "eventParams" are
     * required; if either is missing, the JSONException is caught and neither SDK receives
     * anything.
     */
    public void ___postCustomEvent___(JSONObject parameters)
            throws PackageManager.NameNotFoundException {
        try {
            String eventName = parameters.getString("eventName");
            JSONObject eventParams = parameters.getJSONObject("eventParams");

            Map<String, Object> trackingDataObject = new HashMap<String, Object>();

            CustomEvent customEvent = new CustomEvent(eventName);

            Iterator<String> iter = eventParams.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                // getString turns every value into text, so a numeric 5 is tracked as "5" by both
                // SDKs.
                String value = eventParams.getString(key);

                trackingDataObject.put(key, value);
                customEvent.putCustomAttribute(key, value);

                LogWrapper.i(TAG, String.format("key=%s, value=%s", key, value));
            }

            // Both SDKs are called only after the loop finishes, so an error on any key means
            // neither receives the event.
            AppsFlyerLib.getInstance().trackEvent(ModuleCommon._context, eventName, trackingDataObject);
            Answers.getInstance().logCustom(customEvent);

        } catch (Exception e) {
            LogWrapper.e(TAG, e.getLocalizedMessage());
        }
    }

    //JSON Parameters: key - string (Ex: player name), value - string
    public void ____setCrashlyticsCustomKey___(JSONObject parameters)
            throws JSONException {
        // A missing "key" or "value" throws and is logged; the static setter also ignores null
        // arguments.
        try {
            String key = parameters.getString("key");
            String value = parameters.getString("value");
            getInstance().setCrashlyticsCustomKey(key, value);
        } catch (Exception e) {
            LogWrapper.e(TAG, e.getLocalizedMessage());
        }
    }

    //JSON Parameter: message - String
    public void ____postCrashlyticsCustomLog___(JSONObject parameters)
            throws JSONException {
        try {
            String message = parameters.getString("message");
            // Delegates to the String overload, which owns the null check.
            ____postCrashlyticsCustomLog___(message);
        } catch (Exception e) {
            LogWrapper.e(TAG, e.getLocalizedMessage());
        }
    }

    /**
     * Shared by the JSON handler and the static postCrashlyticsCustomLog; a null message is
     * silently ignored.
     */
    public void ____postCrashlyticsCustomLog___(String message)
    {
        if (message != null) {
            Crashlytics.log(message);
        }
    }

    //JSON Parameter: eventName - string (Ex: game started/new tab started )
    // eventParams - set of key-values
    // rewardProducts - set of reward values
    public void ____postDeltaDNAEvent___(JSONObject parameters)
            throws JSONException {
        // Returns without logging when DeltaDNA was never enabled, so callers get no sign that the
        // event was dropped.
        if(!isDDNAEnabled)
        {
            return;
        }

        try {
            String eventName = parameters.getString("eventName");
            Event<?> deltaDNAEvent = new Event<>(eventName);

            LogWrapper.d("deltaDNA", "Posting deltaDNA event " + eventName + " started");

            if (parameters.has("eventParams")) {
                JSONObject eventParams = parameters.getJSONObject("eventParams");
                Iterator<String> iter = eventParams.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    // Values keep their JSON types because get is used, unlike the custom-event
                    // handler, which stringifies everything.
                    Object value = eventParams.get(key);
                    deltaDNAEvent.putParam(key, value);
                }
            }

            if (parameters.has("rewardProducts")) {
                // All entries accumulate into one Product. Each entry needs "virtualCurrencyName",
                // "virtualCurrencyType" and a long "virtualCurrencyAmount"; one bad entry aborts
                // the whole event.
                Product rewardProduct = new Product<>();

                JSONArray rewardProducts = parameters.getJSONArray("rewardProducts");
                for (int i = 0; i < rewardProducts.length(); i++) {
                    JSONObject obj = rewardProducts.getJSONObject(i);
                    rewardProduct.addVirtualCurrency(obj.getString("virtualCurrencyName"), obj.getString("virtualCurrencyType"), obj.getLong("virtualCurrencyAmount"));
                }

                // The reward name defaults to the event name unless "rewardName" is supplied.
                String rewardName = eventName;
                if (parameters.has("rewardName"))
                    rewardName = parameters.getString("rewardName");

                Params rewardParam = new Params();
                rewardParam.put("rewardName", rewardName);
                rewardParam.put("rewardProducts", rewardProduct);

                // The reward is nested under a single "reward" parameter that holds rewardName and
                // the accumulated products.
                deltaDNAEvent.putParam("reward", rewardParam);
            }

            // The event is recorded only when every earlier step succeeded; any exception is
            // logged at debug level only.
            DDNA.instance().recordEvent(deltaDNAEvent);

            LogWrapper.d("deltaDNA", "Posting deltaDNA event " + eventName + " finished");
        }
        catch (Exception e) {
            LogWrapper.d("deltaDNA", e.getMessage());
        }
    }

    //JSON Parameter: transactionName - string (Ex: purchase item)
    // productsSpent - purchase info (currency, price, receipt, product id)
    // transactionParams - set of key-values
    public void ____postDeltaDNATransactionEvent___(JSONObject parameters)
            throws JSONException {
        if(!isDDNAEnabled)
        {
            return;
        }

        try
        {
            // Without "transactionName" nothing is recorded or logged; "productsSpent" and
            // "transactionParams" are then required.
            if (parameters.has("transactionName")) {
                String transactionName = parameters.getString("transactionName");

                LogWrapper.d("deltaDNA", "Posting deltaDNA transaction event " + transactionName + " started");

                JSONObject productsSpent = parameters.getJSONObject("productsSpent");
                JSONObject transactionParams = parameters.getJSONObject("transactionParams");

                Product productsReceived = new Product<>();
                // The received side is always one placeholder item, NO_ITEM of type NO_TYPE with
                // quantity 1, because only the spent side carries purchase data.
                productsReceived.addItem("NO_ITEM", "NO_TYPE", 1);

                Product productsSpentDDNA = new Product<>();

                String currencyCode = productsSpent.getString("currencyCode");
                // The price arrives as a string, e.g. "0.99" parses to 0.99f and is converted
                // through Product.convertCurrency for the given currency code; a non-numeric
                // string throws NumberFormatException, which is caught below.
                float price = Float.parseFloat(productsSpent.getString("priceString"));
                productsSpentDDNA.setRealCurrency(currencyCode, Product.convertCurrency(DDNA.instance(), currencyCode, price));

                Transaction deltaDNATransaction = new Transaction<>(transactionName, "PURCHASE", productsReceived, productsSpentDDNA);

                // Here receiptInfo is a nested JSON object, unlike the AppsFlyer handler, where
                // the receipt comes as a JSON string.
                JSONObject receiptInfo = productsSpent.getJSONObject("receiptInfo");
                deltaDNATransaction.setReceipt(receiptInfo.getString("dataReceipt"));
                deltaDNATransaction.setProductId(productsSpent.getString("purchasedID"));
                // The store server is fixed to "GOOGLE", and the receipt signature travels as a
                // custom parameter.
                deltaDNATransaction.setServer("GOOGLE");
                deltaDNATransaction.putParam("transactionReceiptSignature", receiptInfo.getString("signature"));

                Iterator<String> iter = transactionParams.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    Object value = transactionParams.get(key);
                    deltaDNATransaction.putParam(key, value);
                }

                DDNA.instance().recordEvent(deltaDNATransaction);

                LogWrapper.d("deltaDNA", "Posting deltaDNA transaction event " + transactionName + " finished");
            }
        }
        catch (Exception e)
        {
            LogWrapper.d("deltaDNA", e.getMessage());
        }
    }

    //JSON Parameter: message - string
    public void ____postNonFatalError___(JSONObject parameters)
            throws JSONException {
        try {
            String message = parameters.getString("message");
            // The message is reported as a non-fatal exception through the static
            // postNonFatalError.
            postNonFatalError(message);
        }
        catch (Exception e) {
            LogWrapper.e(TAG, e.getLocalizedMessage());
        }
    }

    public static void setCrashlyticsCustomKey(String key, String value)
    {
        // A null key or value is ignored instead of being passed to Crashlytics.
        if(key != null && value != null)
        {
            Crashlytics.setString(key, value);
        }
    }

    public static void postCrashlyticsCustomLog(String message)
    {
        // Goes through getInstance, so it also creates and registers the singleton if that has not
        // happened yet.
        getInstance().____postCrashlyticsCustomLog___(message);
    }

    /**
     * Static entry point that forwards to the instance handler with the same JSON; the enabled
     * check happens there.
     */
    public static void ___postDeltaDNAEvent___(JSONObject parameters) throws JSONException {
        getInstance().____postDeltaDNAEvent___(parameters);
    }

    public static void ___postDeltaDNATransactionEvent___(JSONObject parameters) throws JSONException {
        getInstance().____postDeltaDNATransactionEvent___(parameters);
    }

    public static void postNonFatalError(String message)
    {
        // The RuntimeException is created here only to carry the message, so its stack trace
        // starts in this method rather than at the caller.
        Crashlytics.logException(new RuntimeException(message));
    }

    /**
     * start and pause do nothing; stop is the only lifecycle hook with an effect.
     */
    public static void start() {
    }

    public static void stop() {
        // Without DeltaDNA there is nothing to stop, and DDNA.instance() is not touched.
        if(!isDDNAEnabled)
        {
            return;
        }
        DDNA.instance().stopSdk();
    }

    public static void pause() {
    }

    public static void onTrimMemory(int level)
    {
        // The custom key keeps only the latest level, while the log line adds one entry for each
        // call.
        setCrashlyticsCustomKey("onTrimMemoryLastLevel", Integer.toString(level));
        postCrashlyticsCustomLog("onTrimMemory LEVEL = " + level);

        JSONObject parameters = new JSONObject();
        try {
            // If the put fails, the stack trace is printed and the message is still sent, without
            // the trimMemoryLevel field.
            parameters.put("trimMemoryLevel", level);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LogWrapper.d(TAG, "Sending ads status to GL thread.");
        // Native code receives the level as "onReceiveMemoryWarning" with parameters such as
        // {"trimMemoryLevel":15}.
        CommonModuleUtils.SendMessageWithParametersInGLThread("onReceiveMemoryWarning", parameters);
    }
}
