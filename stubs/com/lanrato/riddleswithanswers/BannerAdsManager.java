// Stand-in for the banner ad service, which is not rebuilt here: it shows no banner and logs each
// call under the tag "BannerAdsManager".
package com.lanrato.riddleswithanswers;

import android.app.Activity;
import android.util.Log;

public class BannerAdsManager {
    public BannerAdsManager(Activity activity) {
    }

    public void CheckRegularBannerState() {
        Log.i("BannerAdsManager", "CheckRegularBannerState");
    }

    public void HideRegularBanner() {
        Log.i("BannerAdsManager", "HideRegularBanner");
    }

    public void onDestroy() {
        Log.i("BannerAdsManager", "onDestroy");
    }
}
