// Stand-in for Fabric's kit launcher.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class Fabric {
    public static List<Object> kits = List.of();

    /**
     * This class only stores the kits and does not start them.
     */
    public static void with(Context context, Object... kitsToStart) {
        kits = Arrays.asList(kitsToStart);
    }
}
