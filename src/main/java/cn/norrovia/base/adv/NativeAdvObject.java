/*
 * A loaded native ad: the ad SDK's object and the view container that shows it. Subclasses define
 * click and release.
 */
package cn.norrovia.base.adv;

import android.view.ViewGroup;

/**
 * 加载好的原生广告: 广告SDK的广告对象, 以及展示它的容器
 */
public abstract class NativeAdvObject {
    private final Object adObject;
    private final ViewGroup container;

    public NativeAdvObject(Object adObject, ViewGroup container) {
        this.adObject = adObject;
        this.container = container;
    }

    public Object getAdObject() {
        return adObject;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public abstract void performClick();

    /**
     * Called by NativeAdvManager.releaseNativeObject.
     */
    public abstract void release();
}
