/*
 * Process-wide DeltaDNA flag, false until setDDNAEnabled is called.
 */
package com.obvara.common;

public class EngageManagerAndroid {
    public static boolean isDDNAEnabled = false;

    public static void setDDNAEnabled() {
        isDDNAEnabled = true;
    }
}
