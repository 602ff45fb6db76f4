/*
 * Splash activity that finds the ad object named by config key s_sdk_splash_adv among the loaded
 * ad modules and shows it, or finishes at once when none matches. Its state is static:
 * splashActivity points at the live instance, and adShowing makes the back key do nothing.
 * setAdShowing, isActive and finishSplash let code outside the activity read and drive that state.
 */
package cn.norrovia.launch;

import android.app.Activity;
import android.os.Bundle;

import cn.norrovia.base.Logger;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.ULModuleBaseSdk;
import cn.norrovia.base.adv.ULAdvBase;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.utils.ResourceUtil;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;

/**
 * 开屏activity, 打开在游戏的activity之上, 展示配置的开屏广告(s_sdk_splash_adv, 例如 ULAdvToponSplash);
 * 结束后回到游戏。广告展示中返回键不关闭开屏。
 */
public class ULSplashActivity extends Activity {
    private static final String TAG = "ULSplashActivity";

    public static ULSplashActivity splashActivity;
    private static boolean adShowing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        splashActivity = this;
        adShowing = false;
        setContentView(ResourceUtil.getLayoutId(this, "ul_splash_layout"));
        String advClass = ULTool.getConfigString("s_sdk_splash_adv", "");
        ULAdvObjectBase adv = null;
        for (ULModuleBaseSdk module : NorroViaManager.getModules()) {
            // A module matches when the config value starts with its simple class name, e.g.
            // ULAdvTopon matches "ULAdvToponSplash". The loop does not stop at a match, so the
            // result of the last matching module is kept.
            if (module instanceof ULAdvBase && ULTool.isNotEmpty(advClass) && advClass.startsWith(module.getClass().getSimpleName())) {
                adv = ((ULAdvBase) module).getAdvObject(advClass);
            }
        }
        if (adv == null) {
            Logger.warn(TAG, "no splash adv:" + advClass);
            finishSplash(false);
            return;
        }
        adv.showAdv(new JsonObject());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clear the static reference only if it still points at this instance, so a newer splash
        // created before this one is destroyed stays registered.
        if (splashActivity == this) {
            splashActivity = null;
        }
    }

    @Override
    public void onBackPressed() {
        if (!adShowing) {
            super.onBackPressed();
        }
    }

    public static void setAdShowing(boolean showing) {
        adShowing = showing;
    }

    public static boolean isActive() {
        return splashActivity != null && !splashActivity.isFinishing();
    }

    /**
     * 结束开屏, 回到游戏
     */
    public static void finishSplash(boolean afterAdv) {
        Logger.info(TAG, "finishSplash:afterAdv=" + afterAdv);
        adShowing = false;
        if (splashActivity != null) {
            splashActivity.finish();
        }
    }
}
