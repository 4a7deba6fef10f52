/*
 * Shows a full-screen splash, records that the app has run before, and opens MainActivity after
 * Constants.SPLASH_INTERVAL. onResume sets activityIsAlive and onPause clears it, so the delayed
 * task only switches screens while the splash is still in the foreground and otherwise just
 * finishes it. The back key is ignored during the wait.
 */
package com.torlalin.sleepgreattonight.Activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.torlalin.sleepgreattonight.Debug.Debug;
import com.torlalin.sleepgreattonight.Helper.Constants;
import com.torlalin.sleepgreattonight.Parent.BaseActivity;
import com.torlalin.sleepgreattonight.R;
import com.torlalin.sleepgreattonight.SharedPreferences.AppSP;

public class Splash extends BaseActivity {
    private String TAG = "com.torlalin.sleepgreattonight.Activities.Splash";

    private boolean activityIsAlive = true;

    private AppSP sp;



    @Override
    public void onResume() {
        super.onResume();
        activityIsAlive = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        initializeAppSp();
        // Each launch starts with a fresh ad count, so the about screen's interstitial threshold
        // counts from zero.
        Constants.AD_COUNTER = 0;
        // Lets the layout extend under the status and navigation bars.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        setDefaultValues();

        /* New Handler to start the Main-Activity
         * after some seconds.*/
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (activityIsAlive) {
                    switchActivity(Splash.this, MainActivity.class);
                    Debug.i(TAG, "Main activity started");

                } else {
                    finish();
                    Debug.i(TAG, "App is not alive");

                }
            }
        }, Constants.SPLASH_INTERVAL);

    }

    public void initializeAppSp() {
        sp = AppSP.getInstance(this);
    }

    public void setDefaultValues() {
        // The flag is written only when it reads false, either because it is absent or because it
        // was saved as false. Later launches read true and write nothing.
        if (!sp.readBool(Constants.NOT_FIRST_TIME, false)) {
            sp.savePreferences(Constants.NOT_FIRST_TIME, true);
        }
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        activityIsAlive = false;
    }

}
