// Stand-in for the cross-promotion ad service's store of downloaded ads: nothing is ever downloaded.
package com.lornelin.ads.cross_ads.database;

import android.content.Context;

public class CrossAdsDBHelper {
    public CrossAdsDBHelper(Context context) {
    }
}
