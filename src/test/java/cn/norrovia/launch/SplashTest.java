/*
 * Robolectric tests of the splash flow. Each test writes an s_sdk_splash_adv override, starts the
 * game activity, takes the intent it launched, and drives a ULSplashActivity built from that
 * intent through its lifecycle while the main looper is advanced by hand. Results come from two
 * places: the JSON strings posted on eventShowToponAdvCallBack, kept in order in cb, and the
 * splash's own views. Static fields on ATSplashAd and ATNative decide what the next load returns,
 * and resetStatics clears them before each test so no state leaks between tests.
 */
package cn.norrovia.launch;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.norrovia.TestSupport;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.ULModuleBaseSdk;
import cn.norrovia.base.adv.ULAdvBase;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.event.EventCenter;
import cn.norrovia.utils.ResourceUtil;

import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.anythink.splashad.api.ATSplashAd;
import com.eclipsesource.json.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * The host activity that TestSupport.startGame returns; tests check that it keeps running
     * while the splash finishes.
     */
    private Activity game;
    /**
     * The splash intent the game launched; some tests reuse it to build several splash activities
     * in a row.
     */
    private Intent intent;
    private List<String> cb;

    @Before
    public void setUp() throws Exception {
        // Statics from an earlier test are cleared first; cb then gathers every
        // eventShowToponAdvCallBack message of this test.
        TestSupport.resetStatics();
        cb = TestSupport.listen("eventShowToponAdvCallBack");
    }

    private ActivityController<ULSplashActivity> start(String adv) {
        // The override must be written before startGame, because the game decides at start whether
        // to launch a splash (see noSplashConfiguredStartsNone).
        TestSupport.overrideConfig("{\"s_sdk_splash_adv\":\"" + adv + "\"}");
        game = TestSupport.startGame();
        intent = shadowOf(game).getNextStartedActivity();
        // The controller is returned not yet created, so each test picks create() alone or the
        // full setup().
        return Robolectric.buildActivity(ULSplashActivity.class, intent);
    }

    private boolean has(String s) {
        // Matches against the whole joined list, so a state passes wherever it appears, in any
        // order.
        return cb.toString().contains(s);
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static ULAdvObjectBase adv(String name) {
        // Only the first ULAdvBase module is asked, and its getAdvObject result is returned as is;
        // null comes back only when no module is a ULAdvBase.
        for (ULModuleBaseSdk m : NorroViaManager.getModules())
            if (m instanceof ULAdvBase) return ((ULAdvBase) m).getAdvObject(name);
        return null;
    }

    private static View view(Activity a, String name) {
        // Layout ids are resolved by name at run time through ResourceUtil, not through a
        // generated R class.
        return a.findViewById(ResourceUtil.getViewId(a, name));
    }

    private static String text(Activity a, String name) {
        return ((TextView) view(a, name)).getText().toString();
    }

    private static ViewGroup content(Activity a) {
        return a.findViewById(android.R.id.content);
    }

    @Test
    public void noSplashConfiguredStartsNone() {
        assertNull(shadowOf(TestSupport.startGame()).getNextStartedActivity());
    }

    @Test
    public void splashAdShowsOverTheGameAndDismissFinishesTheSplash() {
        // setup runs create, start and resume; the idle that follows lets the load complete and
        // the ad show.
        ActivityController<ULSplashActivity> c = start("ULAdvToponSplash").setup();
        ULSplashActivity s = c.get();
        TestSupport.idle();
        // The ad view is attached directly to the splash's content root.
        assertSame(content(s), ATSplashAd.last.shownIn.getParent());
        assertTrue(has("\"state\":\"loading\""));
        assertTrue(has("\"state\":\"shown\""));
        // Back is ignored while the ad is up.
        s.onBackPressed();
        assertFalse(s.isFinishing());
        ATSplashAd.last.dismiss();
        // "closed" is the newest callback right at dismiss, before any idling.
        assertTrue(cb.get(cb.size() - 1).contains("\"state\":\"closed\""));
        // Finishing is delayed: the splash is still alive at 450 ms after dismiss and finishing by
        // 550 ms, while the game stays.
        idleFor(450);
        assertFalse(s.isFinishing());
        idleFor(100);
        assertTrue(s.isFinishing());
        assertFalse(game.isFinishing());

        // Once the splash is destroyed, a show requested through the ad object is answered with
        // showFailed.
        c.destroy();
        cb.clear();
        adv("ULAdvToponSplash").showAdv(new JsonObject());
        assertTrue(has("\"state\":\"showFailed\""));
    }

    @Test
    public void splashAdNoFillTimeoutAndCached() {
        // Makes the next splash load fail with "no fill".
        ATSplashAd.nextLoadError = "no fill";
        ULSplashActivity s = start("ULAdvToponSplash").create().get();
        // Right after create the content root holds two children; once the failure is handled, one
        // has been removed.
        assertEquals(2, content(s).getChildCount());
        TestSupport.idle();
        assertEquals(1, content(s).getChildCount());
        // Load errors are reported as "code:-1,desc:" followed by the error text, with showing
        // false, once as loadFailed and again as showFailed.
        assertTrue(has("loadFailed\",\"showing\":false,\"msg\":\"code:-1,desc:no fill\""));
        assertTrue(has("showFailed\",\"showing\":false,\"msg\":\"code:-1,desc:no fill\""));
        assertTrue(s.isFinishing());
        assertFalse(game.isFinishing());

        cb.clear();
        s = Robolectric.buildActivity(ULSplashActivity.class, intent).create().get();
        // A timeout before the load ends is reported as onAdLoadTimeout, and nothing is shown.
        ATSplashAd.last.timeout();
        TestSupport.idle();
        assertNull(ATSplashAd.last.shownIn);
        assertEquals(1, content(s).getChildCount());
        assertTrue(has("loadFailed\",\"showing\":false,\"msg\":\"onAdLoadTimeout\""));
        assertTrue(has("showFailed\",\"showing\":false,\"msg\":\"onAdLoadTimeout\""));
        assertTrue(s.isFinishing());

        ATSplashAd.nextLoadError = "no fill"; // a timeout with no late load, then a show that loads
        Robolectric.buildActivity(ULSplashActivity.class, intent).create();
        ATSplashAd.last.timeout();
        TestSupport.idle();
        // This splash's load succeeds, so its ad ends up shown.
        Robolectric.buildActivity(ULSplashActivity.class, intent).setup();
        TestSupport.idle();
        assertNotNull(ATSplashAd.last.shownIn);

        cb.clear();
        // With an ad already cached the show skips the loading state and goes straight to "shown".
        ATSplashAd.cached = true;
        Robolectric.buildActivity(ULSplashActivity.class, intent).setup();
        TestSupport.idle();
        assertNotNull(ATSplashAd.last.shownIn);
        assertFalse(has("loading"));
        assertTrue(has("\"state\":\"shown\""));
    }

    @Test
    public void nativeSplashShowsCountsDownAndReportsClicks() {
        // /c/showAdvResult and /c/clickAdvResult carry the answers the game receives;
        // eventModuleCheckResult carries the module checker's.
        List<String> show = TestSupport.listen("/c/showAdvResult");
        List<String> click = TestSupport.listen("/c/clickAdvResult");
        List<String> check = TestSupport.listen("eventModuleCheckResult");
        // Arguments, as the other tests read them: title, description, call-to-action text, main
        // image, image list, icon and ad source.
        ATNative.nextAd = new CustomNativeAd("T", "D", "Go", "", null, "", "Src");
        ULSplashActivity s = start("ULAdvToponNativeSplash").setup().get();
        TestSupport.idle();
        assertEquals(View.VISIBLE, view(s, "ul_native_content_layout").getVisibility());
        assertEquals("T", text(s, "ul_native_title"));
        assertEquals("D", text(s, "ul_native_desc"));
        assertEquals("Src", text(s, "ul_native_ad_source"));
        assertEquals(View.VISIBLE, view(s, "ul_native_ad_source").getVisibility());
        assertTrue(show.toString().contains("\"code\":1"));
        assertTrue(has("\"state\":\"shown\""));
        s.onBackPressed();
        assertFalse(s.isFinishing());

        // The click arrives as an eventOnToponNativeSplashClick event, with no view click
        // involved.
        EventCenter.getInstance().dispatch("eventOnToponNativeSplashClick", null);
        assertTrue(click.toString().contains("\"code\":1"));
        assertTrue(cb.get(cb.size() - 1).contains("\"state\":\"clicked\""));

        // The countdown starts at 5s and ticks each second: "4s" after 1010 ms, still open at 4910
        // ms, and at 5110 ms it reads "0s" and the splash is finishing.
        idleFor(1010);
        assertEquals("4s", text(s, "ul_native_time_text"));
        idleFor(3900);
        assertFalse(s.isFinishing());
        idleFor(200);
        assertEquals("0s", text(s, "ul_native_time_text"));
        assertTrue(s.isFinishing());
        assertFalse(game.isFinishing());

        ATNative.nextAd = new CustomNativeAd("M", "", "", "", null, "", null);
        JsonObject p = new JsonObject().add("isModuleCheck", true).add("userData", "u1");
        // A module-check show sends the ad's title to eventModuleCheckResult and adds nothing to
        // /c/showAdvResult, which stays at one entry; its userData is carried on the later click
        // result.
        adv("ULAdvToponNativeSplash").showAdv(p);
        TestSupport.idle();
        assertTrue(check.toString().contains("\"title\":\"M\""));
        assertEquals(1, show.size());
        EventCenter.getInstance().dispatch("eventOnToponNativeSplashClick", null);
        assertTrue(click.get(1).contains("\"userData\":\"u1\""));
    }

    @Test
    public void nativeSplashSkipStopsTheCountdown() {
        ATNative.nextAd = new CustomNativeAd("T", "D", "", "", null, "", null);
        ULSplashActivity s = start("ULAdvToponNativeSplash").setup().get();
        TestSupport.idle();
        // With no ad source the source label is hidden.
        assertEquals(View.GONE, view(s, "ul_native_ad_source").getVisibility());
        // Skip finishes the splash between 150 and 250 ms later and stops the countdown, so the
        // label still reads "5s" two seconds on.
        view(s, "ul_native_skip_text").performClick();
        idleFor(150);
        assertFalse(s.isFinishing());
        idleFor(100);
        assertTrue(s.isFinishing());
        idleFor(2000);
        assertEquals("5s", text(s, "ul_native_time_text"));
    }

    @Test
    public void nativeSplashFailsWithNoAdOrALoadOver3s() throws Exception {
        // With ATNative.nextAd unset, the load ends as "no fill".
        ULSplashActivity s = start("ULAdvToponNativeSplash").create().get();
        TestSupport.idle();
        assertTrue(has("showFailed\",\"showing\":false,\"msg\":\"code:-1,desc:no fill\""));
        assertTrue(s.isFinishing());
        assertFalse(game.isFinishing());

        ATNative.nextAd = new CustomNativeAd("T", "D", "", "", null, "", null);
        s = Robolectric.buildActivity(ULSplashActivity.class, intent).create().get();
        // The 3 s limit is passed with a real sleep, not with looper time.
        Thread.sleep(3300);
        TestSupport.idle();
        assertTrue(has("showFailed\",\"showing\":false,\"msg\":\"request time is too lang\""));
        assertEquals(View.GONE, view(s, "ul_native_content_layout").getVisibility());
        assertTrue(s.isFinishing());
        assertFalse(game.isFinishing());

        cb.clear(); // the splash is gone before the 3s end: the failure is still told
        // The splash is created and destroyed at once, before its 3 s limit runs out.
        Robolectric.buildActivity(ULSplashActivity.class, intent).create().destroy();
        Thread.sleep(3300);
        TestSupport.idle();
        assertTrue(has("showFailed\",\"showing\":false,\"msg\":\"request time is too lang\""));
    }
}
