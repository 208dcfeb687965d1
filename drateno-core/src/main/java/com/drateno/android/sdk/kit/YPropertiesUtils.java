package com.drateno.android.sdk.kit;

import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the SDK's settings file, drateno_sdk_config.properties, which ships with the main code
 * at the root of the class path. It is read once, on first use.
 */
public class YPropertiesUtils {
    public static final String CONFIG_FILE = "drateno_sdk_config.properties";

    private static YPropertiesUtils instance;
    private final Properties basicConfig = new Properties();

    private YPropertiesUtils() {
        try (InputStream in = YPropertiesUtils.class.getClassLoader().getResourceAsStream(CONFIG_FILE)) {
            if (in != null) {
                basicConfig.load(in);
            } else {
                YLog.e("YPropertiesUtils", "settings file not found: " + CONFIG_FILE);
            }
        } catch (Exception e) {
            YLog.e("YPropertiesUtils", "settings file unreadable: " + CONFIG_FILE, e);
        }
    }

    public static synchronized YPropertiesUtils getInstance() {
        if (instance == null) {
            instance = new YPropertiesUtils();
        }
        return instance;
    }

    /**
     * The value of key, or null when the settings do not hold it.
     */
    public String getBasicConfigValue(String key) {
        return basicConfig.getProperty(key);
    }
}
