/*
 * Connects the app to TapTap login, the TapTap anti-addiction (real-name) UI kit and TapDB, and
 * checks TapTap for a newer app version. initModule reads config and cached account ids, registers
 * the login and user-info event listeners, initialises the SDKs, optionally starts a login, then
 * starts the version check. A login either shows TapTap's login UI when no cached unionId/openId
 * exist or reuses the cache. Both paths go through fetchProfile into startAntiAddiction, and a
 * fresh login reports its result from the anti-addiction success callback. Static flags
 * (loggingIn, pendingResult, antiAddictionPassed) and the cached userInfo are shared across these
 * callbacks and control repeated logins and the kit's enter/leave game calls.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.norrovia.bean.UserInfo;
import cn.norrovia.base.Logger;
import cn.norrovia.base.ULConfig;
import cn.norrovia.base.ULModuleBaseSdk;
import cn.norrovia.base.ULApplication;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.SdkHelper;
import cn.norrovia.base.iface.SdkInterface;
import cn.norrovia.event.Event;
import cn.norrovia.event.EventCenter;
import cn.norrovia.utils.DialogHelper;
import cn.norrovia.utils.HttpClient;
import cn.norrovia.utils.ULTool;
import cn.norrovia.utils.PrefStore;
import cn.norrovia.utils.ZipUtil;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.tapsdk.antiaddiction.Config;
import com.tapsdk.antiaddictionui.AntiAddictionUICallback;
import com.tapsdk.antiaddictionui.AntiAddictionUIKit;
import com.taptap.sdk.AccessToken;
import com.taptap.sdk.AccountGlobalError;
import com.taptap.sdk.Profile;
import com.taptap.sdk.TapLoginHelper;
import com.tds.tapdb.sdk.TapDB;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

/**
 * TapSDK 渠道SDK
 */
public class ULTaptap extends ULModuleBaseSdk implements SdkInterface {
    private static final String TAG = "ULTaptap";

    /**
     * Read in initSdk from s_sdk_taptap_client_id, defaulting to an empty string, and passed to
     * TapLoginHelper, the anti-addiction config and TapDB.
     */
    private static String clientId;

    /**
     * Account fields loaded from PrefStore in initModule, then overwritten and saved by
     * fetchProfile after an interactive login; login treats an empty unionId or openId as no
     * cached account.
     */
    private String unionId;
    private String openId;
    private String nickName;
    private String avatar;

    /**
     * Starts as true and is replaced in initModule by the i_sdk_common_auto_login config, where 1
     * (the default) means log in at startup.
     */
    private static boolean autoLogin = true;
    /**
     * Set when any login request carries fromGame true, and kept true until notifyLoginResult
     * sends /c/userLoginResult and clears it.
     */
    private static boolean pendingResult = false;
    /**
     * Set only by anti-addiction success (code 500) and cleared on code 1000; it gates the
     * enterGame/leaveGame calls in onResume, onStop and onLeave.
     */
    private static boolean antiAddictionPassed = false;
    /**
     * Created by the first fetchProfile; once non-null, later logins without force report success
     * at once, and eventGetUserInfoMsg replies with its fields.
     */
    private static UserInfo userInfo;
    /**
     * Options of the latest login call; notifyLoginResult echoes its userData back, and the retry
     * buttons of the login dialogs pass it to login again. It is null after the startup login.
     */
    private static JsonObject loginData;
    /**
     * Stops a second login from starting while one runs; it is set when a login starts and cleared
     * by the anti-addiction callback for every code and by the retry buttons of the login error
     * and cancel dialogs.
     */
    private static boolean loggingIn = false;

    /**
     * Taken from NorroViaManager in initModule and used as the context for PrefStore and TapDB.
     */
    private Activity activity;

    @Override
    public void initModule() {
        priority.setPrimary(-2);
        priority.setSecondary(-2);

        // initSdk runs before login so that TapLoginHelper and AntiAddictionUIKit are initialised
        // when login and fetchProfile use them; the cached ids must also be loaded first, since
        // login checks them.
        activity = NorroViaManager.getActivity();
        SdkHelper.init();
        // Any config value other than 1 turns off the startup login.
        autoLogin = ULTool.getConfigInt("i_sdk_common_auto_login", 1) == 1;

        // Each lookup returns null when nothing was stored, which makes login open the TapTap
        // login UI.
        unionId = PrefStore.getInstance().getString(activity, TAG, "unionId", null);
        openId = PrefStore.getInstance().getString(activity, TAG, "openId", null);
        nickName = PrefStore.getInstance().getString(activity, TAG, "nickName", null);
        avatar = PrefStore.getInstance().getString(activity, TAG, "avatar", null);

        registerEventListeners();

        // 初始化SDK
        initSdk();

        if (autoLogin) {
            // Startup login with no options, so loginData becomes null here.
            login(null);
        }

        // TapTap版本检测
        checkUpdate(NorroViaManager.getActivity());
    }

    @Override
    public void onEnter() {
    }

    @Override
    public void onLeave() {
        // Paired with enterGame in onResume; the kit is only told about leaving once
        // anti-addiction has succeeded. onStop does the same.
        if (antiAddictionPassed) {
            AntiAddictionUIKit.leaveGame();
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {
        // Reports the player back in game only after a successful anti-addiction check.
        if (antiAddictionPassed) {
            AntiAddictionUIKit.enterGame();
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {
        if (antiAddictionPassed) {
            AntiAddictionUIKit.leaveGame();
        }
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void handleMessage(JsonValue v) {
    }

    @Override
    public String getChannelOrderId(String srcChannelOrderId) {
        return null;
    }

    @Override
    public String getExtraInfo(String string) {
        return null;
    }

    @Override
    public String getSdkVersion() {
        return null;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onAttachedToWindow() {
    }

    @Override
    public ULModuleBaseSdk.ModuleInfo getModuleInfo() {
        return null;
    }

    /**
     * Writes the TapTap store package and the store-check flag into the caller's data object in
     * place.
     */
    @Override
    public JsonObject fillStoreInfo(JsonObject data) {
        // 渠道包名
        data.set("app_market", "com.taptap");
        // 是否要检查渠道商店是否存在
        data.set("isSupportOpenAppStore", true);
        return null;
    }

    @Override
    public void onCommand(ULModuleBaseSdk.Command cmd) {
    }

    @Override
    public void onExit(ULModuleBaseSdk.ExitMode cmd) {
    }

    @Override
    public void receiveData(JsonValue data) {
    }

    @Override
    public void trackData(JsonValue data) {
    }

    /**
     * Both listeners mark the event handled before acting. eventOnUserLogin passes its data
     * straight to login. eventGetUserInfoMsg answers through /c/getUserInfoMsgResult with code 1
     * and user fields when userInfo is set, or code 0 otherwise, and always echoes userData.
     */
    private void registerEventListeners() {
        // 通用登录
        EventCenter.getInstance().addListener("eventOnUserLogin", -1, new Event.EventListener() {
            @Override
            public void onEvent(final Event event) {
                event.markHandled();
                // 登录
                JsonObject msg = (JsonObject) event.data;
                login(msg);
            }
        });

        // 当客户端要求获取用户授权信息
        EventCenter.getInstance().addListener("eventGetUserInfoMsg", -1, new Event.EventListener() {
            @Override
            public void onEvent(final Event event) {
                event.markHandled();
                JsonObject msg = ULTool.asJsonObject((JsonValue) event.data, null);
                // A missing message or userData key echoes an empty string.
                String userData = ULTool.getString(msg, "userData", "");

                JsonObject params = new JsonObject();
                params.set("userData", userData);
                if (userInfo == null) {
                    params.set("code", 0);
                    params.set("msg", "TapTap用户授权失败");
                } else {
                    params.set("code", 1);
                    params.set("msg", "TapTap用户授权成功");
                    // 用户信息
                    JsonObject userInfoJsonObject = new JsonObject();
                    userInfoJsonObject.set("nickName", userInfo.getNickName());    // 昵称
                    // Gender is sent as a string; fetchProfile always stores 0, so the reply
                    // carries "0".
                    userInfoJsonObject.set("gender", String.valueOf(userInfo.getGender()));
                    userInfoJsonObject.set("avatarUrl", userInfo.getAvatarUrl());    // 头像url
                    params.set("userInfo", userInfoJsonObject);
                }
                NorroViaManager.JsonRpcCall("/c/getUserInfoMsgResult", params);
            }
        });
    }

    /**
     * Initialises TapTap login, then the anti-addiction UI kit with TapTap login enabled and
     * switch-account hidden, then TapDB, all with the same client id. The anti-addiction callback
     * registered here completes each login started by fetchProfile.
     */
    private void initSdk() {
        clientId = ULTool.getConfigString("s_sdk_taptap_client_id", "");
        Logger.info(TAG, "clientId:" + clientId);

        // 初始化TapTapSDK
        TapLoginHelper.init(ULApplication.getContext(), clientId);

        Config tapConfig = new Config.Builder()
                // client id
                .withClientId(clientId)
                // 是否启用 TapTap 登录
                .enableTapLogin(true)
                // 切换账号功能按钮是否显示，true显示切换账号，false隐藏切换账号
                .showSwitchAccount(false)
                .build();

        AntiAddictionUIKit.init(NorroViaManager.getActivity(), tapConfig, new AntiAddictionUICallback() {
            @Override
            public void onCallback(int code, Map<String, Object> data) {
                Logger.info(TAG, "onCallback:code=" + code);
                if (data != null) {
                    Logger.warn(TAG, "onCallback:" + data);
                }

                // Cleared for every code, so a new login can start whether this check succeeded or
                // not.
                loggingIn = false;

                switch (code) {
                    case 500: {
                        Logger.debug(TAG, "防沉迷登陆成功");
                        // On success the login result is reported, the kit starts counting play
                        // time, and antiAddictionPassed is set so later onResume/onStop calls
                        // toggle the kit.
                        SdkHelper.setAntiAddictionResult("succ");

                        ULTool.showToast(NorroViaManager.getActivity(), "实名认证成功");
                        notifyLoginResult();
                        AntiAddictionUIKit.enterGame();
                        antiAddictionPassed = true;
                    }
                    break;
                    case 1001: {
                        // Switch-account only logs; loggingIn is already cleared, and no dialog or
                        // retry follows.
                        Logger.debug(TAG, "防沉迷实名认证过程中点击了切换账号按钮");
                    }
                    break;
                    case 1000: {
                        //退出账号
                        Logger.debug(TAG, "退出账号");
                        // There is no break after this case, so control goes on into the 1050 case
                        // and shows the limit dialog, whose button exits the game.
                        antiAddictionPassed = false;
                        AntiAddictionUIKit.exit();
                        ULTool.showToast(NorroViaManager.getActivity(), "退出账号");
                    }
                    // 退出账号后继续按时长限制处理
                    case 1050: {
                        //游戏时长
                        Logger.debug(TAG, "时长限制");
                        DialogHelper.getInstance().showAlertDialog(NorroViaManager.getActivity(), "游戏时长已达上限", "确定",
                                new DialogHelper.DialogClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Confirming the limit dialog is the only way out and
                                        // exits the game.
                                        exitGame(ULModuleBaseSdk.ExitMode.exitConfirm, null);
                                    }
                                });
                    }
                    break;
                    case 1030: {// 未成年玩家无法进行游戏
                        Logger.debug(TAG, "防沉迷未成年玩家无法进行游戏");
                        // Marks the check failed; the dialog button reruns the check with the
                        // current unionId field rather than ending the game.
                        SdkHelper.setAntiAddictionResult("fail");
                        DialogHelper.getInstance().showAlertDialog(NorroViaManager.getActivity(), "你为未成年玩家，当前无法进行游戏", "确定",
                                new DialogHelper.DialogClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // 重新执行实名流程
                                        startAntiAddiction(unionId);
                                    }
                                });
                    }
                    break;
                    case 9002: {
                        Logger.debug(TAG, "防沉迷实名认证过程中点击了关闭实名窗");
                        // Closing the real-name window marks the check failed, and the dialog
                        // button restarts it with the current unionId.
                        SdkHelper.setAntiAddictionResult("fail");
                        DialogHelper.getInstance().showAlertDialog(NorroViaManager.getActivity(), "根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》和《关于进一步严格管理切实防止未成年人沉迷网络游戏的通知》，您需要进行实名认证后才能进入游戏", "确定",
                                new DialogHelper.DialogClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // 重新执行实名流程
                                        startAntiAddiction(unionId);
                                    }
                                });
                    }
                    break;
                    default: {// 未知情况，是否重新防沉迷流程
                        // Any other code offers a choice: exit the game, or restart the check with
                        // the current unionId.
                        DialogHelper.getInstance().showConfirmDialog(NorroViaManager.getActivity(), "防沉迷出现未知错误，是否重试", "退出", "重试", new DialogHelper.DialogClickListener() {
                            @Override
                            public void onClick(View v) {
                                exitGame(ULModuleBaseSdk.ExitMode.exitConfirm, null);
                            }
                        }, new DialogHelper.DialogClickListener() {
                            @Override
                            public void onClick(View v) {
                                startAntiAddiction(unionId);
                            }
                        });
                    }
                }
            }
        });

        // TapDB is initialised last, after the anti-addiction kit, with the same client id.
        TapDB.init(activity, clientId, "taptap", "", true);
    }

    /**
     * 执行登录
     */
    private void login(final JsonObject loginOptions) {
        // Replaces the options of any earlier call, even one still running, so the running login
        // reports with these options.
        loginData = loginOptions;
        // ORed so that a fromGame request is not lost to a later request without it; for example,
        // fromGame true followed by a retry with null options still sends /c/userLoginResult.
        pendingResult = pendingResult || ULTool.getBoolean(loginOptions, "fromGame", false);

        // Used only on the interactive path, where it is registered before the TapTap login UI
        // starts.
        TapLoginHelper.TapLoginResultCallback loginCallback = new TapLoginHelper.TapLoginResultCallback() {
            @Override
            public void onLoginSuccess(AccessToken accessToken) {
                Logger.info(TAG, "onLoginSuccess:accessToken:" + accessToken);
                // false makes fetchProfile read the new profile from TapLoginHelper and save it.
                fetchProfile(false);
            }

            @Override
            public void onLoginError(AccountGlobalError accountGlobalError) {
                Logger.info(TAG, "onLoginError:" + accountGlobalError.toJsonString());
                // Exit marks anti-addiction failed and exits the game; continue clears loggingIn
                // so the retried login is not blocked as already running.
                DialogHelper.getInstance().showConfirmDialog(NorroViaManager.getActivity(), "登录失败", "退出", "继续", new DialogHelper.DialogClickListener() {
                    @Override
                    public void onClick(View v) {
                        SdkHelper.setAntiAddictionResult("fail");
                        exitGame(ULModuleBaseSdk.ExitMode.exitConfirm, null);
                    }
                }, new DialogHelper.DialogClickListener() {
                    @Override
                    public void onClick(View v) {
                        loggingIn = false;
                        login(loginData);
                    }
                });
            }

            @Override
            public void onLoginCancel() {
                Logger.info(TAG, "onLoginCancel");
                // Cancelling is not accepted: the dialog only offers exit, or logging in again
                // with the latest loginData.
                DialogHelper.getInstance().showConfirmDialog(NorroViaManager.getActivity(), "为确保防沉迷功能正常运行，登录不可取消", "退出", "重新登录", new DialogHelper.DialogClickListener() {
                    @Override
                    public void onClick(View v) {
                        SdkHelper.setAntiAddictionResult("fail");
                        exitGame(ULModuleBaseSdk.ExitMode.exitConfirm, null);
                    }
                }, new DialogHelper.DialogClickListener() {
                    @Override
                    public void onClick(View v) {
                        loggingIn = false;
                        login(loginData);
                    }
                });
            }
        };

        // Without force, an existing userInfo is reported at once with no new login or
        // anti-addiction check. With force true, the full flow runs again, through the cache when
        // ids are stored.
        if (!ULTool.getBoolean(loginOptions, "force", false) && userInfo != null) {
            notifyLoginResult();
        } else {
            // A request arriving while one runs returns without reporting; its options have
            // already replaced loginData and may have set pendingResult, so the running login
            // reports for it.
            if (loggingIn) {
                Logger.info(TAG, "login:登录中...");
                return;
            }
            loggingIn = true;
            // Either id missing opens the TapTap login UI with the public_profile scope; both
            // present reuses the cached account without showing TapTap login.
            if (TextUtils.isEmpty(unionId) || TextUtils.isEmpty(openId)) {
                // TapTap登录
                TapLoginHelper.registerLoginCallback(loginCallback);
                TapLoginHelper.startTapLogin(NorroViaManager.getActivity(), "public_profile");
            } else {
                fetchProfile(true);
            }
        }
    }

    private void notifyLoginResult() {
        // Null or missing loginData gives an empty userData.
        String userData = ULTool.getString(loginData, "userData", "");

        JsonObject params = new JsonObject();
        params.set("userData", userData);// 透传数据

        // Always reports success; failures are handled through dialogs elsewhere.
        params.set("code", 1);
        params.set("msg", "登录成功");

        // 登录信息
        JsonObject loginInfo = new JsonObject();
        loginInfo.set("gameId", ULConfig.getGameId());
        loginInfo.set("channel", "taptap");
        // This openId is the one fetchProfile set on NorroViaManager.
        loginInfo.set("openId", NorroViaManager.getOpenId());
        params.set("loginData", loginInfo);

        // The event is sent on every call, but the RPC only when pendingResult is set; clearing it
        // first means each pending request gets one result.
        EventCenter.getInstance().dispatch("eventOnUserLoginCallback", params);// 通用的用户登录回调事件，传递用户信息到其他模块
        if (pendingResult) {
            pendingResult = false;
            NorroViaManager.JsonRpcCall("/c/userLoginResult", params);
        }
    }

    /**
     * 获取用户信息
     */
    private void fetchProfile(boolean auto) {
        // The interactive path reads the current TapTap profile and saves all four fields, so the
        // next startup can skip the TapTap login; with auto true, the fields loaded in initModule
        // are used as they are.
        if (!auto) {
            Profile profile = TapLoginHelper.getCurrentProfile();
            unionId = profile.getUnionid();
            openId = profile.getOpenid();
            nickName = profile.getName();
            avatar = profile.getAvatar();

            PrefStore.getInstance().putString(activity, TAG, "unionId", unionId);
            PrefStore.getInstance().putString(activity, TAG, "openId", openId);
            PrefStore.getInstance().putString(activity, TAG, "nickName", nickName);
            PrefStore.getInstance().putString(activity, TAG, "avatar", avatar);
        }

        // Must run before notifyLoginResult, which reads this openId back from NorroViaManager.
        NorroViaManager.setOpenId(openId);

        // 用户信息缓存
        if (userInfo == null) userInfo = new UserInfo();
        // The existing UserInfo is reused and overwritten, with gender set to 0 on every call.
        userInfo.setOpenId(openId);
        userInfo.setNickName(nickName);
        userInfo.setAvatarUrl(avatar);
        userInfo.setGender(0);
        Logger.info(TAG, userInfo.toString());
        TapDB.setUser(openId);


        // A fresh login is reported only from the anti-addiction callback; an empty unionId ends
        // the flow in startAntiAddiction with result skip.
        startAntiAddiction(unionId);
    }

    /**
     * The parameter shadows the unionId field; the dialog retries pass the field's value at the
     * moment they are clicked.
     */
    private void startAntiAddiction(String unionId) {
        if (TextUtils.isEmpty(unionId)) {
            Logger.warn(TAG, "antiAddictionLogin:unionId is empty");
            SdkHelper.setAntiAddictionResult("skip");
            return;
        }
        // The outcome arrives in the callback registered in initSdk.
        AntiAddictionUIKit.startup(NorroViaManager.getActivity(), unionId);
    }


    /**
     * Skipped when s_sdk_taptap_appid is empty. The TapTap app detail URL is loaded in a WebView
     * that is not added to any layout; WebPageClient reads the page text and VersionCheckCallback
     * compares versions. The same URL is also fetched with HttpClient, and that response body is
     * only logged.
     */
    private void checkUpdate(final Activity activity) {
        String appId = ULTool.getConfigString("s_sdk_taptap_appid", "");
        if (TextUtils.isEmpty(appId)) {
            Logger.info(TAG, "updateGame:appid is empty");
            return;
        }
        String url = "https://www.taptap.cn/webapiv2/app/v2/detail-by-id/" + appId + "?X-UA=V%3D1%26PN%3DWebApp%26LANG%3Dzh_CN%26VN_CODE%3D102%26VN%3D0.1.0%26LOC%3DCN%26PLT%3DAndroid%26DS%3DAndroid%26OS%3DAndroid%26OSV%3D6.0";
        Logger.info(TAG, "updateGame:url:" + url);

        // JavaScript is enabled because WebPageClient runs a script on this view when the page
        // finishes.
        final WebView webView = new WebView(activity);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true); // 用于执行JS代码
        WebViewClient webViewClient = new WebPageClient(this, webView, activity, appId);
        WebChromeClient webChromeClient = new WebChromeClient();
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        webView.loadUrl(url);

        try {
            Map<String, String> header = new HashMap<>();
            header.put("Accept-Encoding", "gzip,deflate");
            // The try only covers starting the request; the callbacks run later, outside it.
            HttpClient.get(url, header, new okhttp3.Callback() {
                @Override
                public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                    // Gzip is requested in the headers, so ZipUtil decompresses the body before it
                    // is logged.
                    String body = new String(ZipUtil.decompress(response.body().bytes()));
                    Logger.info(TAG, "updateGame:onResponse:" + body);
                }

                @Override
                public void onFailure(@NotNull Call call, @NotNull IOException e) {
                    Logger.warn(TAG, "onFailure:" + e.getMessage());
                }
            });
        } catch (Exception ignored) {
        }
    }
}
