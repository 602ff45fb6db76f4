/*
 * Shows an age-rating badge for ages 8, 12 or 16 as a floating view over the host activity, with a
 * popup window that describes the level. onInitModule captures the current activity, registers a
 * listener for the "eventSetVersion" event, builds the FloatWindow and refreshes it. Activity
 * resume, pause and destroy map to refresh, pause and release of the window. Tapping the badge
 * pauses it and opens the popup, and the popup's close image marks the window closed, refreshes it
 * and closes the popup. All window helpers do nothing while floatWindow is null.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.norrovia.base.Logger;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.SdkHelper;
import cn.norrovia.base.lifecycle.ActivityLifecycleListener;
import cn.norrovia.event.Event;
import cn.norrovia.event.EventCenter;
import cn.norrovia.module.sdk.floatwindow.FloatView;
import cn.norrovia.module.sdk.floatwindow.FloatWindow;
import cn.norrovia.module.sdk.floatwindow.FloatWindowView;
import cn.norrovia.utils.ResourceUtil;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;

import java.util.List;

public class ULAgeLevelFloat extends SdkHelper implements ActivityLifecycleListener {
    /**
     * Set only in onInitModule and used to inflate layouts, look up resources and build the
     * FloatWindow.
     */
    private Activity activity;

    private static final String TAG = "ULAgeLevelFloat";
    private static final String FLOAT_VIEW_LAYOUT = "ul_age_level_float_view_layout";
    private static final String FLOAT_WINDOW_LAYOUT = "ul_age_level_float_window_layout";
    private static final String CLOSE_IMAGE_ID = "ul_age_level_close_image";

    private static final int DEFAULT_AGE_LEVEL = 12;
    private static final int AGE_LEVEL_8 = 8;
    private static final int AGE_LEVEL_12 = 12;
    private static final int AGE_LEVEL_16 = 16;
    /**
     * Holds only 8, 12 or 16 after initFloatWindow, which forces any other configured value back
     * to the default of 12.
     */
    private int ageLevel = DEFAULT_AGE_LEVEL;

    private FloatWindow floatWindow;

    private Event.EventListener versionListener;

    @Override
    public void onInitModule() {
        Logger.info(TAG, "onInitModule");
        // The activity is taken once here; a window rebuilt after onDestroy uses this same
        // activity until onInitModule runs again.
        this.activity = NorroViaManager.getActivity();
        registerVersionListener();
        initFloatWindow();
        refreshWindow();
    }

    @Override
    public void onDisposeModule() {
        // Disposal only logs: the version listener stays registered and the window is not released
        // here.
        Logger.warn(TAG, "onDisposeModule");

    }

    @Override
    public String handleRequest(String paramsJson) {
        return null;
    }

    @Override
    public JsonObject handleJsonRequest(JsonObject paramsJson) {
        return null;
    }

    @Override
    public String handleQuery(String paramsJson) {
        return null;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {
        refreshWindow();
    }

    @Override
    public void onPause() {
        pauseWindow();
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        releaseWindow();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }

    private void initFloatWindow() {
        // The level is read again on every call, even when the window already exists, for example
        // a configured 18 becomes 12.
        this.ageLevel = ULTool.getConfigInt("i_sdk_age_level_config", DEFAULT_AGE_LEVEL);
        if (this.ageLevel != AGE_LEVEL_8 && this.ageLevel != AGE_LEVEL_12 && this.ageLevel != AGE_LEVEL_16) {
            this.ageLevel = DEFAULT_AGE_LEVEL;
        }
        // The window is built once; later calls update only ageLevel, so an existing badge keeps
        // its original text and image.
        if (this.floatWindow != null) return;

        View floatView = LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity, FLOAT_VIEW_LAYOUT), null);
        View windowView = LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity, FLOAT_WINDOW_LAYOUT), null);

        View pop = floatView.findViewById(ResourceUtil.getViewId(activity, "ul_float_view_pop"));
        TextView desc = windowView.findViewById(ResourceUtil.getViewId(activity, "ul_age_level_desc_text"));
        // The description format receives the level three times, so the string resource must have
        // three matching placeholders.
        desc.setText(String.format(activity.getString(ResourceUtil.getStringId(activity, "ul_age_level_float_desc")), this.ageLevel, this.ageLevel, this.ageLevel));
        switch (this.ageLevel) {
            case AGE_LEVEL_8:
                pop.setBackgroundResource(ResourceUtil.getDrawableId(activity, "ul_age_level_8"));
                break;
            case AGE_LEVEL_12:
                pop.setBackgroundResource(ResourceUtil.getDrawableId(activity, "ul_age_level_12"));
                break;
            case AGE_LEVEL_16:
                pop.setBackgroundResource(ResourceUtil.getDrawableId(activity, "ul_age_level_16"));
                break;
        }

        int screenWidth = ULTool.getScreenWidth(activity);
        int screenHeight = ULTool.getScreenHeight(activity);
        // The shorter screen side is used, for example 1080x2340 gives 1080, and half of it, 540,
        // is passed with 0 as the last two constructor arguments.
        int screenMin = screenWidth > screenHeight ? screenHeight : screenWidth;

        this.floatWindow = new FloatWindow(activity, floatView, windowView, 0, screenMin / 2);
        this.floatWindow.setOnFloatClickListener(new FloatView.OnFloatClickListener() {
            @Override
            public void onClick() {
                if (floatWindow == null) return;
                // A tap does nothing unless the window has a popup, and the window is marked not
                // closed only after the popup is shown.
                if (floatWindow.getPopup() == null) return;
                pauseWindow();
                showWindow();
                floatWindow.setClosed(false);
            }
        });
        this.floatWindow.setViewBinder(new FloatWindowView.ViewBinder() {
            @Override
            public void collectViewIds(List<String> idList) {
                // Only the close image id is collected, so bindView is expected to be called just
                // for that view.
                idList.add(CLOSE_IMAGE_ID);
            }

            @Override
            public void bindView(String id, View view) {
                view.setOnClickListener(closeImageListener(id));
            }

            private View.OnClickListener closeImageListener(String id) {
                switch (id) {
                    case CLOSE_IMAGE_ID:
                        return new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The window is marked closed first, then refreshed, and then the
                                // popup is closed.
                                if (floatWindow != null) floatWindow.setClosed(true);
                                refreshWindow();
                                closeWindow();
                            }
                        };
                }
                // Any id other than the close image gets a null listener, which removes click
                // handling from that view.
                return null;
            }
        });
    }

    private void registerVersionListener() {
        // Any version change refreshes the float; the listener is added once, on the first
        // onInitModule call.
        if (versionListener != null) return;
        versionListener = new Event.EventListener() {
            @Override
            public void onEvent(Event event) {
                refreshWindow();
            }
        };
        // The listener object is kept in a field so the null check above can stop a second
        // registration on a later init.
        EventCenter.getInstance().addListener("eventSetVersion", -1, versionListener);
    }

    private void refreshWindow() {
        if (this.floatWindow == null) return;
        this.floatWindow.refresh();
    }

    private void showWindow() {
        if (this.floatWindow == null) return;
        this.floatWindow.show();
    }

    private void pauseWindow() {
        if (this.floatWindow == null) return;
        this.floatWindow.pause();
    }

    private void closeWindow() {
        if (this.floatWindow == null) return;
        this.floatWindow.close();
    }

    private void releaseWindow() {
        if (this.floatWindow == null) return;
        this.floatWindow.release();
        // A released window is built again by the next initFloatWindow.
        this.floatWindow = null;
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onAttachedToWindow() {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public void onModuleReady() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }
}
