/*
 * Static helpers for null-tolerant reads from minimal-json objects, reads from ULConfig's config,
 * and screen, toast and package info. Each json getter goes through get, which treats a null
 * object, a missing key and a JSON null the same way. The getter then checks the value's type and
 * falls back to the default on a mismatch.
 */
package cn.norrovia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.widget.Toast;

import cn.norrovia.base.ULConfig;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

/**
 * 通用工具: json取值(对象为空或取不到时返回默认值)、配置取值、屏幕和应用信息
 */
public class ULTool {

    private static JsonValue get(JsonObject object, String key) {
        JsonValue value = object == null ? null : object.get(key);
        // Folding JSON null into null makes {"k":null} fall back to the default just like a
        // missing key.
        return value == null || value.isNull() ? null : value;
    }

    public static String getString(JsonObject object, String key, String defaultValue) {
        JsonValue value = get(object, key);
        if (value == null) return defaultValue;
        // Non-string values come back as their JSON text, e.g. 5 gives "5" and true gives "true".
        return value.isString() ? value.asString() : value.toString();
    }

    public static boolean getBoolean(JsonObject object, String key, boolean defaultValue) {
        JsonValue value = get(object, key);
        return value != null && value.isBoolean() ? value.asBoolean() : defaultValue;
    }

    public static int getInt(JsonObject object, String key, int defaultValue) {
        JsonValue value = get(object, key);
        // A string such as "5" is not a JSON number here and yields the default.
        return value != null && value.isNumber() ? value.asInt() : defaultValue;
    }

    public static JsonObject getJsonObject(JsonObject object, String key, JsonObject defaultValue) {
        return asJsonObject(get(object, key), defaultValue);
    }

    public static JsonObject asJsonObject(JsonValue value, JsonObject defaultValue) {
        return value != null && value.isObject() ? value.asObject() : defaultValue;
    }

    public static boolean isNotEmpty(String s) {
        // Both null and "" count as empty.
        return s != null && s.length() > 0;
    }

    public static String getConfigString(String key, String defaultValue) {
        // The config getters read the object returned by ULConfig.getConfig, with the same
        // fallback rules as the json getters.
        return getString(ULConfig.getConfig(), key, defaultValue);
    }

    public static int getConfigInt(String key, int defaultValue) {
        return getInt(ULConfig.getConfig(), key, defaultValue);
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 横幅宽度(dp): 屏幕短边, 横屏时横幅和竖屏一样宽
     */
    public static int getBannerWidthDp(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Divides the shorter side in pixels by the density and truncates, e.g. 1080x2340 at
        // density 3.0 gives 360 dp in either orientation.
        return (int) (Math.min(metrics.widthPixels, metrics.heightPixels) / metrics.density);
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // If package info is not found, the version code falls back to 0 and the version name to
        // "".
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
