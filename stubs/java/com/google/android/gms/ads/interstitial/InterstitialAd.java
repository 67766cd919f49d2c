/* Stand-in for the Google Mobile Ads SDK's InterstitialAd (v20 API): it never fills, so load() answers every
 * request with onAdFailedToLoad and no ad is ever shown. */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {

    /** No fill: the callback always gets onAdFailedToLoad (code 3, the SDK's "no fill"). */
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        callback.onAdFailedToLoad(new LoadAdError(3, "No fill."));
    }

    public abstract void show(Activity activity);
}
