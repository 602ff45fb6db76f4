/*
 * Pairs a floating icon, placed x and y pixels from the top-left, with a popup centered in the
 * activity. closed decides which of the two refresh shows, so callers set it and then call
 * refresh. show, close and pause change only visibility and leave closed as it is.
 */
package cn.norrovia.module.sdk.floatwindow;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 悬浮图标(在x、y处)和它的弹窗。closed 表示弹窗关着: 这时refresh显示图标, 否则显示弹窗。
 */
public class FloatWindow {
    private final FloatView floatView;
    private final FloatWindowView popup;
    /**
     * Starts true, so the first refresh shows the icon and hides the popup.
     */
    private boolean closed = true;

    public FloatWindow(Activity activity, View floatView, View windowView, int x, int y) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START);
        layoutParams.leftMargin = x;
        layoutParams.topMargin = y;
        this.floatView = new FloatView(activity, floatView, layoutParams);
        this.popup = new FloatWindowView(activity, windowView);
    }

    public void setOnFloatClickListener(FloatView.OnFloatClickListener listener) {
        floatView.setOnFloatClickListener(listener);
    }

    public void setViewBinder(FloatWindowView.ViewBinder binder) {
        popup.setViewBinder(binder);
    }

    public FloatWindowView getPopup() {
        return popup;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public void refresh() {
        floatView.setVisible(closed);
        popup.setVisible(!closed);
    }

    public void show() {
        popup.setVisible(true);
    }

    public void pause() {
        floatView.setVisible(false);
        // Hides both views; a later refresh shows again whichever one closed selects.
        popup.setVisible(false);
    }

    public void close() {
        popup.setVisible(false);
    }

    public void release() {
        floatView.release();
        popup.release();
    }
}
