/*
 * Builds the SDK configuration from up to three JSON layers: a bundled asset read once and cached,
 * plus "remote" and "override" strings kept in the "ul_config" PrefStore. getEffectiveConfig
 * merges whichever layers exist into a new object on every call, so later layers win. Both the
 * asset and the store are reached through ULApplication.getContext(), so they only work once the
 * application context has been set.
 */
package cn.norrovia.base;

import cn.norrovia.utils.PrefStore;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * 配置来源: 默认配置是assets里的ul_config.json; 远程配置和覆盖配置由SDK保存在设备上(PrefStore "ul_config"
 * 的 remote / override), 没写入前不存在。生效配置依次叠加默认、远程、覆盖。
 */
public class ConfigManager {
    private static final String TAG = "ConfigManager";
    private static final String CONFIG_ASSET = "ul_config.json";
    private static final String STORE_NAME = "ul_config";

    /**
     * Cached parse of the asset; it stays null until a read succeeds.
     */
    private static JsonObject defaultConfig;

    public static synchronized JsonObject getDefaultConfig() {
        // A failed read logs, returns null and leaves the cache empty, so the next call tries the
        // asset again.
        if (defaultConfig == null) {
            try {
                Reader reader = new InputStreamReader(ULApplication.getContext().getAssets().open(CONFIG_ASSET), "UTF-8");
                defaultConfig = Json.parse(reader).asObject();
                reader.close();
            } catch (IOException e) {
                Logger.error(TAG, "read " + CONFIG_ASSET + " failed:" + e.getMessage());
                return null;
            }
        }
        return defaultConfig;
    }

    public static JsonObject getRemoteConfig() {
        return getStoredConfig("remote");
    }

    public static JsonObject getOverrideConfig() {
        return getStoredConfig("override");
    }

    private static JsonObject getStoredConfig(String key) {
        String text = PrefStore.getInstance().getString(ULApplication.getContext(), STORE_NAME, key, null);
        // An absent key gives null, which getEffectiveConfig skips as a missing layer.
        return text == null ? null : Json.parse(text).asObject();
    }

    public static JsonObject getEffectiveConfig() {
        JsonObject config = new JsonObject();
        // Merges from lowest to highest precedence, replacing top-level members that have the same
        // name: default {"a":1,"b":2} with override {"b":3} gives {"a":1,"b":3}.
        for (JsonObject layer : new JsonObject[]{getDefaultConfig(), getRemoteConfig(), getOverrideConfig()}) {
            if (layer != null) {
                config.merge(layer);
            }
        }
        return config;
    }
}
