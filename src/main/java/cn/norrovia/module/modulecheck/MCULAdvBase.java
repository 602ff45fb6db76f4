/*
 * Base for the per-module checkers used by the module check screen. Subclasses supply the names,
 * the SDK version and the show events, and fill the button labels and the label-to-type map in
 * initAdvTypes through the protected setters.
 */
package cn.norrovia.module.modulecheck;

import java.util.HashMap;

/**
 * 广告模块的检查器(MC<模块名>): 名称、SDK版本、可请求的广告类型(按钮文字到请求type的映射)
 */
public abstract class MCULAdvBase {
    private String[] advTypes = new String[0];
    private HashMap<String, String> advTypeKeys = new HashMap<>();

    /**
     * 广告名, 模块的请求事件是 "eventShow" + 广告名
     */
    public abstract String getAdvName();

    public abstract String getShowCallbackEvent();

    public abstract String getSdkClassName();

    public abstract String getSdkVersion();

    public abstract void prepare();

    public abstract String getCheckerName();

    public abstract void initAdvTypes();

    protected void setAdvTypes(String[] advTypes) {
        this.advTypes = advTypes;
    }

    protected void setAdvTypeKeys(HashMap<String, String> advTypeKeys) {
        this.advTypeKeys = advTypeKeys;
    }

    public String[] getAdvTypes() {
        return advTypes;
    }

    public String getAdvTypeKey(String advType) {
        // Returns null for a label that is not in the map, e.g. before initAdvTypes has run.
        return advTypeKeys.get(advType);
    }
}
