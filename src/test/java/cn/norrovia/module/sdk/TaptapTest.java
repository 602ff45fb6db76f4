/*
 * Robolectric tests of the ULTaptap module: login at start, anti-addiction answers, user info,
 * store info and the update check. Statically imported helpers from AntiAddictionUIKit and
 * TapLoginHelper record what the module passed and how often it called them (clientId, config,
 * loginScreens, startedFor, startups, inGame, exits), and drive the flow by finishing, failing or
 * cancelling login and by answering anti-addiction with a code. Results are read from listened
 * channels, PrefStore, toasts and the newest AlertDialog. The update test reroutes HTTPS so the
 * module's own request fails.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.ULApplication;
import cn.norrovia.base.ULModuleBaseSdk;
import cn.norrovia.event.EventCenter;
import cn.norrovia.utils.PrefStore;

import com.eclipsesource.json.JsonObject;
import com.taptap.sdk.Profile;
import com.tds.tapdb.sdk.TapDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;

import static android.app.AlertDialog.BUTTON_NEGATIVE;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static cn.norrovia.TestSupport.*;
import static com.tapsdk.antiaddictionui.AntiAddictionUIKit.*;
import static com.taptap.sdk.TapLoginHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TaptapTest {
    // keeps the WebView the module makes (and holds nowhere)
    @Implements(WebView.class)
    public static class LoadingWebView extends ShadowWebView {
        /**
         * Set in loadUrl, so after the module loads a page the test can reach that WebView.
         */
        static WebView last;

        @Implementation
        protected void loadUrl(String url) {
            super.loadUrl(url);
            // realView is the WebView this shadow belongs to.
            last = (WebView) realView;
        }
    }

    @Before
    public void setUp() throws Exception {
        resetStatics();
    }

    private static void send(String e, boolean fromGame, String data) {
        // Every request carries fromGame and userData fields.
        EventCenter.getInstance().dispatch(e, new JsonObject().add("fromGame", fromGame).add("userData", data));
    }

    private static String dialog() {
        // The message of the most recent AlertDialog.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    @Test
    public void initSetsUpTheSdksAndLogsIn() {
        startGame();
        // The configured client id reaches the login helper, the login config and TapDB, and
        // TapDB's channel is "taptap".
        assertEquals("demo_client_id demo_client_id demo_client_id taptap",
                clientId + " " + config.clientId + " " + TapDB.clientId + " " + TapDB.channel);
        assertTrue(config.enableTapLogin && !config.showSwitchAccount);
        // With auto login on, as by default, init opens the login screen once.
        assertEquals(1, loginScreens);
    }

    @Test
    public void noLoginAtInitWithAutoLoginOff() {
        overrideConfig("{\"i_sdk_common_auto_login\":0}");
        startGame();
        assertEquals(0, loginScreens);
    }

    @Test
    public void gameLoginPassesAntiAddictionAndGetsOneResult() {
        List<String> res = listen("/c/userLoginResult"), cb = listen("eventOnUserLoginCallback"),
                anti = listen("/c/antiAddictionResult");
        ActivityController<Activity> c = Robolectric.buildActivity(Activity.class).setup();
        send("eventOnUserLogin", true, "u1"); // dropped: auto login runs
        // Finishing login caches all four profile fields in PrefStore under ULTaptap, sets the
        // open id, and starts anti-addiction for the union id; no login result is sent until
        // anti-addiction answers.
        finishLogin(new Profile("union", "open", "nick", "av"));
        idle();
        String cached = "";
        for (String k : new String[]{"unionId", "openId", "nickName", "avatar"})
            cached += PrefStore.getInstance().getString(c.get(), "ULTaptap", k, null) + " ";
        assertEquals("union open nick av ", cached);
        assertEquals("open union", NorroViaManager.getOpenId() + " " + startedFor);
        assertTrue(res.isEmpty());

        // Code 500 counts as success: a toast, a succ result, and a login result that carries u1,
        // the userData of the game's earlier request, with game id, channel and open id.
        answer(500);
        idle();
        assertEquals("实名认证成功", ShadowToast.getTextOfLatestToast());
        assertEquals("[{\"result\":\"succ\"}]", anti.toString());
        assertTrue(res.get(0).contains("\"userData\":\"u1\"")
                && res.get(0).contains("{\"gameId\":\"10001\",\"channel\":\"taptap\",\"openId\":\"open\"}"));
        assertTrue(inGame);
        // inGame follows the activity: false after stop, true again after restart and resume.
        c.pause().stop();
        assertFalse(inGame);
        c.restart().resume();
        assertTrue(inGame);

        // A request not from the game gets no result; one from the game after login is answered at
        // once. Every request reaches eventOnUserLoginCallback (three here), and no further login
        // screen opens.
        send("eventOnUserLogin", false, "u2");
        assertEquals(1, res.size());
        send("eventOnUserLogin", true, "u3");
        assertTrue(res.size() == 2 && res.get(1).contains("\"userData\":\"u3\""));
        assertEquals(3, cb.size());
        assertEquals(1, loginScreens);
    }

    @Test
    public void loginErrorRetriesAndCancelExits() {
        List<String> anti = listen("/c/antiAddictionResult");
        Activity a = startGame();
        // A login failure shows a dialog whose positive button opens the login screen again; a
        // cancel's negative button reports fail and finishes the activity.
        failLogin("net");
        assertEquals("登录失败", dialog());
        click(BUTTON_POSITIVE);
        assertEquals(2, loginScreens);
        cancelLogin();
        click(BUTTON_NEGATIVE);
        assertEquals("[{\"result\":\"fail\"}]", anti.toString());
        assertTrue(a.isFinishing());
    }

    @Test
    public void cachedIdsSkipLoginScreenAndAntiAddictionCodes() {
        // Each cached id is "c" plus the key's first letter: unionId gives "cu" and openId gives
        // "co", so login is skipped.
        for (String k : new String[]{"unionId", "openId"})
            PrefStore.getInstance().putString(ULApplication.getContext(), "ULTaptap", k, "c" + k.charAt(0));
        List<String> anti = listen("/c/antiAddictionResult");
        Activity a = startGame();
        assertEquals(0, loginScreens);
        assertEquals("co cu", NorroViaManager.getOpenId() + " " + startedFor);

        // 1030 and 9002 each show their own dialog and report fail. After the positive click on
        // another code (7), startups reads 4, all for cu; its negative button finishes the
        // activity.
        answer(1030);
        assertTrue(dialog().contains("未成年"));
        click(BUTTON_POSITIVE);
        answer(9002);
        assertTrue(dialog().contains("实名认证"));
        click(BUTTON_POSITIVE);
        assertEquals("[{\"result\":\"fail\"}, {\"result\":\"fail\"}]", anti.toString());
        answer(7);
        click(BUTTON_POSITIVE);
        assertEquals("4 cu", startups + " " + startedFor);
        answer(7);
        click(BUTTON_NEGATIVE);
        assertTrue(a.isFinishing());

        Activity b = startGame();
        // Code 1000 calls exit once and shows the time-limit dialog, whose positive button
        // finishes the activity.
        answer(1000);
        assertEquals(1, exits);
        assertEquals("游戏时长已达上限", dialog());
        click(BUTTON_POSITIVE);
        assertTrue(b.isFinishing());
    }

    @Test
    public void userInfoBeforeAndAfterLoginAndEmptyUnionIdSkips() {
        List<String> r = listen("/c/getUserInfoMsgResult"), anti = listen("/c/antiAddictionResult");
        startGame();
        // Before login the user info answer has code 0; after login it has code 1 with the
        // nickname, gender "0" and avatar.
        send("eventGetUserInfoMsg", false, "q");
        // An empty union id makes anti-addiction report skip, and it is never started.
        finishLogin(new Profile("", "open", "nick", "av"));
        send("eventGetUserInfoMsg", false, "q");
        assertTrue(r.get(0).startsWith("{\"userData\":\"q\",\"code\":0"));
        assertTrue(r.get(1).contains("\"code\":1,\"msg\":\"TapTap用户授权成功\",\"userInfo\":{\"nickName\":\"nick\",\"gender\":\"0\",\"avatarUrl\":\"av\"}"));
        assertEquals("[{\"result\":\"skip\"}]", anti.toString());
        assertEquals(0, startups);
    }

    @Test
    public void storeInfoNamesTheTapTapStore() {
        startGame();
        JsonObject d = new JsonObject();
        // fillStoreInfo writes app_market and isSupportOpenAppStore into the given object.
        for (ULModuleBaseSdk m : NorroViaManager.getModules()) if (m instanceof ULTaptap) ((ULTaptap) m).fillStoreInfo(d);
        assertEquals("{\"app_market\":\"com.taptap\",\"isSupportOpenAppStore\":true}", d.toString());
    }

    private static String js(int v) { // as evaluateJavascript gives it
        // The JSON is wrapped and escaped as one JavaScript string, with version_code v and
        // version_name "v.0".
        return "\"{\\\"data\\\":{\\\"download\\\":{\\\"apk\\\":{\\\"version_code\\\":" + v
                + ",\\\"version_name\\\":\\\"" + v + ".0\\\"}}}}\"";
    }

    @Test
    @Config(shadows = LoadingWebView.class)
    public void updateCheckOpensTapTapForNewerVersion() throws Exception {
        overrideConfig("{\"s_sdk_taptap_appid\":\"123\"}");
        // HTTPS is pointed at a local port so the module's own request fails; the properties are
        // cleared in finally so later tests are unaffected.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "9");
        try {
            Activity a = startGame();
            ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
            // The user's clipboard content is set so the test can check that the page's answer
            // doesn't replace it.
            clip.setPrimaryClip(ClipData.newPlainText("user", "mine"));
            ShadowWebView s = shadowOf(LoadingWebView.last);
            assertTrue(s.getLastLoadedUrl().contains("taptap.cn/webapiv2/app/v2/detail-by-id/123?"));
            // Finishing the page triggers the JavaScript evaluation whose callback the test then
            // feeds.
            s.getWebViewClient().onPageFinished(LoadingWebView.last, s.getLastLoadedUrl());
            ValueCallback<String> cb = s.getLastEvaluatedJavascriptCallback();
            // A non-JSON answer is ignored, version 1 matches the current 1.0 and shows nothing,
            // and only version 2 opens the update dialog.
            cb.onReceiveValue("\"<html>\"");
            cb.onReceiveValue(js(1));
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            cb.onReceiveValue(js(2));
            assertTrue(dialog().contains("最新版本：2.0\n当前版本：1.0"));
            assertEquals("mine", clip.getPrimaryClip().getItemAt(0).getText().toString()); // the page's answer stays off it
            click(BUTTON_POSITIVE);
            Intent i = shadowOf(a).getNextStartedActivity();
            // The positive button opens the TapTap app page for the configured app id with
            // ACTION_VIEW.
            assertEquals(Intent.ACTION_VIEW + " https://www.taptap.cn/app/123", i.getAction() + " " + i.getData());
            // Polls up to 500 × 20 ms = 10 s for the ULTaptap log to report onFailure.
            for (int n = 0; n < 500 && !ShadowLog.getLogsForTag("ULTaptap").toString().contains("onFailure"); n++)
                Thread.sleep(20); // the request fails first
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
    }
}
