/*
 * Starts the ATSDK ad SDK and holds the state its ad objects share. onInitModule registers the
 * show event and builds a fresh AdvController. It then reads the app id, key and logging flags
 * from config and sets the direct-download switch by reflection. Where needed it shows the GDPR
 * dialog before ATSDK.init. setModuleInitialized(true) follows ATSDK.init on each of its three
 * paths. Show results go back to scripts through EventCenter.
 */
package cn.norrovia.module.sdk;

import cn.norrovia.base.ULApplication;
import cn.norrovia.base.ULConfig;
import cn.norrovia.base.adv.ULAdvBase;
import cn.norrovia.base.adv.AdvController;
import cn.norrovia.base.adv.AdvLogReporter;
import cn.norrovia.base.Logger;
import cn.norrovia.event.EventCenter;
import cn.norrovia.utils.ULTool;
import cn.norrovia.utils.PrefStore;

import com.anythink.core.api.ATGDPRAuthCallback;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.eclipsesource.json.JsonObject;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicInteger;


public class ULAdvTopon extends ULAdvBase
{

    private static final String TAG = ULAdvTopon.class.getSimpleName();

    public static final String ADV_NAME = "ULToponAdv";
    public static final String NATIVE_ADV_NAME = "ULToponNativeAdv";
    /**
     * Replaced by a new AdvController on every onInitModule call, so getManager returns null until
     * the first one.
     */
    private static AdvController manager = null;
    private static final AtomicInteger idCounter = new AtomicInteger(1);
    public static String getErrorInfo(AdError err) {
        // Falls back to a fixed message when the SDK passes no error object, so the placement
        // classes can log and report without a null check.
        return err != null ? err.getFullErrorInfo() : "未知错误";
    }

    public static AdvController getManager() {
        return manager;
    }

    private void initManager() {
        manager = new AdvController();
    }

    // 返回下一个id,超过0xFFFFFF后从1重新开始
    public static int nextId() {
        // Compare-and-set loop: a thread that loses the race rereads and retries, so concurrent
        // callers get distinct values. It returns the old value and stores its successor, wrapping
        // past 0xFFFFFF to 1. For example, when the counter holds 0xFFFFFF, that value is returned
        // and 1 is stored, so ids stay in 1..0xFFFFFF and 0 is never returned.
        while (true) {
            int current = idCounter.get();
            int next = current + 1;
            if (next > 0xFFFFFF) {
                next = 1;
            }
            if (idCounter.compareAndSet(current, next)) {
                return current;
            }
        }
    }
    @Override
    public void onInitModule()
    {
        Logger.info(TAG, "onInitModule!");
        // 注册事件
        registerEvents();
        // 初始化通用控制器
        initManager();

        ATSDK.integrationChecking(ULApplication.getContext());
        Logger.info(TAG, "SDK_VERSION:" + ATSDK.getSDKVersionName());

        AdvLogReporter.getInstance().report(AdvLogReporter.getInstance().buildLog(TAG, "onInitModule","SDK_VERSION:" + ATSDK.getSDKVersionName()));

        // Both default to empty strings when missing from config, and are final so the GDPR
        // callbacks can still pass them to ATSDK.init.
        final String appId = ULTool.getString(ULConfig.getConfig(),"s_sdk_adv_topon_appid", "");
        final String appKey = ULTool.getString(ULConfig.getConfig(),"s_sdk_adv_topon_appkey", "");

        boolean isDebug = ULTool.getBoolean(ULConfig.getConfig(), "debug", false);
        boolean isLogcatOpen = PrefStore.getInstance().getBoolean(ULApplication.getContext(), "ul_mc_config", "isLogcatOpen", false);
        // Network logging is on when either the config debug flag or the stored isLogcatOpen
        // preference is true.
        ATSDK.setNetworkLogDebug(isDebug || isLogcatOpen);
        String isOpenDirectDownload = ULTool.getConfigString("s_sdk_adv_direct_download", "1");
        // Reflection lets the module start when the TTATInitManager class is absent: the lookup
        // throws, the trace is printed and init continues. Direct download is on only when the
        // config value is exactly "1", which is also the default.
        try {
            Class<?> classObj = Class.forName("com.anythink.network.toutiao.TTATInitManager");
            Method getInstanceMethod = classObj.getDeclaredMethod("getInstance");
            getInstanceMethod.setAccessible(true);
            Object object = getInstanceMethod.invoke(null);
            Method setIsOpenDirectDownloadMethod = classObj.getDeclaredMethod("setIsOpenDirectDownload", Boolean.class);
            setIsOpenDirectDownloadMethod.invoke(object, "1".equals(isOpenDirectDownload));
        } catch (Exception e) {
            e.printStackTrace();
        }

        String GDPRKey = "GDPR";
        boolean isSetGDPR = PrefStore.getInstance().getBoolean(ULApplication.getContext(), GDPRKey, "isSet", false);
        // The consent dialog appears only outside the CN SDK, for EU traffic, and when no earlier
        // answer is stored; otherwise the SDK starts at once.
        if (!ATSDK.isCnSDK() && ATSDK.isEUTraffic(ULApplication.getContext()) && !isSetGDPR)
        {
            ATSDK.showGdprAuth(ULApplication.getContext(), new ATGDPRAuthCallback()
            {
                @Override
                public void onAuthResult(int level) {
                    Logger.info(TAG, "onAuthResult:level=" + level);
                    ATSDK.setGDPRUploadDataLevel(ULApplication.getContext(), level);
                    // isSet is stored only after a real answer; a failed page load stores nothing,
                    // so the dialog is offered again on the next start.
                    PrefStore.getInstance().putBoolean(ULApplication.getContext(),GDPRKey, "isSet", true);
                    // 初始化
                    ATSDK.init(ULApplication.getContext(), appId, appKey);
                    // SDK模块初始化完成
                    setModuleInitialized(true);
                }

                @Override
                public void onPageLoadFail() {
                    // Init still proceeds when the consent page fails to load, with no upload
                    // level set on this path.
                    Logger.error(TAG, "onPageLoadFail");
                    // 初始化
                    ATSDK.init(ULApplication.getContext(), appId, appKey);
                    // SDK模块初始化完成
                    setModuleInitialized(true);
                }
            });
        }else{
            // 初始化
            ATSDK.init(ULApplication.getContext(), appId, appKey);

            // SDK模块初始化完成
            setModuleInitialized(true);
        }
    }

    @Override
    public void onDestroy()
    {

    }
    @Override
    public void registerEvents()
    {
        // Binds the eventShowTopon script event to these six ad types; results return on
        // eventShowToponAdvCallBack through sendShowAdvCallback.
        registerAdvEvent("eventShowTopon", "Inter", "Video", "Banner",
                "NativeEmbed", "NativeInter", "NativeBanner");
    }

    @Override
    public String getCallbackValue(String callbackId)
    {
        return null;
    }

    @Override
    public JsonObject onJsonRequest(JsonObject data)
    {
        return null;
    }

    @Override
    public String getViewValue(String viewId)
    {
        return null;
    }

    @Override
    protected void sendShowAdvCallback(String info)
    {
        EventCenter.getInstance().dispatch("eventShowToponAdvCallBack", info);
    }
}
