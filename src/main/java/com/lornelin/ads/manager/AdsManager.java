/*
 * Static helpers that open store pages or a share sheet, and that load and show interstitial ads
 * from three sources: two AdMob interstitial slots, IronSource, and the cross-promotion ad.
 * InitialisationAds must run first; it starts IronSource and the cross ad, then creates and loads
 * both AdMob slots into static fields that the show methods read. Each show method tries its
 * sources in a fixed order and falls back to the cross ad when no network ad is ready. Before an
 * AdMob slot is shown, the caller's listener is attached so its onAdsEnd fires when that ad is
 * closed.
 */
package com.lornelin.ads.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ironsource.mediationsdk.IronSource;
import com.lornelin.ads.InitialisationAdsListener;
import com.lornelin.ads.InterstitialAdsListener;
import com.lornelin.ads.R;
import com.lornelin.ads.cross_ads.initialisation.CrossInterstitialAd;

public class AdsManager {
    /**
     * Slot 1 serves the entrance ad and slot 2 the leaving ad; both stay null until
     * InitialisationAds runs, and all state is static, so one pair is shared by every caller.
     */
    private static InterstitialAd adMobInterstitial_1;
    private static InterstitialAd adMobInterstitial_2;
    private static AdRequest adMobRequestInterstitial_1;
    private static AdRequest adMobRequestInterstitial_2;

    /**
     * A null context makes this method, like the two below, do nothing. Spaces in the channel_name
     * string become '+' for the query, so a name such as "My Studio" yields id=My+Studio.
     */
    public static void openMoreApps(Context context) {
        if (context != null) {
            String providerName = context.getResources().getString(R.string.channel_name);
            providerName = providerName.replace(' ', '+');
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/developer?id=" + providerName));
            context.startActivity(intent);
        }
    }

    public static void openRate(Context context) {
        if (context != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getApplicationContext().getPackageName()));
            context.startActivity(intent);
        }
    }

    /**
     * Sends plain text made of the app name followed by its store link through a chooser titled
     * with the app name, so the user picks the target app.
     */
    public static void openShare(Context context) {
        if (context != null) {
            String app_name = context.getResources().getString(R.string.app_name);
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_SUBJECT, "Share");
            i.putExtra(Intent.EXTRA_TEXT, app_name + ": " + "https://play.google.com/store/apps/details?id=" + context.getApplicationContext().getPackageName());
            context.startActivity(Intent.createChooser(i, app_name));
        }
    }

    /**
     * Must be called before testAds, which dereferences the AdMob slots without a null check. The
     * AdMob loads are only started here and complete later, so the show methods check isLoaded
     * before showing.
     */
    public static void InitialisationAds(Activity activity, String dropboxLinksURL, InitialisationAdsListener initialisationAdsListener) {
        // IronSource initialisation
        String appKey = activity.getResources().getString(R.string.IronSource_app_key);
        IronSource.init(activity, appKey);

        // Cross ads initialisation
        CrossInterstitialAd.init(activity, dropboxLinksURL, initialisationAdsListener);

        //AdMob initialisation
        adMobInterstitial_1 = new InterstitialAd(activity);
        //Set the ad unit ID for the interstitial ad.
        adMobInterstitial_1.setAdUnitId(activity.getResources().getString(R.string.admob_interstitial_1));
        adMobRequestInterstitial_1 = new AdRequest.Builder().build();
        adMobInterstitial_1.loadAd(adMobRequestInterstitial_1);

        adMobInterstitial_2 = new InterstitialAd(activity);
        //Set the ad unit ID for the interstitial ad.
        adMobInterstitial_2.setAdUnitId(activity.getResources().getString(R.string.admob_interstitial_2));
        adMobRequestInterstitial_2 = new AdRequest.Builder().build();
        adMobInterstitial_2.loadAd(adMobRequestInterstitial_2);
    }

    /**
     * Forces one source: page 1 or 2 picks the AdMob slot, and position 1 shows that slot, 5 the
     * cross ad, 6 IronSource; any other position reports an error through the listener, and any
     * other page does nothing. For example, page 2 with position 1 attaches the reloading listener
     * and shows slot 2 if it is loaded.
     */
    public static void testAds(int page, int position, InterstitialAdsListener interstitialAdsListener, Activity activity) {
        switch (page) {
            case 1:
                switch (position) {
                    case 1:
                        // The listener is attached before the readiness check, so it replaces the
                        // previous one even when the ad is not shown.
                        setAdListenerAdMobInterstitial_1(interstitialAdsListener);
                        if (adMobInterstitial_1.isLoaded()) {
                            interstitialAdsListener.onAdsStart();
                            adMobInterstitial_1.show();
                        } else {
                            interstitialAdsListener.onAdsError("AdsManager-TestAdMob1", "Ads not ready!");
                        }
                        break;
                    case 5: // cross ad
                        CrossInterstitialAd.showCrossAd(activity, interstitialAdsListener);
                        break;
                    case 6: // IronSource interstitial
                        // This branch makes no onAdsStart or onAdsEnd call on the given listener.
                        if (IronSource.isInterstitialReady()) {
                            IronSource.showInterstitial();
                        } else {
                            interstitialAdsListener.onAdsError("AdsManager-TestIronSource", "Ads not ready!");
                        }
                        break;
                    default:
                        interstitialAdsListener.onAdsError("AdsManager-TestAds", "This page do not have ads on position: " + position + ", try with other position less then this!");
                        break;
                }
                break;
            case 2:
                switch (position) {
                    case 1:
                        setAdListenerAdMobInterstitial_2(interstitialAdsListener, activity);
                        if (adMobInterstitial_2.isLoaded()) {
                            interstitialAdsListener.onAdsStart();
                            adMobInterstitial_2.show();
                        } else {
                            interstitialAdsListener.onAdsError("AdsManager-TestAds", "Page:" + page + " Position:" + position + " - Ads not ready!");
                        }
                        break;
                    case 5: // cross ad
                        CrossInterstitialAd.showCrossAd(activity, interstitialAdsListener);
                        break;
                    case 6: // IronSource interstitial
                        if (IronSource.isInterstitialReady()) {
                            IronSource.showInterstitial();
                        } else {
                            interstitialAdsListener.onAdsError("AdsManager-TestIronSource", "Ads not ready!");
                        }
                        break;
                    default:
                        interstitialAdsListener.onAdsError("AdsManager-TestAds", "This page do not have ads on position: " + position + ", try with other position less then this!");
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Order is AdMob slot 1, then IronSource, then the cross ad; the null check lets the method
     * fall through to the other sources if InitialisationAds has not run.
     */
    public static void showAdsEntrance(InterstitialAdsListener interstitialAdsListener, Activity activity) {
        if (adMobInterstitial_1 != null && adMobInterstitial_1.isLoaded()) {
            setAdListenerAdMobInterstitial_1(interstitialAdsListener);
            interstitialAdsListener.onAdsStart();
            adMobInterstitial_1.show();
        } else if (IronSource.isInterstitialReady()) {
            IronSource.showInterstitial();
        } else {
            // The listener receives this error even though a cross ad is shown right after.
            interstitialAdsListener.onAdsError("AdsManager-Page 1", "No live ads is available, showing cross ad!");
            // No other ad is ready, so show cross ad
            CrossInterstitialAd.showCrossAd(activity, interstitialAdsListener);
        }
    }

    /**
     * Same order as showAdsEntrance but with slot 2, whose listener also reloads the slot after it
     * closes.
     */
    public static void showAdsLeavingWiget(InterstitialAdsListener interstitialAdsListener, Activity activity) {
        if (adMobInterstitial_2 != null && adMobInterstitial_2.isLoaded()) {
            setAdListenerAdMobInterstitial_2(interstitialAdsListener, activity);
            interstitialAdsListener.onAdsStart();
            adMobInterstitial_2.show();
        } else if (IronSource.isInterstitialReady()) {
            IronSource.showInterstitial();
        } else {
            interstitialAdsListener.onAdsError("AdsManager-Page 2", "No live ads is available, showing cross ad!");
            // No other ad is ready, so show cross ad
            CrossInterstitialAd.showCrossAd(activity, interstitialAdsListener);
        }
    }

    /**
     * Skips both AdMob slots: IronSource first, otherwise the cross ad.
     */
    public static void showAdsExit(InterstitialAdsListener interstitialAdsListener, Activity activity) {
        if (IronSource.isInterstitialReady()) {
            IronSource.showInterstitial();
        } else {
            interstitialAdsListener.onAdsError("AdsManager-Page 3", "No live ads is available, showing cross ad!");
            // No other ad is ready, so show cross ad
            CrossInterstitialAd.showCrossAd(activity, interstitialAdsListener);
        }
    }

    /**
     * Replaces any earlier listener on slot 1, so only the most recent caller gets onAdsEnd when
     * the ad closes.
     */
    private static void setAdListenerAdMobInterstitial_1(final InterstitialAdsListener interstitialAdsListener) {
        adMobInterstitial_1.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                interstitialAdsListener.onAdsEnd();
                super.onAdClosed();
            }
        });
    }

    /**
     * After reporting the close, builds a fresh request and loads slot 2 again so a later call can
     * find it loaded; the activity is captured to read the ad unit ID if the slot has to be
     * recreated.
     */
    private static void setAdListenerAdMobInterstitial_2(final InterstitialAdsListener interstitialAdsListener, final Activity activity) {
        adMobInterstitial_2.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                interstitialAdsListener.onAdsEnd();
                super.onAdClosed();
                if (adMobInterstitial_2 == null) {
                    adMobInterstitial_2 = new InterstitialAd(activity);
                    //Set the ad unit ID for the interstitial ad.
                    adMobInterstitial_2.setAdUnitId(activity.getResources().getString(R.string.admob_interstitial_2));
                }
                adMobRequestInterstitial_2 = new AdRequest.Builder().build();
                adMobInterstitial_2.loadAd(adMobRequestInterstitial_2);
            }
        });
    }

}
