// Stand-in for the cross-promotion ad service's ad screen: the links it would show never
// download here, so it is never started.
package com.lornelin.ads.cross_ads.activity;

import android.app.Activity;

public class CrossAdsActivity extends Activity {
}
