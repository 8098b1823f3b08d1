/*
 * Checks the splash screen's ways out. Online, the stub interstitial loads and closes at once, so
 * MainActivity starts with no clock time passing. Offline, MainActivity starts after 4000 ms of
 * resumed time, and a pause cancels that wait. Launched over an existing task, the splash finishes
 * without starting anything. nextStarted and idleFor are shared by the tests, and Host.offline is
 * called before the activity is built.
 */
package com.dalladex.newspaperframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    static final Intent LAUNCHER = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

    /**
     * Each call takes the next started intent off the shadow's queue, so a second call does not
     * see it again; null means nothing more was started.
     */
    static String nextStarted(SplashActivity splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * Advances the main looper's clock by millis and runs every task that falls due in that span.
     */
    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void onlineTheClosedInterstitialLeadsToMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, LAUNCHER).setup().get();
        // No time has passed: the ad was shown and closed, not the 4 s wait.
        assertTrue(splash.adShown);
        assertEquals(MainActivity.class.getName(), nextStarted(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void offlineMainStartsAfterFourSeconds() {
        Host.offline();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, LAUNCHER).setup().get();
        // 3900 ms falls short of the wait and 100 ms more reach 4000 ms, so the start is due at
        // exactly 4 s.
        idleFor(3900);
        assertNull(nextStarted(splash));
        idleFor(100);
        assertFalse(splash.adShown);
        assertEquals(MainActivity.class.getName(), nextStarted(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void pausedBeforeFourSecondsNothingStartsUntilResumed() {
        Host.offline();
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, LAUNCHER).setup();
        idleFor(2000);
        controller.pause();
        // Paused at 2 s, another 3 s would pass the 4 s mark, yet nothing starts, so pausing stops
        // the wait.
        idleFor(3000);
        assertNull(nextStarted(controller.get()));
        assertFalse(controller.get().isFinishing());
        // Resumed without a stop: the wait starts again.
        controller.resume();
        idleFor(4000);
        assertEquals(MainActivity.class.getName(), nextStarted(controller.get()));
    }

    @Test
    public void launcherStartOverAnExistingTaskFinishesAtOnce() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, LAUNCHER);
        // Set before create, so that onCreate already sees an activity that is not the task root.
        shadowOf(controller.get()).setIsTaskRoot(false);
        controller.create();
        assertTrue(controller.get().isFinishing());
        // Idling past the 4 s mark shows that no delayed start was left behind.
        idleFor(5000);
        assertNull(nextStarted(controller.get()));
    }
}
