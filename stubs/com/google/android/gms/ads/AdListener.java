// Stand-in for Google Mobile Ads' AdListener: play-services-ads is not served here. Nothing calls
// it, since the stand-in InterstitialAd never loads an ad.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
