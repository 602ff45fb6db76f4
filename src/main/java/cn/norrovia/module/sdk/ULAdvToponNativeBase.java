/*
 * Connects one TopOn native ad placement to the shared native ad framework. initAdv obtains the
 * shared NativeAdvManager and registers a factory that builds ToponNativeAdapter for this
 * placement. showAdv asks that manager to load an ad, turns the loaded CustomNativeAd into a JSON
 * info object using the fallback getters, and reports it to listeners and to the caller. Click and
 * hide handling look up the loaded object by advId in the manager, and the advId-to-tag map filled
 * by showAdv supplies a tag that the click params may lack. adManager is set only in initAdv, so
 * show, click and hide depend on initAdv having passed its guards first.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;

import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.ULAdvNativeObjectBase;
import cn.norrovia.base.adv.AdvAdapterFactory;
import cn.norrovia.base.adv.AdvAdapter;
import cn.norrovia.base.adv.AdvCommon;
import cn.norrovia.base.adv.AdvStatusListener;
import cn.norrovia.base.adv.NativeAdvManager;
import cn.norrovia.base.adv.NativeAdvObject;
import cn.norrovia.base.adv.AdvLogReporter;
import cn.norrovia.base.Logger;
import cn.norrovia.utils.ULTool;

import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.HashMap;
import java.util.List;

/**
 * Topon原生广告基类
 */
public class ULAdvToponNativeBase extends ULAdvNativeObjectBase {

    /**
     * Shared manager from ULAdvTopon.getManager(), assigned only in initAdv and null before that.
     */
    private NativeAdvManager adManager;
    /**
     * Maps advId to the tag of the latest showAdv for that id; a repeated advId overwrites the
     * entry, and nothing here removes entries.
     */
    private HashMap<String, String> tagsByAdId = new HashMap<>();
    private static final String defaultTitle = "广告";
    private static final String defaultDescription = "哇!这个实在太棒啦!";
    private static final String defaultCallToAction = "查看广告";

    /**
     * Gives "" instead of null, so the "adSource" entry of the ad info is never null.
     */
    public static String getAdSource(CustomNativeAd ad) {
        String adFrom = ad.getAdFrom();
        return adFrom == null ? "" : adFrom;
    }

    /**
     * Null and empty text both fall back to the default, e.g. "" becomes defaultDescription;
     * whitespace-only text is kept as is.
     */
    public static String getDescription(CustomNativeAd ad) {
        String desc = ad.getDescriptionText();
        return desc == null || "".equals(desc) ? defaultDescription : desc;
    }

    public static String getCallToActionText(CustomNativeAd ad) {
        String text = ad.getCallToActionText();
        return text == null || "".equals(text) ? defaultCallToAction : text;
    }

    public static String getTitle(CustomNativeAd ad) {
        String title = ad.getTitle();
        return title == null || "".equals(title) ? defaultTitle : title;
    }

    /**
     * Fallback order is main image, then first entry of the image list, then icon; e.g. main null
     * and list ["a.png"] gives "a.png", an empty list with icon "i.png" gives "i.png", and all
     * missing gives "".
     */
    public static String getMainImageUrl(CustomNativeAd ad) {
        String url = ad.getMainImageUrl();
        if (url == null || "".equals(url)) {
            List<String> imageUrlList = ad.getImageUrlList();
            if (imageUrlList != null && imageUrlList.size() > 0) {
                String firstImageUrl = imageUrlList.get(0);
                // A null first entry leaves url unchanged, so the icon step below still runs.
                if (firstImageUrl != null) url = firstImageUrl;
            }
        }
        // Checked again because the list step may have found nothing or set an empty first entry,
        // and either case still falls through to the icon.
        if (url == null || "".equals(url)) {
            String iconUrl = ad.getIconImageUrl();
            if (iconUrl != null) url = iconUrl;
        }
        return url == null ? "" : url;
    }

    public ULAdvToponNativeBase(String placementId, String advType, String advKey) {
        super(placementId, advType, advKey);
        setSdkName(ULAdvTopon.NATIVE_ADV_NAME);
    }

    @Override
    protected void initAdv() {
        // Init is skipped without setting advInitialized, so a later call can retry once an activity
        // exists and the SDK is initialized.
        if (NorroViaManager.getActivity() == null) {
            return;
        }

        if (!moduleReady) {
            return;
        }

        if (advInitialized) {
            return;
        }
        // Set before registration, so repeated calls after success register nothing more.
        advInitialized = true;
        AdvLogReporter.getInstance().report(AdvLogReporter.getInstance().buildLog(getLogTag(), "initAdv", getAdvKey(), getAdvType()));
        setInitState(1);

        adManager = ULAdvTopon.getManager();
        // The factory is registered only when none exists for this placement id, so objects
        // sharing a placement id share the first registered factory.
        if (adManager.getAdapterFactory(getPlacementId()) == null)
        adManager.registerAdapterFactory(getPlacementId(), new AdvAdapterFactory() {
            @Override
            public AdvAdapter create(Activity activity, String toponId, String toponName, AdvStatusListener advStatusListener) {
                return new ToponNativeAdapter(activity, toponId, toponName, advStatusListener);
            }
        });
    }

    @Override
    protected void resetAdv() {
        //不需要实现
    }

    @Override
    public void showAdv(final JsonObject params) {
        // A missing advId defaults to "", so its tag is stored under the key "".
        String advId = ULTool.getString(params, "advId", "");
        String tag = ULTool.getString(params, "tag", "");
        tagsByAdId.put(advId, tag);
        AdvLogReporter.getInstance().report(AdvLogReporter.getInstance().buildLog(getLogTag(), "showAdv", getAdvKey(), getAdvType()));
        Activity activity = NorroViaManager.getActivity();
        // The outcome is reported only through these callbacks; showAdv returns before the load
        // completes.
        adManager.loadNativeAdv(activity, getPlacementId(), getAdvType(), params, new NativeAdvManager.LoadListener() {
            @Override
            public void onLoadFailed(JsonObject extParams, String toponId, String key, String msg) {
                Logger.error(getLogTag(), "onLoadFailed: arg = " + key + "; errMsg = " + msg);
                AdvLogReporter.getInstance().report(AdvLogReporter.getInstance().buildLog(getLogTag(), "showAdv", "onLoadFailed", getAdvKey(), key, msg));
                notifyShowFailed(msg);
            }

            @Override
            public void onLoadSuccess(JsonObject extParams, String toponId, String key, NativeAdvObject nativeObject) {
                Logger.info(getLogTag(), "onLoadSuccess:" + key);
                AdvLogReporter.getInstance().report(AdvLogReporter.getInstance().buildLog(getLogTag(), "showAdv", "onLoadSuccess", getAdvKey(), key));
                // Showing is set to true only around notifyShown and then cleared; the
                // native-showing flag stays true until onNativeAdvHide clears it.
                setAdvShowing(true);
                setNativeShowing(true);
                // The cast relies on the adapter storing a CustomNativeAd as the ad object.
                CustomNativeAd ad = (CustomNativeAd) nativeObject.getAdObject();
                JsonObject adInfo = new JsonObject();
                adInfo.set("title", getTitle(ad));
                adInfo.set("desc", getDescription(ad));
                adInfo.set("url", getMainImageUrl(ad));
                adInfo.set("targetTitle", getCallToActionText(ad));
                adInfo.set("adSource", getAdSource(ad));
                setNativeInfo(adInfo);
                notifyShown(adInfo);
                setAdvShowing(false);
                notifyNativeState(adInfo);

                // A module check sends the ad info through sendModuleCheckResult and skips
                // sendShowResult.
                if (ULTool.getBoolean(extParams, "isModuleCheck", false)) {
                    //模块检查
                    sendModuleCheckResult(adInfo.toString());
                    return;
                }

                // Reports status 1 to the caller together with the built ad info.
                AdvCommon.sendShowResult(extParams, getAdvKey(), 1, "加载原生广告数据成功", adInfo);
            }
        });
    }

    @Override
    public void prepareAdv() {
    }

    @Override
    public JsonObject getAdvInfo(JsonObject params) {
        // No info is provided; callers receive null.
        return null;
    }

    @Override
    protected void hideAdv() {
    }

    @Override
    public String getAdvData(String key) {
        return null;
    }

    @Override
    public String getAdvExtra(String key) {
        return null;
    }

    @Override
    public void destroyAdv() {
        // adManager is null until initAdv runs; this destroys the adapter for the whole placement,
        // not individual loaded objects.
        if (adManager != null) {
            AdvAdapter adapter = adManager.getAdapter(getPlacementId());
            if (adapter != null) adapter.destroy();
        }
    }

    @Override
    public void handleCommand(JsonValue objectCmd) {
    }

    /**
     * 获取渠道名称
     *
     * @return 返回渠道名称
     */
    @Override
    public String getChannelName() {
        // Returns "ULAdvTopon", the simple class name.
        return ULAdvTopon.class.getSimpleName();
    }

    @Override
    protected void onNativeAdvClick(final JsonValue adParams) {
        JsonObject params = adParams.asObject();
        String advId = ULTool.getString(params, "advId", "");
        String tag = ULTool.getString(params, "tag", "");
        // A tag is recovered only when the click params have none and advId is non-empty; an id
        // with no map entry yields "". The tag is written into the params object itself.
        if ("".equals(tag) && ULTool.isNotEmpty(advId)) {
            tag = tagsByAdId.get(advId);
            params.add("tag", tag == null ? "" : tag);
        }
        //获取CustomNativeAd对象
        NativeAdvObject nativeObject = adManager.getNativeObject(advId);
        // An unknown or already-consumed advId does nothing, and no click is notified.
        if (nativeObject != null) {
            nativeObject.performClick();
            CustomNativeAd cNativeAd = (CustomNativeAd) nativeObject.getAdObject();
            JsonObject object = new JsonObject();
            object.set("title", cNativeAd.getTitle());
            notifyClicked(object);
            // The object is released and removed after one click, so a second click on the same
            // advId finds nothing.
            adManager.releaseNativeObject(nativeObject);
            adManager.removeNativeObject(advId);
        }
    }

    @Override
    protected void onNativeAdvHide(final JsonValue adParams) {
        // Showing is cleared on every hide, but the native state is notified only while
        // native-showing is still true, so repeated hides report once.
        setAdvShowing(false);
        String advId = ULTool.getString(adParams.asObject(), "advId", "");
        NativeAdvObject nativeObject = adManager.getNativeObject(advId);
        JsonObject params = new JsonObject();
        // After a click has removed the object, the hide reports an empty title.
        if (nativeObject == null) {
            params.set("title", "");
        } else {
            params.set("title", getTitle((CustomNativeAd) nativeObject.getAdObject()));
        }
        if (isNativeShowing()) {
            setNativeShowing(false);
            notifyNativeState(params);
        }
    }

}
