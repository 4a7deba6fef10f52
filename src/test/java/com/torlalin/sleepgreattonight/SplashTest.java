/*
 * Robolectric tests of Splash, the activity the package's launch intent resolves to. On start,
 * Splash sets Constants.AD_COUNTER to 0 and stores true under the "notFirstTime" preference. After
 * 3000 ms of main-looper time it starts MainActivity and finishes, and a back press during that
 * delay changes nothing. If it is paused before the delay ends, it only finishes and starts no
 * activity.
 */
package com.torlalin.sleepgreattonight;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.torlalin.sleepgreattonight.Activities.MainActivity;
import com.torlalin.sleepgreattonight.Activities.Splash;
import com.torlalin.sleepgreattonight.Helper.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Host.newProcess();
    }

    private ActivityController<Splash> launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Confirms that the manifest's launcher entry is Splash, so the tests launch what a tap on
        // the app icon would.
        assertEquals(Splash.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(Splash.class, launcher).setup();
    }

    @Test
    public void startShowsTheMainScreenThreeSecondsLater() {
        // Set to a nonzero value first, so the later check for 0 proves that Splash reset it.
        Constants.AD_COUNTER = 2;
        Splash splash = launch().get();

        assertEquals(0, Constants.AD_COUNTER);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("notFirstTime", false));
        splash.onBackPressed();
        // 2900 ms is just short of the delay, so nothing has started yet; the next 100 ms bring
        // the total to 3000, when MainActivity must start.
        ShadowLooper.idleMainLooper(2900, MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        ShadowLooper.idleMainLooper(100, MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void leavingDuringTheDelayOnlyFinishesTheSplash() {
        ActivityController<Splash> controller = launch();
        // Pausing before the 3000 ms elapse means that, once they pass, Splash finishes without
        // starting MainActivity.
        controller.pause();
        ShadowLooper.idleMainLooper(3000, MILLISECONDS);

        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        assertTrue(controller.get().isFinishing());
    }
}
