/*
 * Gives a per-install identifier kept in private SharedPreferences, reached through
 * ModuleCommon._context, and forwards messages to the C++ side through AndroidNDKHelper.
 */
package com.obvara.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.easyndk.classes.AndroidNDKHelper;

import java.util.UUID;

import org.json.JSONObject;

public class CommonModuleUtils {
    private static final String UNIQUE_IDENTIFIER = "UNIQUE_IDENTIFIER";

    public static String getUniqueIdentifier() {
        SharedPreferences preferences = ModuleCommon._context.getSharedPreferences(CommonModuleUtils.class.getName(), Context.MODE_PRIVATE);
        String id = preferences.getString(UNIQUE_IDENTIFIER, null);
        // The first call on an install makes a random UUID and stores it, and later calls return
        // that same string. It needs ModuleCommon._context set first, or the preferences lookup
        // throws NullPointerException.
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString(UNIQUE_IDENTIFIER, id).apply();
        }
        return id;
    }

    /**
     * This method itself does no thread switch; it passes both arguments straight to
     * AndroidNDKHelper.
     */
    public static void SendMessageWithParametersInGLThread(String method, JSONObject parameters) {
        AndroidNDKHelper.SendMessageWithParameters(method, parameters);
    }
}
