package com.quasarel.util.base;

import android.content.Context;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Channel settings from assets/platform_config.properties. The file is read once, through the
 * context given to init or, failing that, the main activity.
 */
public class PlatformConfig {
    private static final String FILE = "platform_config.properties";
    private static PlatformConfig instance;
    private final Properties props = new Properties();
    private boolean loaded;

    public static synchronized PlatformConfig getInstance() {
        if (instance == null) {
            instance = new PlatformConfig();
        }
        if (!instance.loaded) {
            instance.load(ResourcesUtil.getMainActivity());
        }
        return instance;
    }

    public static void init(Context context) {
        getInstance().load(context);
    }

    private synchronized void load(Context context) {
        if (loaded || context == null) {
            return;
        }
        try (InputStream in = context.getAssets().open(FILE)) {
            props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            loaded = true;
        } catch (Exception e) {
            WWTLogUtil.e("PlatformConfig: " + FILE + " unreadable: " + e);
        }
    }

    /** The value of key, trimmed; defaultValue (or "") when the key is absent. */
    public String getData(String key, String defaultValue) {
        String value = props.getProperty(key);
        if (value != null) {
            return value.trim();
        }
        return defaultValue == null ? "" : defaultValue;
    }
}
