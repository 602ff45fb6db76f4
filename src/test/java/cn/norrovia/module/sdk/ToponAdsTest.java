/*
 * Robolectric tests that drive the Topon ad module through the event bus and check what it reports
 * back. Each test resets shared statics, starts the game or builds an activity, and sends
 * "eventShowTopon" requests naming an ad type and an action. It then reads the JSON callbacks sent
 * on "eventShowToponAdvCallBack" and compares their sequence of "state" values. The stub SDK
 * records init arguments and GDPR answers in static fields and posts its load and show answers to
 * the main looper. So tests call TestSupport.idle or advance the main looper before checking, and
 * they use last and nextLoadError to act on the newest ad or inject a failure.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.norrovia.TestSupport;
import cn.norrovia.base.ULApplication;
import cn.norrovia.event.EventCenter;
import cn.norrovia.utils.PrefStore;

import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATSDK;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.network.toutiao.TTATInitManager;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ToponAdsTest {

    @Before
    public void setUp() throws Exception {
        // The stub SDK keeps its controls and records in static fields such as initCount, gdprPage
        // and nextLoadError, which would otherwise carry over from one test into the next.
        TestSupport.resetStatics();
    }

    /**
     * The returned list keeps filling as later callbacks arrive, so tests take it before the
     * requests whose answers they check.
     */
    private static List<String> callbacks() {
        return TestSupport.listen("eventShowToponAdvCallBack");
    }

    private static void request(String type, String action) {
        // Every request carries the same userData; the test then idles so answers the stubs posted
        // to the main looper reach the module.
        EventCenter.getInstance().dispatch("eventShowTopon",
                new JsonObject().add("type", type).add("action", action).add("userData", "u1"));
        TestSupport.idle();
    }

    /** The states the game received, in order. */
    private static String states(List<String> cb) {
        StringBuilder b = new StringBuilder();
        // A callback without a "state" field adds an empty word; for example, callbacks with
        // states showFailed and loaded give "showFailed loaded".
        for (String s : cb) b.append(Json.parse(s).asObject().getString("state", "")).append(' ');
        return b.toString().trim();
    }

    private static void store(String name, String key) {
        // Boolean preference under a store name and key; stored() reads it back with false as the
        // default, so an unset key reads as not stored.
        PrefStore.getInstance().putBoolean(ULApplication.getContext(), name, key, true);
    }

    private static boolean stored(String name, String key) {
        return PrefStore.getInstance().getBoolean(ULApplication.getContext(), name, key, false);
    }

    private static void euGlobal() {
        // With globalSDK set, the stub's isCnSDK returns false, and with euTraffic set,
        // isEUTraffic returns true; together they make the module open the GDPR page before it
        // inits.
        ATSDK.globalSDK = true;
        ATSDK.euTraffic = true;
    }

    @Test
    public void moduleInitStartsTheSdkWithTheConfigsKeys() {
        ATSDK.euTraffic = true; // the CN SDK never shows the GDPR page
        TestSupport.startGame();
        assertEquals("a_demo_appid", ATSDK.appId);
        assertEquals("demo_appkey", ATSDK.appKey);
        // Exactly one init, with the app id and key taken from the module's config.
        assertEquals(1, ATSDK.initCount);
        assertNull(ATSDK.gdprPage);
        assertFalse(ATSDK.networkLogDebug);
        // The module passes TRUE to the toutiao direct-download setting during start.
        assertEquals(Boolean.TRUE, TTATInitManager.openDirectDownload);
    }

    @Test
    public void debugConfigTurnsOnNetworkLogging() {
        TestSupport.overrideConfig("{\"debug\":true}");
        TestSupport.startGame();
        assertTrue(ATSDK.networkLogDebug);
    }

    @Test
    public void storedLogcatSwitchTurnsOnNetworkLogging() {
        // A stored logcat switch in "ul_mc_config" turns on SDK network logging just as the debug
        // config does.
        store("ul_mc_config", "isLogcatOpen");
        TestSupport.startGame();
        assertTrue(ATSDK.networkLogDebug);
    }

    @Test
    public void gdprResultStoresLevelAndFlagThenInitsAndAdsWaitForIt() {
        euGlobal();
        List<String> cb = callbacks();
        TestSupport.startGame();
        // Init is held back until the GDPR page answers.
        assertEquals(0, ATSDK.initCount);
        request("Inter", "show");
        // A show before init is refused with "adv not ready", and no interstitial is created.
        assertTrue(cb.get(0).contains("adv not ready"));
        assertNull(ATInterstitial.last);
        // Answering with level 2 sets the upload level, stores the GDPR flag and inits the SDK,
        // all within the callback.
        ATSDK.answerGdpr(2);
        assertEquals(Integer.valueOf(2), ATSDK.gdprLevel);
        assertTrue(stored("GDPR", "isSet"));
        assertEquals("a_demo_appid", ATSDK.appId);
        TestSupport.idle();
        // The preload started after init answers only once the test idles, so the earlier refusal
        // is followed by "loaded".
        assertEquals("showFailed loaded", states(cb));
    }

    @Test
    public void gdprPageThatFailsToLoadStillInitsWithoutTheFlag() {
        euGlobal();
        TestSupport.startGame();
        // A page that cannot load still leads to one init, but the GDPR flag is left unset.
        ATSDK.failGdprPage();
        assertEquals(1, ATSDK.initCount);
        assertFalse(stored("GDPR", "isSet"));
    }

    @Test
    public void storedGdprResultSkipsThePage() {
        euGlobal();
        store("GDPR", "isSet");
        TestSupport.startGame();
        assertNull(ATSDK.gdprPage);
        assertEquals(1, ATSDK.initCount);
    }

    @Test
    public void interstitialPreloadsShowsWhenReadyAndReportsEachState() {
        List<String> cb = callbacks();
        TestSupport.startGame();
        request("Inter", "show"); // made now; its preload has not answered yet
        // The second request finds the preloaded ad ready and shows it; the stub's show and
        // video-start answers together yield one "shown".
        assertEquals("b_inter", ATInterstitial.last.placementId);
        request("Inter", "show");
        ATInterstitial.last.click();
        ATInterstitial.last.close();
        // Idling lets the reload after the close answer "loaded" before the video error is raised.
        TestSupport.idle();
        ATInterstitial.last.videoError("decode");
        // Trace: showFailed (not ready), loaded (preload), shown, clicked, closed, loaded
        // (reload), showFailed (video error), so index 6 holds the error text.
        assertEquals("showFailed loaded shown clicked closed loaded showFailed", states(cb));
        // The advKey is "ULAdvToponInter_" followed by the placement id.
        assertTrue(cb.get(0).contains("\"advKey\":\"ULAdvToponInter_b_inter\""));
        assertTrue(cb.get(6).contains("decode"));
    }

    @Test
    public void interstitialLoadFailedReloadsAfterDelayAndNotReadyLoadsAgain() {
        List<String> cb = callbacks();
        TestSupport.startGame();
        ATInterstitial.nextLoadError = "no fill";
        request("Inter", "show");
        // The first request is refused as not ready, and the injected failure then arrives as
        // loadFailed carrying its message.
        assertEquals("showFailed loadFailed", states(cb));
        assertTrue(cb.get(1).contains("no fill"));
        request("Inter", "show"); // not ready: reports and loads again, before the delay
        assertEquals("showFailed loadFailed showFailed loaded", states(cb));
        // Advancing the clock by 10 seconds fires the delayed reload, which succeeds because
        // nextLoadError was consumed by the failed load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
        assertEquals("showFailed loadFailed showFailed loaded loaded", states(cb));
    }

    @Test
    public void rewardedVideoLoadsOnRequestShowsOnLoadAndReportsRewardFailureClose() {
        List<String> cb = callbacks();
        TestSupport.startGame();
        // Rewarded video loads on request ("loading") and shows as soon as it has loaded.
        request("Video", "show");
        assertEquals("b_video", ATRewardVideoAd.last.placementId);
        ATRewardVideoAd.last.reward();
        ATRewardVideoAd.last.playFail("decode");
        ATRewardVideoAd.last.close();
        // reward() fires play-end then reward, yet only "rewarded" appears; the play failure at
        // index 4 carries "decode".
        assertEquals("loading loaded shown rewarded showFailed closed", states(cb));
        assertTrue(cb.get(4).contains("decode"));
    }

    @Test
    public void bannerShownBeforeItsLoadAtBottomCentreReloadsHiddenAndIsCleared() {
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        List<String> cb = callbacks();
        // Script responses to the game are captured separately from the ad callbacks.
        List<String> script = TestSupport.listen("/c/advScriptResponse");
        request("Banner", "show"); // asked for before its first load ends
        ViewGroup box = (ViewGroup) ATBannerView.last.getParent();
        // The banner sits in a box whose grandparent is the activity's content view.
        assertSame(game.get().findViewById(android.R.id.content), box.getParent().getParent());
        int[] rules = ((RelativeLayout.LayoutParams) box.getLayoutParams()).getRules();
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_HORIZONTAL]);
        // The show is answered at once with "shown", before the first load reports "loaded".
        assertEquals("shown loaded", states(cb));
        assertEquals(View.VISIBLE, box.getVisibility());

        ATBannerView.last.close(); // the banner's own close: cleared, then preloaded again, hidden
        TestSupport.idle();
        assertTrue(states(cb).endsWith("loaded closed loaded"));
        // After the close and preload, the box still holds exactly one banner, and that banner is
        // hidden.
        assertEquals(1, box.getChildCount());
        assertEquals(View.GONE, box.getVisibility());

        request("Banner", "show");
        assertEquals(View.VISIBLE, box.getVisibility());
        request("Banner", "close");
        assertEquals(View.GONE, box.getVisibility());
        assertTrue(states(cb).endsWith("loaded shown closed"));
        // The first script response carries code 1.
        assertTrue(script.get(0).contains("\"code\":1"));

        game.pause().stop().destroy();
        // Destroying the activity removes the banner from its box and destroys the banner.
        assertEquals(0, box.getChildCount());
        assertTrue(ATBannerView.last.destroyed);
    }

    @Test
    public void bannerLoadFailedReloadsIntoItsContainer() {
        TestSupport.startGame();
        List<String> cb = callbacks();
        ATBannerView.nextLoadError = "no fill";
        request("Banner", "show");
        // The failed load is retried after a delay within 10 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(states(cb).endsWith("loadFailed loaded"));
        // The reloaded banner replaces the old one in the same container, so only one child
        // remains.
        assertEquals(1, ((ViewGroup) ATBannerView.last.getParent()).getChildCount());
    }
}
