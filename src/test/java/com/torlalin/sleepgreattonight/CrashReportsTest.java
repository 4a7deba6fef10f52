/*
 * Checks under Robolectric that the manifest's application is SoundSleepApplication and that ACRA
 * is initialised as the default uncaught exception handler, set to report with a toast.
 */
package com.torlalin.sleepgreattonight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.acra.ACRA;
import org.acra.ErrorReporter;
import org.acra.ReportingInteractionMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The manifest's application starts ACRA from its @ReportsCrashes settings.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashReportsTest {

    @Test
    public void theApplicationHandsCrashesToAcra() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof SoundSleepApplication);
        assertTrue(ACRA.isInitialised());
        // An uncaught crash reaches this ErrorReporter when its thread has no handler of its own.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof ErrorReporter);
        assertEquals(ReportingInteractionMode.TOAST, ACRA.getConfig().mode());
        assertEquals(R.string.crash_toast_text, ACRA.getConfig().resToastText());
        assertEquals("crash-reports@mail.example", ACRA.getConfig().mailTo());
    }
}
