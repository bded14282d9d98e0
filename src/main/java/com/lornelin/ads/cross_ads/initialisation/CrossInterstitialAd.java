/*
 * Keeps static, app-wide state for cross-promotion interstitial ads. init stores the caller's
 * initialisation listener, creates the database helper and starts a download from a given URL plus
 * a backup link read from resources. Each showCrossAd overload checks isDownloadFinish. When it is
 * set, the overload opens CrossAdsActivity, with an ad id under "ads_id_key" in all but one
 * overload. When it is not, the overload ends the caller's ad flow at once and reports the error
 * to the initialisation listener, or only logs it if init has not stored one.
 */
package com.lornelin.ads.cross_ads.initialisation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lornelin.ads.InitialisationAdsListener;
import com.lornelin.ads.InterstitialAdsListener;
import com.lornelin.ads.R;
import com.lornelin.ads.cross_ads.activity.CrossAdsActivity;
import com.lornelin.ads.cross_ads.database.CrossAdsDBHelper;
import com.lornelin.ads.cross_ads.download.DownloadLinksFromURL;

public class CrossInterstitialAd {
    public static CrossAdsDBHelper crossAdsDBHelper;
    public static InitialisationAdsListener initialisationAdsListener;
    public static InitialisationAdsListener initialisationAdsListenerForButtonImage;
    private static final String TAG = "CrossPromotion-Error";
    public static InterstitialAdsListener interstitialAdsListener;
    /**
     * Starts false, and nothing in this class sets it, so every show call reports an error until
     * other code sets it to true.
     */
    public static boolean isDownloadFinish = false;
    public static long lastAdID = -1; // id za poslednico prikazan spot

    public static void init(Activity activity, String dropboxLinksURL, InitialisationAdsListener initialisationAdsListener) {
        // The backup link is passed with the caller's URL, so the download task gets both
        // locations.
        String dropboxLink_backup = activity.getResources().getString(R.string.cross_promotion_ads_back_up_links_dropbox);
        CrossInterstitialAd.initialisationAdsListener = initialisationAdsListener;
        crossAdsDBHelper = new CrossAdsDBHelper(activity);
        new DownloadLinksFromURL(dropboxLinksURL, dropboxLink_backup).execute();
    }

    public static void showCrossAd(Activity activity, long adID,
                                   InterstitialAdsListener interstitialAdsListener) {
        // Stored statically before the check, replacing any earlier listener even with null, so
        // only the latest caller's listener stays in place.
        CrossInterstitialAd.interstitialAdsListener = interstitialAdsListener;
        if (isDownloadFinish) {
            Intent intent = new Intent(activity, CrossAdsActivity.class);
            intent.putExtra("ads_id_key", adID);
            activity.startActivity(intent);
        } else {
            // When the download is not done, onAdsEnd fires right away, so the caller goes on as
            // if the ad had closed.
            if (interstitialAdsListener != null) {
                interstitialAdsListener.onAdsEnd();
            }
            if (initialisationAdsListener != null) {
                initialisationAdsListener.onInitialisationError(TAG, "Download is NOT finish!");
            } else {
                Log.d(TAG, "Download is NOT finish!");
            }

        }
    }

    public static void showCrossAd(Activity activity, int adID,
                                   InterstitialAdsListener interstitialAdsListener) {
        CrossInterstitialAd.interstitialAdsListener = interstitialAdsListener;
        if (isDownloadFinish) {
            Intent intent = new Intent(activity, CrossAdsActivity.class);
            // The int id is widened to long so the extra has the same type as in the long
            // overload; a long lookup under "ads_id_key" would not return an int extra.
            intent.putExtra("ads_id_key", (long)adID);
            activity.startActivity(intent);
        } else {
            if (interstitialAdsListener != null) {
                interstitialAdsListener.onAdsEnd();
            }
            if (initialisationAdsListener != null) {
                initialisationAdsListener.onInitialisationError(TAG, "Download is NOT finish!");
            } else {
                Log.d(TAG, "Download is NOT finish!");
            }

        }
    }

    public static void showCrossAd(Context context, long adID) {
        // This overload takes no listener, so it clears any listener left by an earlier call.
        interstitialAdsListener = null;
        if (isDownloadFinish) {
            Intent intent = new Intent(context, CrossAdsActivity.class);
            intent.putExtra("ads_id_key", adID);
            context.startActivity(intent);
        } else {
            if (interstitialAdsListener != null) {
                interstitialAdsListener.onAdsEnd();
            }
            if (initialisationAdsListener != null) {
                initialisationAdsListener.onInitialisationError(TAG, "Download is NOT finish!");
            } else {
                Log.d(TAG, "Download is NOT finish!");
            }

        }
    }

    public static void showCrossAd(Activity activity,
                                   InterstitialAdsListener interstitialAdsListener) {
        CrossInterstitialAd.interstitialAdsListener = interstitialAdsListener;
        if (isDownloadFinish) {
            Intent intent = new Intent(activity, CrossAdsActivity.class);
            // Unlike the other overloads, no ad id extra is put on the intent.
            activity.startActivity(intent);
        } else {
            if (interstitialAdsListener != null) {
                interstitialAdsListener.onAdsEnd();
            }
            if (initialisationAdsListener != null) {
                initialisationAdsListener.onInitialisationError(TAG, "Download is NOT finish!");
            } else {
                Log.d(TAG, "Download is NOT finish!");
            }

        }
    }

    /**
     * Reads the same flag the showCrossAd overloads check, so true means the next show call opens
     * the activity instead of reporting an error.
     */
    public static boolean isAdReady() {
        return isDownloadFinish;
    }

}
