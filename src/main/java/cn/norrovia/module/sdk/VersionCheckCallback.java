/*
 * Receives the inner HTML of the app page's first pre element from WebPageClient and parses it as
 * TapTap app detail JSON. When the version code of the store's APK is higher than the installed
 * one, it shows an update dialog. A parse failure or a missing data, download or apk object leaves
 * the code at 0, so no dialog appears for any installed version code of 0 or more.
 */
package cn.norrovia.module.sdk;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import cn.norrovia.base.Logger;
import cn.norrovia.utils.DialogHelper;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;

class VersionCheckCallback implements ValueCallback<String> {
    final WebPageClient webPageClient;

    VersionCheckCallback(WebPageClient webPageClient) {
        this.webPageClient = webPageClient;
    }

    @Override
    public void onReceiveValue(String value) {
        Logger.info("ULTaptap", "onReceiveValue:" + value);
        if (TextUtils.isEmpty(value)) return;
        // evaluateJavascript returns the string as a JSON literal, quoted and with inner quotes
        // escaped. The outer quotes are stripped and escaped quotes next to braces, brackets,
        // colons and commas are turned back, e.g. "{\"data\":1}" becomes {"data":1}. Escaped
        // quotes in other positions stay escaped.
        if (value.startsWith("\"") && value.endsWith("\"")) {
            value = value.substring(1, value.length() - 1)
                    .replace("{\\\"", "{\"")
                    .replace("\\\",", "\",")
                    .replace("\\\":", "\":")
                    .replace(":\\\"", ":\"")
                    .replace(",\\\"", ",\"")
                    .replace("\\\"}", "\"}")
                    .replace("[\\\"", "[\"")
                    .replace("\\\"]", "\"]");
        }
        int lastVersionCode = 0;
        String lastVersionName = "0";
        try {
            JsonObject json = JsonObject.readFrom(value);
            json = ULTool.getJsonObject(json, "data", null);
            if (json != null) {
                json = ULTool.getJsonObject(json, "download", null);
                if (json != null) {
                    json= ULTool.getJsonObject(json, "apk", null);
                    Logger.info("ULTaptap", "apk:" + json);
                    if (json != null) {
                        lastVersionCode = ULTool.getInt(json, "version_code", 0);
                        lastVersionName = ULTool.getString(json, "version_name", "0");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.warn("ULTaptap", "应用版本信息解析失败，请请检查是否json数据改变导致格式未正确处理");
        }
        Logger.info("ULTaptap", "lastVersionCode:" + lastVersionCode);
        Logger.info("ULTaptap", "lastVersionName:" + lastVersionName);
        int currentVersionCode = ULTool.getVersionCode(webPageClient.activity);
        String currentVersionName = ULTool.getVersionName(webPageClient.activity);

        // Only the numeric version code decides; the names are only shown. Cancel has no listener,
        // and confirm runs UpdateClickListener.
        if (lastVersionCode > currentVersionCode) {
            // 当前有更新版本
            final String message = String.format("当前应用有新版本，点击【确定】定打开TapTap进行更新:\n\n" +
                    "最新版本：%s\n当前版本：%s", lastVersionName, currentVersionName);
            DialogHelper.getInstance().showConfirmDialog(webPageClient.activity, message, "取消", "确定", null,
                    new UpdateClickListener(this));
        }
    }
}
