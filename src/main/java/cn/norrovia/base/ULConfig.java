/*
 * Static read access to the merged SDK configuration, with helpers for the game id and the module
 * list.
 */
package cn.norrovia.base;

import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK配置的读取入口, 读的是生效的配置
 */
public class ULConfig {

    /**
     * Rebuilds the merge on every call, so changes to the remote or override layers show up on the
     * next read.
     */
    public static JsonObject getConfig() {
        return ConfigManager.getEffectiveConfig();
    }

    public static String getGameId() {
        return ULTool.getString(getConfig(), "s_sdk_game_id", "");
    }

    /**
     * 要加载的模块名(a_sdk_modules), 例如 ULAdvTopon
     */
    public static List<String> getModuleNames() {
        List<String> names = new ArrayList<>();
        JsonValue modules = getConfig().get("a_sdk_modules");
        // A missing or non-array value gives an empty list, so no modules or hooks load.
        if (modules != null && modules.isArray()) {
            for (JsonValue name : modules.asArray()) {
                // Each element must be a JSON string; asString throws for other values.
                names.add(name.asString());
            }
        }
        return names;
    }
}
