// Stand-in for EasyNDK's bridge between the game's C++ side and its Java receivers.
package com.easyndk.classes;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AndroidNDKHelper {
    private static final Map<String, Object> receivers = new HashMap<>();

    public static void AddNDKReceiver(Object receiver, String group) {
        receivers.put(group, receiver);
    }

    public static void ReceiveCppMessage(String group, String method, JSONObject parameters) throws ReflectiveOperationException {
        Object receiver = receivers.get(group);
        receiver.getClass().getMethod(method, JSONObject.class).invoke(receiver, parameters);
    }

    /**
     * This class logs here instead of passing the message to native C++ code, as the real helper
     * does.
     */
    public static void SendMessageWithParameters(String method, JSONObject parameters) {
        Log.d("AndroidNDKHelper", method + " " + parameters);
    }
}
