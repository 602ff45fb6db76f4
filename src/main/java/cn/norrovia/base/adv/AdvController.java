/*
 * NativeAdvManager backed by three maps: factories and latest adapters keyed by placement id, and
 * loaded ad objects keyed by the request's advId. loadNativeAdv looks up the registered factory,
 * creates an adapter whose listener stores a successful result and relays it, then starts the
 * load. Callers then fetch the object by key, release it and remove it as separate steps.
 */
package cn.norrovia.base.adv;

import android.app.Activity;

import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告模块共用的控制器, 即原生广告管理。每次加载用工厂新建一个适配器, getAdapter返回该广告位最近的一个。
 */
public class AdvController implements NativeAdvManager {
    private final Map<String, AdvAdapterFactory> factories = new HashMap<>();
    private final Map<String, AdvAdapter> adapters = new HashMap<>();
    /**
     * Holds successful loads until removeNativeObject; a later load with the same key replaces the
     * entry.
     */
    private final Map<String, NativeAdvObject> nativeObjects = new HashMap<>();

    @Override
    public AdvAdapterFactory getAdapterFactory(String toponId) {
        return factories.get(toponId);
    }

    @Override
    public void registerAdapterFactory(String toponId, AdvAdapterFactory factory) {
        factories.put(toponId, factory);
    }

    @Override
    public AdvAdapter getAdapter(String toponId) {
        return adapters.get(toponId);
    }

    /**
     * 广告按请求里的advId保存, 没有advId时用广告位id
     */
    @Override
    public void loadNativeAdv(Activity activity, final String toponId, String advType, final JsonObject params, final LoadListener listener) {
        // {"advId":"a1"} gives key "a1"; without advId the placement id is the key.
        final String key = ULTool.getString(params, "advId", toponId);
        // A factory must be registered for toponId before loading.
        AdvAdapter adapter = factories.get(toponId).create(activity, toponId, advType, new AdvStatusListener() {
            @Override
            public void onLoadSuccess(NativeAdvObject nativeObject) {
                nativeObjects.put(key, nativeObject);
                listener.onLoadSuccess(params, toponId, key, nativeObject);
            }

            @Override
            public void onLoadFailed(String msg) {
                listener.onLoadFailed(params, toponId, key, msg);
            }
        });
        // Stored before load(), so getAdapter returns this adapter even if it reports back
        // synchronously; any earlier adapter for the placement is replaced in the map.
        adapters.put(toponId, adapter);
        adapter.load();
    }

    @Override
    public NativeAdvObject getNativeObject(String key) {
        return nativeObjects.get(key);
    }

    @Override
    public void releaseNativeObject(NativeAdvObject nativeObject) {
        // Only releases the object; the map entry stays until removeNativeObject.
        nativeObject.release();
    }

    @Override
    public void removeNativeObject(String key) {
        nativeObjects.remove(key);
    }
}
