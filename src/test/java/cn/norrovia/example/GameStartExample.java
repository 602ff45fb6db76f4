package cn.norrovia.example;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: Android (Robolectric) creates ULApplication; this does the host's part and creates
 * the game's own activity, on which the SDK initializes its modules. Run with
 * mvn -B -q test -Dtest=GameStartExample -Drobolectric.logging=stdout
 */
@RunWith(RobolectricTestRunner.class)
public class GameStartExample {

    @Test
    public void startGame() {
        // A plain Activity taken through create, start and resume is the game's activity; the SDK
        // initializes its modules on it.
        Robolectric.buildActivity(Activity.class).setup();
    }
}
