/* Stand-in for the Google Mobile Ads SDK (can't be compiled against here): no ad service, no network. */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialAd {

    /** How many interstitials have been shown in this process. */
    public static int timesShown;

    private FullScreenContentCallback callback;

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
        // Hands back a new ad before load returns, whatever the unit id and request; the SDK loads
        // over the network later and may fail instead.
        loadCallback.onAdLoaded(new InterstitialAd());
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** Like the real ad, it shows after this call returns, then is closed at once. */
    public void show(Activity activity) {
        // This counter exists only in this class, not in the SDK.
        timesShown++;
        // No ad screen opens: one posted task reports both shown and dismissed, whereas the SDK
        // keeps the ad up until the user closes it.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) return;
            callback.onAdShowedFullScreenContent();
            callback.onAdDismissedFullScreenContent();
        });
    }
}
