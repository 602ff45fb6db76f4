/*
 * Application-level hooks a module can supply. ULApplication calls attachBaseContext on each hook,
 * then onCreate, then the other callbacks as they occur.
 */
package cn.norrovia.base.lifecycle;

import android.content.Context;
import android.content.res.Configuration;

/**
 * 模块的Application钩子(cn.norrovia.module.application.Application<模块名>), ULApplication依次调用
 */
public interface ApplicationLifecycle {
    void onCreate();

    void attachBaseContext(Context context);

    void onTrimMemory(int level);

    void onConfigurationChanged(Configuration newConfig);

    void onLowMemory();

    void onTerminate();
}
