/*
 * Robolectric tests of the age-level float that the SDK adds to the game activity. The float shows
 * an icon whose background is the drawable ul_age_level_<level>, and a tap on it swaps the icon
 * for a description popup. The tests cover the configured level, the icon's position, the popup's
 * size, closing, and how pause, resume, eventSetVersion and destroy affect both views. Every
 * lookup resolves view and drawable ids by name through ResourceUtil on the current game activity.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.norrovia.TestSupport;
import cn.norrovia.event.EventCenter;
import cn.norrovia.utils.ResourceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AgeLevelFloatTest {
    private Activity game;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
    }

    private View view(String id) {
        return game.findViewById(ResourceUtil.getViewId(game, id));
    }

    private boolean shown(String id) {
        View v = view(id);
        // isShown needs the view and every ancestor visible and attached, so a hidden parent hides
        // it too.
        return v != null && v.isShown();
    }

    private void assertLevel(int level) {
        int res = ResourceUtil.getDrawableId(game, "ul_age_level_" + level);
        // Compares the resource id the icon's background was built from with the drawable for this
        // level.
        assertEquals(res, shadowOf(view("ul_float_view_pop").getBackground()).getCreatedFromResId());
    }

    private void open() {
        // a tap on the icon falls through its plain View to the float's clickable root
        ((View) view("ul_float_view_pop").getParent()).performClick();
        TestSupport.idle();
    }

    @Test
    public void showsTheIconOfTheConfiguredLevel() {
        TestSupport.overrideConfig("{\"i_sdk_age_level_config\":16}");
        game = TestSupport.startGame();
        assertTrue(shown("ul_float_view_pop"));
        assertLevel(16);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) ((View) view("ul_float_view_pop").getParent()).getLayoutParams();
        DisplayMetrics dm = game.getResources().getDisplayMetrics();
        // The icon sits at the left edge, with a top margin of half the screen's shorter side; on
        // a 480x800 screen, that is 240.
        assertEquals(0, lp.leftMargin);
        assertEquals(Math.min(dm.widthPixels, dm.heightPixels) / 2, lp.topMargin);
        assertFalse(shown("ul_age_level_desc_text"));
    }

    @Test
    public void clickOnTheIconOpensThePopup() {
        TestSupport.overrideConfig("{\"i_sdk_age_level_config\":16}");
        game = TestSupport.startGame();
        open();
        assertFalse(shown("ul_float_view_pop"));
        assertTrue(shown("ul_age_level_desc_text"));
        TextView desc = (TextView) view("ul_age_level_desc_text");
        String text = desc.getText().toString();
        // The level is written into the text, and no % placeholder is left in it.
        assertTrue(text, text.contains("16+") && !text.contains("%"));
        float dp = game.getResources().getDisplayMetrics().density;
        // The text width is the 280dp popup minus 16dp of padding on each side, each rounded on
        // its own; at density 1.5 that is 420 − 2·24 = 372.
        assertEquals(Math.round(280 * dp) - 2 * Math.round(16 * dp), desc.getWidth());
        // The text lays out within the view's height, in fewer than ten lines.
        assertTrue(desc.getLayout().getHeight() <= desc.getHeight() && desc.getLineCount() < 10);
    }

    @Test
    public void closeImageClosesThePopupAndBringsTheIconBack() {
        game = TestSupport.startGame();
        open();
        view("ul_age_level_close_image").performClick();
        TestSupport.idle();
        assertFalse(shown("ul_age_level_desc_text"));
        assertTrue(shown("ul_float_view_pop"));
    }

    @Test
    public void pauseHidesResumeShowsDestroyReleasesAndSetVersionRefreshes() {
        ActivityController<Activity> c = Robolectric.buildActivity(Activity.class).setup();
        game = c.get();
        open();
        c.pause();
        // Pause hides both views; resume restores what was shown before it, here the open popup.
        assertFalse(shown("ul_age_level_desc_text") || shown("ul_float_view_pop"));
        c.resume();
        assertTrue(shown("ul_age_level_desc_text"));
        assertFalse(shown("ul_float_view_pop"));
        c.pause();
        // eventSetVersion while paused brings the open popup back into view.
        EventCenter.getInstance().dispatch("eventSetVersion", "2.0");
        TestSupport.idle();
        assertTrue(shown("ul_age_level_desc_text"));
        View icon = (View) view("ul_float_view_pop").getParent(), popup = (View) view("ul_age_level_desc_text").getParent();
        c.stop().destroy();
        // Destroy removes both roots from their parents.
        assertNull(icon.getParent());
        assertNull(popup.getParent());
    }

    @Test
    public void anOtherLevelShowsTwelve() {
        TestSupport.overrideConfig("{\"i_sdk_age_level_config\":10}");
        game = TestSupport.startGame();
        // A configured 10 is shown with the level-12 icon and "12+" text.
        assertLevel(12);
        open();
        assertTrue(((TextView) view("ul_age_level_desc_text")).getText().toString().contains("12+"));
    }
}
