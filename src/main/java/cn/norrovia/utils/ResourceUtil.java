/*
 * Looks up resource ids by name and type in the app's own package through getIdentifier, with
 * typed shortcuts for layouts, view ids, strings and drawables; a name that is not found gives 0.
 */
package cn.norrovia.utils;

import android.content.Context;

/**
 * 按名称查找资源id, 找不到时为0
 */
public class ResourceUtil {

    public static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getViewId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }
}
