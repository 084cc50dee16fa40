// Stand-in for DeltaDNA's product: virtual currencies, items and a real currency.
package com.deltadna.android.sdk;

import java.util.Currency;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Product<T> extends JSONObject {
    public void addVirtualCurrency(String name, String type, long amount) throws JSONException {
        list("virtualCurrencies").put(new JSONObject().put("virtualCurrency",
                new JSONObject().put("virtualCurrencyName", name).put("virtualCurrencyType", type).put("virtualCurrencyAmount", amount)));
    }

    public void addItem(String name, String type, int amount) throws JSONException {
        list("items").put(new JSONObject().put("item",
                new JSONObject().put("itemName", name).put("itemType", type).put("itemAmount", amount)));
    }

    public void setRealCurrency(String type, int amount) throws JSONException {
        put("realCurrency", new JSONObject().put("realCurrencyType", type).put("realCurrencyAmount", amount));
    }

    private JSONArray list(String key) throws JSONException {
        if (!has(key))
            put(key, new JSONArray());
        return getJSONArray(key);
    }

    public static int convertCurrency(DDNA ddna, String code, float amount) {
        return Math.round(amount * (float) Math.pow(10, Currency.getInstance(code).getDefaultFractionDigits()));
    }
}
