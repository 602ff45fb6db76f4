/*
 * Contract for native ad management: register factories per placement, load through them, and keep
 * loaded ads by key until they are removed.
 */
package cn.norrovia.base.adv;

import android.app.Activity;

import com.eclipsesource.json.JsonObject;

/**
 * 原生广告管理: 按广告位注册适配器工厂, 加载原生广告, 加载好的广告按请求的advId保存到释放为止
 */
public interface NativeAdvManager {

    interface LoadListener {
        /**
         * extParams are the original request params, and key is the request's advId or the
         * placement id.
         */
        void onLoadFailed(JsonObject extParams, String toponId, String key, String msg);

        void onLoadSuccess(JsonObject extParams, String toponId, String key, NativeAdvObject nativeObject);
    }

    AdvAdapterFactory getAdapterFactory(String toponId);

    void registerAdapterFactory(String toponId, AdvAdapterFactory factory);

    AdvAdapter getAdapter(String toponId);

    void loadNativeAdv(Activity activity, String toponId, String advType, JsonObject params, LoadListener listener);

    NativeAdvObject getNativeObject(String key);

    void releaseNativeObject(NativeAdvObject nativeObject);

    void removeNativeObject(String key);
}
