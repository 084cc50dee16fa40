/*
 * Shared static Activity reference, null until AppActivity.onCreate assigns it.
 */
package com.obvara.common;

import android.app.Activity;

public class ModuleCommon {
    public static Activity _context;
}
