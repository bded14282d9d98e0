/*
 * Callbacks around one interstitial ad: its start, its end, or an error.
 */
package com.lornelin.ads;

public abstract class InterstitialAdsListener {
    public abstract void onAdsStart();

    public abstract void onAdsEnd();

    public abstract void onAdsError(String methodName, String messageError);
}
