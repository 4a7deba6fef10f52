package com.torlalin.sleepgreattonight.Parent;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.torlalin.sleepgreattonight.R;

/**
 * Shared by every screen: moving between activities, the banner ad and the About screen's links.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Starts the given activity and finishes the current one, so Back does not return to it.
     */
    public void switchActivity(Activity activity, Class<?> nextActivity) {
        activity.startActivity(new Intent(activity, nextActivity));
        activity.finish();
    }

    /**
     * Loads a banner into the layout's adView.
     */
    public void createBannerAds() {
        AdView adView = findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    public void facebook() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.facebook_page))));
    }

    public void twitter() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.twitter_page))));
    }

    public void feedback() {
        startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.feedback_email))));
    }
}
