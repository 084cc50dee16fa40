// Stand-in for the Game of Whales SDK.
package com.gameofwhales.sdk;

import android.content.Context;
import android.util.Log;

public class GameOfWhales {
    public static void init(Context context, String senderId) {
        Log.d("GameOfWhales", "init senderId=" + senderId);
    }
}
