/*
 * Runs as an application lifecycle hook that does work only in onCreate. On Android P and later,
 * if the current process is not the main one, it gives WebView a per-process data directory
 * suffix; every other callback is empty.
 */
package cn.norrovia.module.application;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.webkit.WebView;

import cn.norrovia.base.ULApplication;
import cn.norrovia.base.Logger;
import cn.norrovia.base.lifecycle.ApplicationLifecycle;

public class ApplicationULAdvTopon implements ApplicationLifecycle {
    private static final String TAG = "ApplicationULAdvTopon";
    @Override
    public void onCreate() {
        Logger.log(TAG,"init sdk");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // 非主进程使用WebView时需设置独立的数据目录
            Context ctx = ULApplication.getContext();
            // Application.getProcessName exists only from API 28, hence the P guard; the main
            // process is the one named after the package.
            String processName = Application.getProcessName();
            boolean isMainProcess = ctx.getPackageName().equals(processName);

            if (!isMainProcess) {
                // WebView cannot share a data directory between processes on P and later, so each
                // non-main process gets its own suffix, which must be set before that process
                // first uses WebView.
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    @Override
    public void attachBaseContext(Context context) {

    }

    @Override
    public void onTrimMemory(int level) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onTerminate() {

    }
}
