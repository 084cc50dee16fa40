/*
 * Robolectric tests that call the analytics module the way the C++ side does, by method name
 * through AndroidNDKHelper's receiver group, then check the log lines each SDK class wrote. send
 * relies on a receiver already stored under the group name, because ReceiveCppMessage invokes on
 * whatever object is stored there. The cases cover custom events, AppsFlyer purchase validation,
 * Crashlytics keys and errors, and DeltaDNA events and transactions.
 */
package com.obvara.analytics;

import static com.obvara.AppActivityTest.log;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerLib;
import com.easyndk.classes.AndroidNDKHelper;
import com.obvara.AppActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ModuleAnalyticsTest {
    /**
     * Runs before every test, so each test works against a freshly created and resumed
     * AppActivity.
     */
    @Before
    public void startActivity() {
        Robolectric.buildActivity(AppActivity.class).setup();
    }

    /**
     * Uses reflection to call the public method of that name that takes one JSONObject on the
     * analytics receiver. A wrong method name surfaces as NoSuchMethodException.
     */
    private static void send(String method, String parameters) throws Exception {
        AndroidNDKHelper.ReceiveCppMessage("ndk-receiver-analytics-module", method, new JSONObject(parameters));
    }

    /**
     * DDNA.recordEvent writes each event as one JSON object under the DDNA tag, while startSdk and
     * notification lines begin with other text. So only lines starting with a brace are parsed, in
     * recording order.
     */
    private static List<JSONObject> recordedEvents() throws Exception {
        List<JSONObject> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DDNA"))
            if (item.msg.startsWith("{"))
                events.add(new JSONObject(item.msg));
        return events;
    }

    @Test
    public void customEventReachesAppsFlyerAndAnswersAsText() throws Exception {
        // The integer 3 is expected to reach AppsFlyer as the string "3" and Answers as text, so
        // parameter values are converted to strings for both.
        send("___postCustomEvent___", "{\"eventName\":\"levelUp\",\"eventParams\":{\"level\":3}}");
        assertTrue(log("AppsFlyer").contains("trackEvent levelUp {\"level\":\"3\"}"));
        assertEquals("logCustom levelUp {level=3}", log("Answers"));
    }

    @Test
    public void purchaseIsValidatedThroughAppsFlyer() throws Exception {
        // This receipt has no signature, and the test expects no validation call for it.
        send("___postAppsFlyerPurchaseEvent___", "{\"receipt_info\":\"{\\\"dataReceipt\\\":\\\"data\\\"}\",\"amount\":\"4.99\",\"currency\":\"USD\"}");
        assertFalse(log("AppsFlyer").contains("validateAndTrackInAppPurchase"));

        String purchase = "{\"receipt_info\":\"{\\\"signature\\\":\\\"sig\\\",\\\"dataReceipt\\\":\\\"data\\\"}\",\"amount\":\"4.99\",\"currency\":\"USD\"}";
        send("___postAppsFlyerPurchaseEvent___", purchase);
        assertTrue(log("AppsFlyer").contains("validateAndTrackInAppPurchase signature=sig receipt=data price=4.99 currency=USD"));
        // With receiptsValid false, AppsFlyerLib calls onValidateInAppFailure before returning, so
        // the message is already logged when send returns. assertEquals also proves nothing else
        // was logged under that tag.
        assertEquals("onValidateInAppFailure called: receipt not validated", log("ModuleAnalytics"));

        // The flag is static and shared by all tests, so finally resets it even if send throws.
        AppsFlyerLib.receiptsValid = true;
        try {
            send("___postAppsFlyerPurchaseEvent___", purchase);
        } finally {
            AppsFlyerLib.receiptsValid = false;
        }
        assertTrue(log("ModuleAnalytics").endsWith("Purchase validated successfully"));
    }

    @Test
    public void crashlyticsGetsKeysLogsAndNonFatalErrors() throws Exception {
        send("____setCrashlyticsCustomKey___", "{\"key\":\"player\",\"value\":\"Ann\"}");
        // A key without a value is expected to be ignored, because the assertion below lists only
        // player=Ann.
        send("____setCrashlyticsCustomKey___", "{\"key\":\"alone\"}");
        send("____postCrashlyticsCustomLog___", "{\"message\":\"hello\"}");
        send("____postNonFatalError___", "{\"message\":\"boom\"}");
        // The non-fatal error is expected to arrive as a RuntimeException carrying the message,
        // after the key and log lines, in that order.
        assertEquals("setString player=Ann\nlog hello\nlogException java.lang.RuntimeException: boom", log("Crashlytics"));
    }

    @Test
    public void deltaDNAEventKeepsTypesAndGathersRewards() throws Exception {
        send("____postDeltaDNAEvent___", "{\"eventName\":\"levelUp\",\"eventParams\":{\"level\":3,\"won\":true},\"rewardProducts\":["
                + "{\"virtualCurrencyName\":\"coins\",\"virtualCurrencyType\":\"GRIND\",\"virtualCurrencyAmount\":10},"
                + "{\"virtualCurrencyName\":\"gems\",\"virtualCurrencyType\":\"PREMIUM\",\"virtualCurrencyAmount\":2}]}");
        JSONObject event = recordedEvents().get(0);
        assertEquals("levelUp", event.getString("eventName"));
        JSONObject params = event.getJSONObject("eventParams");
        // get returns the raw stored value, so these checks prove the integer and the boolean
        // stayed typed, unlike the string values sent to AppsFlyer.
        assertEquals(3, params.get("level"));
        assertEquals(true, params.get("won"));
        // Rewards are expected as a reward object inside eventParams, named after the event, whose
        // rewardProducts holds both currencies in a virtualCurrencies array.
        JSONObject reward = params.getJSONObject("reward");
        assertEquals("levelUp", reward.getString("rewardName"));
        assertEquals(2, reward.getJSONObject("rewardProducts").getJSONArray("virtualCurrencies").length());
    }

    @Test
    public void deltaDNATransactionRecordsThePriceInMinorUnits() throws Exception {
        String transaction = "{\"transactionName\":\"buyGems\",\"transactionParams\":{\"shop\":\"main\"},\"productsSpent\":{\"currencyCode\":\"USD\","
                + "\"priceString\":\"%s\",\"purchasedID\":\"gems_pack\",\"receiptInfo\":{\"signature\":\"sig\",\"dataReceipt\":\"data\"}}}";
        send("____postDeltaDNATransactionEvent___", String.format(transaction, "4.99"));
        // A price with a currency symbol is expected to be skipped, so only the plain "4.99"
        // transaction is recorded.
        send("____postDeltaDNATransactionEvent___", String.format(transaction, "$4.99"));
        assertEquals(1, recordedEvents().size());
        JSONObject params = recordedEvents().get(0).getJSONObject("eventParams");
        JSONObject realCurrency = params.getJSONObject("productsSpent").getJSONObject("realCurrency");
        // USD has two fraction digits, so convertCurrency computes round(4.99f × 100) =
        // round(498.99997) = 499.
        assertEquals(499, realCurrency.getInt("realCurrencyAmount"));
        assertEquals("USD", realCurrency.getString("realCurrencyType"));
        assertEquals("buyGems", params.getString("transactionName"));
        assertEquals("data", params.getString("transactionReceipt"));
        assertEquals("gems_pack", params.getString("productID"));
        assertEquals("sig", params.getString("transactionReceiptSignature"));
        // The server is expected to be GOOGLE, and transactionParams entries such as shop are
        // copied directly into eventParams.
        assertEquals("GOOGLE", params.getString("transactionServer"));
        assertEquals("main", params.getString("shop"));
    }
}
