// Stand-in for the interstitial ad service, which is not rebuilt here. There is no ad network, so
// an interstitial call has nothing to show and the game goes on at once; the other calls are logged
// under the tag "InterstitialHelper".
package com.lanrato.riddleswithanswers;

import android.app.Activity;
import android.util.Log;

public class InterstitialHelper {
    public InterstitialHelper(Activity activity, boolean enabled) {
    }

    public void CallInterstitial(UnityPlayerActivity activity, String location) {
        Log.i("InterstitialHelper", "CallInterstitial " + location + ": no ad to show");
        activity.ContinueExecution(activity.lastActionToContinue);
    }

    public void setFullScreenNativeLoaded(boolean loaded) {
        Log.i("InterstitialHelper", "setFullScreenNativeLoaded " + loaded);
    }

    public void NativeInterstitialClicked(String location) {
        Log.i("InterstitialHelper", "NativeInterstitialClicked " + location);
    }

    public void setInterstitialShown(boolean shown) {
        Log.i("InterstitialHelper", "setInterstitialShown " + shown);
    }

    public void onStart(Activity activity) { }
    public void onResume(Activity activity) { }
    public void onPause(Activity activity) { }
    public void onStop(Activity activity) { }
    public void onDestroy() { }
}
