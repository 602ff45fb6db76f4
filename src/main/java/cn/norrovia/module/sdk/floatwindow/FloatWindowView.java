/*
 * Serves as the popup half of a float window: a FloatView centered in the activity. setViewBinder
 * asks the binder for resource names, looks each one up as an id inside the popup view, and hands
 * the found view back for binding.
 */
package cn.norrovia.module.sdk.floatwindow;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import cn.norrovia.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 浮窗的弹窗, 显示在activity中间; ViewBinder按资源名绑定弹窗里的view
 */
public class FloatWindowView extends FloatView {

    public interface ViewBinder {
        void collectViewIds(List<String> idList);

        void bindView(String id, View view);
    }

    public FloatWindowView(Activity activity, View view) {
        super(activity, view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setViewBinder(ViewBinder binder) {
        List<String> ids = new ArrayList<>();
        binder.collectViewIds(ids);
        for (String id : ids) {
            // The lookup searches only the popup view, not the whole activity.
            binder.bindView(id, view.findViewById(ResourceUtil.getViewId(activity, id)));
        }
    }
}
