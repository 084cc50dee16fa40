/*
 * Eagerly built singleton whose initGoW hands the given context and GCM sender ID unchanged to
 * GameOfWhales.init.
 */
package com.obvara.common;

import android.content.Context;

import com.gameofwhales.sdk.GameOfWhales;

public class GoWManager {
    private static final GoWManager instance = new GoWManager();

    public static GoWManager getInstance() {
        return instance;
    }

    public void initGoW(Context context, String gcmSenderId) {
        GameOfWhales.init(context, gcmSenderId);
    }
}
