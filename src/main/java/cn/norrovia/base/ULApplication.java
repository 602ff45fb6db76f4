/*
 * Application subclass that drives every configured module. In attachBaseContext it records the
 * context and creates each module's optional Application hook, then forwards the application
 * callbacks to those hooks. An activity callback records the current game activity, creates and
 * initializes the modules on the first game activity, and forwards each activity lifecycle step to
 * the module list. ULSplashActivity is excluded from activity tracking and from module forwarding.
 */
package cn.norrovia.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import cn.norrovia.base.lifecycle.ApplicationLifecycle;
import cn.norrovia.launch.ULSplashActivity;
import cn.norrovia.utils.ULTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * SDK的Application: 运行各模块的Application钩子, 记录游戏当前的activity, 在游戏的第一个activity创建时
 * 初始化配置的模块, 并把activity生命周期转给模块。开屏activity不算游戏的activity。
 */
public class ULApplication extends Application {
    private static final String TAG = "ULApplication";
    /**
     * Set in attachBaseContext so that config reads made during attach and before onCreate have a
     * context.
     */
    private static Context context;

    private final List<ApplicationLifecycle> lifecycles = new ArrayList<>();

    public static Context getContext() {
        return context;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This must precede getModuleNames, because reading the config opens assets and PrefStore
        // through getContext().
        context = this;
        for (String name : ULConfig.getModuleNames()) {
            try {
                // For a module named ULAdvTopon this loads
                // cn.norrovia.module.application.ApplicationULAdvTopon; a missing class only means
                // that the module has no hook.
                lifecycles.add((ApplicationLifecycle) Class.forName("cn.norrovia.module.application.Application" + name).newInstance());
            } catch (ClassNotFoundException e) {
                // 该模块没有Application钩子
            } catch (Exception e) {
                Logger.error(TAG, "Application" + name + ":" + e);
            }
        }
        // Hooks run only after all of them have been created, in config order.
        for (ApplicationLifecycle lifecycle : lifecycles) {
            lifecycle.attachBaseContext(base);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        for (ApplicationLifecycle lifecycle : lifecycles) {
            lifecycle.onCreate();
        }
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (activity instanceof ULSplashActivity) return;
                NorroViaManager.setActivity(activity);
                // Modules are created once, on the first non-splash activity; if none could be
                // created the list stays empty and the next activity tries again.
                if (NorroViaManager.getModules().isEmpty()) {
                    initModules(activity);
                }
                // Runs on every game activity that is created, not just the first.
                for (ULModuleBaseSdk module : NorroViaManager.getModules()) module.onCreate();
            }

            @Override
            public void onActivityStarted(Activity activity) {
                for (ULModuleBaseSdk module : modulesOf(activity)) module.onStart();
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (activity instanceof ULSplashActivity) return;
                // Resume also updates the recorded activity, so it follows whichever game activity
                // is in front.
                NorroViaManager.setActivity(activity);
                for (ULModuleBaseSdk module : NorroViaManager.getModules()) module.onResume();
            }

            @Override
            public void onActivityPaused(Activity activity) {
                for (ULModuleBaseSdk module : modulesOf(activity)) module.onPause();
            }

            @Override
            public void onActivityStopped(Activity activity) {
                for (ULModuleBaseSdk module : modulesOf(activity)) module.onStop();
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                for (ULModuleBaseSdk module : modulesOf(activity)) module.onDestroy();
                // 游戏的activity结束, 模块随之释放
                if (activity == NorroViaManager.getActivity()) {
                    for (ULModuleBaseSdk module : NorroViaManager.getModules()) module.onDisposeModule();
                }
            }
        });
    }

    /**
     * Splash activities get an empty list so that their lifecycle never reaches modules.
     */
    private static List<ULModuleBaseSdk> modulesOf(Activity activity) {
        return activity instanceof ULSplashActivity ? Collections.<ULModuleBaseSdk>emptyList() : NorroViaManager.getModules();
    }

    /**
     * 创建并初始化配置的模块(cn.norrovia.module.sdk.<模块名>); 配置了开屏时, 在游戏上打开开屏activity
     */
    private static void initModules(Activity activity) {
        List<ULModuleBaseSdk> modules = NorroViaManager.getModules();
        for (String name : ULConfig.getModuleNames()) {
            try {
                // Module classes need a public no-arg constructor; a failure is logged and that
                // module is left out.
                modules.add((ULModuleBaseSdk) Class.forName("cn.norrovia.module.sdk." + name).newInstance());
            } catch (Exception e) {
                Logger.error(TAG, "module " + name + ":" + e);
            }
        }
        // initModule runs in config order, before sorting, so only later lifecycle calls follow
        // priority order.
        for (ULModuleBaseSdk module : modules) {
            Logger.info(TAG, "initModule:" + module.getClass().getSimpleName());
            module.initModule();
        }
        Collections.sort(modules, new Comparator<ULModuleBaseSdk>() {
            @Override
            public int compare(ULModuleBaseSdk a, ULModuleBaseSdk b) {
                // Sorts by primary, highest first, then by secondary, highest first: A(1,0),
                // B(2,0), C(1,5) sort to B, C, A.
                return a.priority.primary != b.priority.primary ? b.priority.primary - a.priority.primary
                        : b.priority.secondary - a.priority.secondary;
            }
        });
        // Any non-empty s_sdk_splash_adv opens the splash on top of the game activity.
        if (ULTool.isNotEmpty(ULTool.getConfigString("s_sdk_splash_adv", ""))) {
            activity.startActivity(new Intent(activity, ULSplashActivity.class));
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        for (ApplicationLifecycle lifecycle : lifecycles) lifecycle.onTrimMemory(level);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (ApplicationLifecycle lifecycle : lifecycles) lifecycle.onConfigurationChanged(newConfig);
        // Unlike the other application callbacks, this one also reaches modules.
        for (ULModuleBaseSdk module : NorroViaManager.getModules()) module.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        for (ApplicationLifecycle lifecycle : lifecycles) lifecycle.onLowMemory();
    }

    @Override
    public void onTerminate() {
        // Hooks run before super here, which is the reverse of the other callbacks.
        for (ApplicationLifecycle lifecycle : lifecycles) lifecycle.onTerminate();
        super.onTerminate();
    }
}
