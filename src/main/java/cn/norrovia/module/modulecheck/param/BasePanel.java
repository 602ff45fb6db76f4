/*
 * Base for panels opened over the module check screen. Subclasses build the view, and closePanel
 * detaches it from whatever parent holds it, doing nothing when it is already detached.
 */
package cn.norrovia.module.modulecheck.param;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * 模块检查界面上打开的面板
 */
public abstract class BasePanel {

    public abstract View createView(Activity activity);

    protected void closePanel(View root) {
        if (root.getParent() != null) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
    }
}
