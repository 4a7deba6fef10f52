/*
 * Shows an about screen with a back icon and three action icons, and ties leaving it to a shared
 * ad counter. onCreate wires the click handlers, asks the base class for a banner, starts loading
 * an interstitial and adds one to Constants.AD_COUNTER. The back icon and the system back key both
 * go through closeThisActivity. Once the counter has reached Constants.MAX_AD_COUNTER, that method
 * resets the counter to zero and shows the interstitial if it has loaded, finishing when the ad is
 * dismissed, and otherwise it finishes at once.
 */
package com.torlalin.sleepgreattonight.Activities;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.torlalin.sleepgreattonight.Helper.Constants;
import com.torlalin.sleepgreattonight.Parent.BaseActivity;
import com.torlalin.sleepgreattonight.R;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    // interstitial ad shown when leaving this screen
    private InterstitialAd mInterstitialAd;
    public String tag = "Testing";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        init();
        createBannerAds();
        interstitialAds();
        // Each opening of this screen adds one, and closeThisActivity compares the running total
        // with the maximum.
        Constants.AD_COUNTER++;
    }

    private void init() {
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.ivFacebook).setOnClickListener(this);
        findViewById(R.id.ivTwitter).setOnClickListener(this);
        findViewById(R.id.ivFeedback).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                this.closeThisActivity();
                break;
            case R.id.ivFacebook:
                this.facebook();

                break;
            case R.id.ivTwitter:
                this.twitter();

                break;
            case R.id.ivFeedback:
                this.feedback();
                break;
        }
    }


    @Override
    public void onBackPressed() {
        closeThisActivity();
    }


    /**
     * Loading runs in the background, so if it hasn't finished when the user leaves,
     * closeThisActivity falls back to a plain finish.
     */
    public void interstitialAds() {
        mInterstitialAd = new InterstitialAd(this);
       mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ads));

        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    /*
     * Close activity and go back to the previous one
     */
    private void closeThisActivity() {
        // Counting only this screen's increments, with a maximum of 3 the first two visits finish
        // at once and the third tries to show the ad.
        if (Constants.AD_COUNTER >= Constants.MAX_AD_COUNTER) {
            // The reset happens even when the ad isn't loaded, so a missed ad waits for the
            // counter to reach the maximum again.
            Constants.AD_COUNTER = 0;

            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
                mInterstitialAd.setAdListener(new AdListener() {

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        // Finishing is deferred to the listener so the activity stays open behind
                        // the ad until the user dismisses it.
                        finish();
                    }
                });
            } else {
                finish();
            }
        } else {
            finish();

        }
    }

}
