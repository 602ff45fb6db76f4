/*
 * Shows a TopOn native ad as a splash screen inside ULSplashActivity. initAdv registers the
 * adapter factory and an event listener for clicks. showAdv starts a 3000 ms request timeout and
 * loads the ad, and whichever comes first, the load callback or the timeout, wins through
 * cancelRequestTimer. On success showNativeAd fills the container views, starts a five-second
 * countdown and reports the ad. The countdown reaching zero, or the skip button through a 200 ms
 * delayed task, finishes the splash. Timed work runs as named TimerManager tasks that post back to
 * the main looper, and the click listener reports the adInfo and requestObject fields set during
 * load and show.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.norrovia.base.adv.AdvAdapter;
import cn.norrovia.base.adv.AdvAdapterFactory;
import cn.norrovia.base.adv.AdvCommon;
import cn.norrovia.base.adv.AdvStatusListener;
import cn.norrovia.base.adv.NativeAdvManager;
import cn.norrovia.base.adv.NativeAdvObject;
import cn.norrovia.base.adv.AdvLogReporter;
import cn.norrovia.base.Logger;
import cn.norrovia.event.Event;
import cn.norrovia.event.EventCenter;
import cn.norrovia.launch.ULSplashActivity;
import cn.norrovia.utils.ResourceUtil;
import cn.norrovia.utils.ULTool;
import cn.norrovia.utils.timer.bean.TimerMessage;
import cn.norrovia.utils.timer.bean.TimerTaskInfo;
import cn.norrovia.utils.timer.core.TimerCallback;
import cn.norrovia.utils.timer.core.TimerManager;

import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.bumptech.glide.Glide;
import com.eclipsesource.json.JsonObject;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Topon原生开屏广告
 */
public class ULAdvToponNativeSplash extends ULAdvToponNativeBase {

    /**
     * Same shared manager as in the base class, set in initAdv.
     */
    private NativeAdvManager splashAdManager;
    /**
     * Built in showNativeAd; it stays null until an ad is shown and is what the click listener
     * passes to notifyClicked.
     */
    private JsonObject adInfo;
    /**
     * Non-null only while a request is pending; cancelRequestTimer clears both timer fields.
     */
    private Timer requestTimer;
    private TimerTask requestTimerTask;
    /**
     * extParams of the latest successful load, sent with the click result; null before any load
     * succeeds.
     */
    private JsonObject requestObject;
    /**
     * Seconds left on the splash countdown. It is reset to 5 when the countdown reaches zero or the
     * skip button is pressed.
     */
    private int countdownSeconds = 5;
    private TextView countdownText;
    private final static String TAG = "ULAdvToponNativeSplash";
    /**
     * Texts of the latest shown ad, already passed through the base class fallbacks.
     */
    private String title = "";
    private String description = "";
    private String url = "";
    private String targetTitle = "";

    public ULAdvToponNativeSplash(String placementId) {
        super(placementId, AdvCommon.AdvType.splash.name(), String.format("%s%s%s", ULAdvToponNativeSplash.class.getSimpleName(), "_", placementId));
    }

    @Override
    protected void initAdv() {
        // Unlike the base class this does not require a current activity, because loading uses the
        // splash activity.
        if (!moduleReady) {
            return;
        }
        if (advInitialized) {
            return;
        }
        advInitialized = true;

        initState = 1;

        splashAdManager = ULAdvTopon.getManager();
        if (splashAdManager.getAdapterFactory(getPlacementId()) == null)
            splashAdManager.registerAdapterFactory(getPlacementId(), new AdvAdapterFactory() {
                @Override
                public AdvAdapter create(Activity activity, String toponId, String toponName, AdvStatusListener advStatusListener) {
                    return new ToponNativeAdapter(activity, toponId, toponName, advStatusListener);
                }
            });
        // Runs only on the first successful init because of the advInitialized guard above.
        registerClickListener();
    }

    @Override
    protected void hideAdv() {
    }

    public void dismissSplash() {
        ULSplashActivity.finishSplash(true);
    }

    @Override
    public void destroyAdv() {
        // 不做处理
    }

    @Override
    public void showAdv(final JsonObject params) {
        // With no splash activity it returns without notifying a failure, unlike the not-ready
        // case below.
        if (ULSplashActivity.splashActivity == null) {
            Logger.error(TAG, "开屏activity载体已被释放，无法展示开屏广告");
            return;
        }
        if (!moduleReady) {
            Logger.error(TAG, "sdk未初始化，或初始化失败");
            notifyShowFailed("sdk未初始化，或初始化失败");
            return;
        }
        // Starts the 3000 ms timeout before loading. Whichever comes first, the load callback or
        // the timeout, cancels the timer, and one that finds the timer already gone is ignored.
        startRequestTimer();

        AdvLogReporter.getInstance().report(AdvLogReporter.getInstance().buildLog(TAG, "showAdv", getAdvType()));
        splashAdManager.loadNativeAdv(ULSplashActivity.splashActivity, getPlacementId(), getAdvType(), params, new NativeAdvManager.LoadListener() {
            @Override
            public void onLoadFailed(JsonObject extParams, String toponId, String key, String msg) {
                Logger.error(TAG, "onLoadFailed:" + msg);
                AdvLogReporter.getInstance().report(AdvLogReporter.getInstance().buildLog(TAG, "showAdv", "onLoadFailed", getAdvType(), msg));
                // Returning here leaves the timer running, so the timeout still fires later and
                // reports the failure.
                if (ULSplashActivity.splashActivity == null) return;
                if (cancelRequestTimer()) {
                    Logger.debug(TAG, "定时任务内有回调，取消定时");
                    notifyShowFailed(msg);
                }
            }

            @Override
            public void onLoadSuccess(JsonObject extParams, String toponId, String key, NativeAdvObject nativeObject) {
                Logger.info(TAG, "onLoadSuccess:" + key);
                // Stored before the activity check, so the params are kept even when the ad is not
                // shown.
                requestObject = extParams;
                AdvLogReporter.getInstance().report(AdvLogReporter.getInstance().buildLog(TAG, "showAdv", "onLoadSuccess", getAdvType()));
                if (ULSplashActivity.splashActivity == null) return;
                // A load arriving after the timeout finds the timer gone and is dropped; e.g.
                // success at 3500 ms shows nothing.
                if (cancelRequestTimer()) {
                    Logger.debug(TAG, "定时任务内有回调，取消定时");
                    setAdvShowing(true);
                    showNativeAd(ULSplashActivity.splashActivity, nativeObject, extParams);
                }
            }
        });
    }

    /**
     * Views are looked up by resource name through ResourceUtil inside the container that the
     * loaded object provides.
     */
    private void showNativeAd(Activity activity, NativeAdvObject nativeObject, final JsonObject params) {
        CustomNativeAd cNativeAd = (CustomNativeAd) nativeObject.getAdObject();
        Logger.info(TAG, "title:" + getTitle(cNativeAd));
        Logger.info(TAG, "desc:" + getDescription(cNativeAd));
        Logger.info(TAG, "iconImageUrl:" + cNativeAd.getIconImageUrl());
        Logger.info(TAG, "mainImageUrl:" + cNativeAd.getMainImageUrl());
        Logger.info(TAG, "adType:" + cNativeAd.getAdType());
        Logger.info(TAG, "callToActionText:" + cNativeAd.getCallToActionText());
        Logger.info(TAG, "adFrom:" + getAdSource(cNativeAd));
        ViewGroup container = nativeObject.getContainer();
        countdownText = container.findViewById(ResourceUtil.getViewId(activity, "ul_native_time_text"));
        // Matches the initial countdownSeconds of 5; the first tick, 1000 ms later, shows "4s".
        countdownText.setText("5s");
        startCountdown();
        TextView skipTextView = container.findViewById(ResourceUtil.getViewId(activity, "ul_native_skip_text"));
        skipTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling the pending tick keeps the countdown from also finishing the splash;
                // the reset prepares the next show.
                TimerManager.getInstance().cancel("setTimeName");
                countdownSeconds = 5;
                dismissAfterDelay();
            }
        });
        container.findViewById(ResourceUtil.getViewId(activity, "ul_native_content_layout")).setVisibility(View.VISIBLE);
        ImageView iconImageView = container.findViewById(ResourceUtil.getViewId(activity, "ul_native_logo_image"));
        // Resolved with the main image, image list and icon fallback chain, then loaded into the
        // logo image by Glide.
        url = getMainImageUrl(cNativeAd);
        Glide.with(activity).load(url).into(iconImageView);
        TextView titleView = container.findViewById(ResourceUtil.getViewId(activity, "ul_native_title"));
        title = getTitle(cNativeAd);
        titleView.setText(title);
        TextView descView = container.findViewById(ResourceUtil.getViewId(activity, "ul_native_desc"));
        description = getDescription(cNativeAd);
        descView.setText(description);
        targetTitle = getCallToActionText(cNativeAd);
        String adSource = getAdSource(cNativeAd);
        // The source label is looked up in the activity's view tree and made visible only when the
        // ad names a source.
        TextView sourceView = activity.findViewById(ResourceUtil.getViewId(activity, "ul_native_ad_source"));
        if (adSource != null && !"".equals(adSource)) {
            sourceView.setText(adSource);
            sourceView.setVisibility(View.VISIBLE);
        }
        ULSplashActivity.setAdShowing(true);
        adInfo = new JsonObject();
        adInfo.set("title", title);
        adInfo.set("desc", description);
        adInfo.set("url", url);
        adInfo.set("targetTitle", targetTitle);
        adInfo.set("adSource", adSource);
        Logger.info(TAG, adInfo.toString());

        // This listener does nothing; clicks are reported by the listener from
        // registerClickListener.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // A module check returns before both sendShowResult and notifyShown.
        if (ULTool.getBoolean(params, "isModuleCheck", false)) {
            //模块检查
            sendModuleCheckResult(adInfo.toString());
            return;
        }
        AdvCommon.sendShowResult(params, getAdvKey(), 1, "加载原生广告数据成功", adInfo);
        notifyShown(adInfo);
    }

    private void dismissAfterDelay() {
        setAdvShowing(false);
        // Cancelling the same task name first means repeated skips leave only one pending
        // dismissal.
        TimerManager.getInstance().cancel("onNativeSplashAdDismissedDelay");
        TimerTaskInfo dismissTask = new TimerTaskInfo("onNativeSplashAdDismissedDelay", new Date(System.currentTimeMillis() + 200), new TimerCallback() {
            @Override
            public void onTimer(TimerMessage timerMessage) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        dismissSplash();
                    }
                });
            }
        });
        TimerManager.getInstance().schedule(dismissTask);
    }

    private void startCountdown() {
        // Cancelling any pending tick keeps a single countdown chain running when showNativeAd
        // runs again.
        TimerManager.getInstance().cancel("setTimeName");
        // Each tick schedules the next one, so the trace is 5 at show, 4 after 1 s, and 0 after 5
        // s, when the count resets and the splash finishes.
        TimerTaskInfo countdownTask = new TimerTaskInfo("setTimeName", new Date(System.currentTimeMillis() + 1000), new TimerCallback() {
            @Override
            public void onTimer(TimerMessage timerMessage) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread because it updates the TextView.
                        countdownSeconds--;
                        countdownText.setText(countdownSeconds + "s");
                        if (countdownSeconds > 0) {
                            startCountdown();
                        } else {
                            countdownSeconds = 5;
                            setAdvShowing(false);
                            // At zero the splash is finished only while ULSplashActivity reports
                            // itself active; otherwise only the state is reset.
                            if (ULSplashActivity.isActive()) {
                                dismissSplash();
                            }
                        }
                    }
                });
            }
        });
        TimerManager.getInstance().schedule(countdownTask);
    }


    private void startRequestTimer() {
        Logger.info(TAG, "startSplashRequestTimer: 启动一个定时");
        // Creates a new timer for each request. With a 1 ms period the task would repeat, but its
        // first run clears the timer through cancelRequestTimer, and any later run finds it null
        // and returns.
        requestTimer = new Timer();
        requestTimerTask = new TimerTask() {
            @Override
            public void run() {
                Logger.info(TAG, "startSplashRequestTimer: 定时时间到了还未取消");
                if (!cancelRequestTimer()) return;
                // Posted to the main looper, so the failure is reported even when the splash
                // activity is already gone.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        notifyShowFailed("request time is too lang");

                    }
                });
            }
        };
        requestTimer.schedule(requestTimerTask, 3000, 1L);
    }

    /**
     * Synchronized because the Timer thread and the load callback can call it concurrently.
     */
    private synchronized boolean cancelRequestTimer() {
        // Only the first caller, the load callback or the timeout, finds the timer and cancels it.
        if (requestTimer == null) return false;
        requestTimer.cancel();
        requestTimerTask.cancel();
        requestTimer = null;
        requestTimerTask = null;
        return true;
    }

    private void registerClickListener() {
        // The event is consumed, then the click result is sent with requestObject and
        // notifyClicked gets adInfo, both from the latest load and show.
        EventCenter.getInstance().addListener("eventOnToponNativeSplashClick", -1, new Event.EventListener() {
            @Override
            public void onEvent(Event event) {
                event.consume();
                Logger.info(TAG, "点击");
                AdvCommon.sendClickResult(requestObject, 1, "点击成功");
                notifyClicked(adInfo);
            }
        });
    }

}
