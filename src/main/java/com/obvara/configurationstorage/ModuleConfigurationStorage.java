/*
 * Lazily loads configuration.properties from the classpath root on first lookup and answers every
 * later string lookup from that cache.
 */
package com.obvara.configurationstorage;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

public class ModuleConfigurationStorage {
    private static Properties values;

    public static String getValueForKey(String key) {
        if (values == null) {
            values = new Properties();
            try (InputStream in = ModuleConfigurationStorage.class.getResourceAsStream("/configuration.properties")) {
                values.load(in);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        // A missing key yields an empty string rather than null, so callers cannot tell an absent
        // key from an empty value.
        return values.getProperty(key, "");
    }
}
