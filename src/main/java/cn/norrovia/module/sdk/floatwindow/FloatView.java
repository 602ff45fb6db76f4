/*
 * Wraps a view so it can be shown over an activity's content. setVisible attaches it with the
 * stored layout params the first time it is shown, and afterwards only toggles visibility. release
 * detaches it.
 */
package cn.norrovia.module.sdk.floatwindow;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 浮在activity内容之上的一个view。显示时如果还没有(或已不再)挂在界面上, 就加到activity的内容里。
 */
public class FloatView {

    public interface OnFloatClickListener {
        void onClick();
    }

    protected final Activity activity;
    protected final View view;
    private final FrameLayout.LayoutParams layoutParams;

    public FloatView(Activity activity, View view, FrameLayout.LayoutParams layoutParams) {
        this.activity = activity;
        this.view = view;
        this.layoutParams = layoutParams;
    }

    public void setOnFloatClickListener(final OnFloatClickListener listener) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick();
            }
        });
    }

    public void setVisible(boolean visible) {
        // The parent check avoids adding the same view twice, which Android rejects with an
        // exception; after release, the next show attaches it again.
        if (visible && view.getParent() == null) {
            activity.addContentView(view, layoutParams);
        }
        // Hidden views use GONE, so they take no layout space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void release() {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
