/*
 * Application class that starts ACRA crash reporting, with the report targets and the toast
 * message set by the annotation.
 */
package com.torlalin.sleepgreattonight;

import android.app.Application;
import android.content.Context;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(
        formUri = "http://crash-reports.example/crash_log/",
        mailTo = "crash-reports@mail.example",
        mode = ReportingInteractionMode.TOAST,
        resToastText = R.string.crash_toast_text
)
public class SoundSleepApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Called from attachBaseContext, before onCreate, so crashes during the rest of startup
        // are also reported.
        ACRA.init(this);
    }
}
