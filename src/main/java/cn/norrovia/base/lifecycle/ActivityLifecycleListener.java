/*
 * Activity lifecycle callbacks for modules. ULApplication forwards create, start, resume, pause,
 * stop, destroy and configuration changes; the other methods are not called from ULApplication.
 */
package cn.norrovia.base.lifecycle;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * 游戏activity的生命周期, 由ULApplication转给各模块
 */
public interface ActivityLifecycleListener {
    void onCreate();

    void onNewIntent(Intent intent);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent intent);

    void onBackPressed();

    void onAttachedToWindow();

    void onWindowFocusChanged(boolean hasFocus);

    void onConfigurationChanged(Configuration newConfig);
}
