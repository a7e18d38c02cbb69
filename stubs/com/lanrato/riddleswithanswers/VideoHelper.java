// Stand-in for the rewarded video ad service, which is not rebuilt here. There is no ad network:
// a video is available only after setVideoAvailable(true), which no part of the app calls; without
// one every request answers VideoNoFill.
package com.lanrato.riddleswithanswers;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class VideoHelper {
    private VideoHelperInterface videoHelperInterface;
    private boolean videoAvailable = false;

    public VideoHelper(Activity activity, boolean enabled, Context context) {
    }

    public void setVideoHelperInterface(VideoHelperInterface videoHelperInterface) {
        this.videoHelperInterface = videoHelperInterface;
    }

    public void setVideoAvailable(boolean videoAvailable) {
        this.videoAvailable = videoAvailable;
    }

    public void PlayVideoAds(String location) {
        Log.i("VideoHelper", "PlayVideoAds " + location);
        CheckVideoAds();
    }

    public void CheckVideoAds() {
        if (!videoAvailable) {
            videoHelperInterface.VideoNoFill();
            return;
        }
        videoHelperInterface.VideoShown();
        videoHelperInterface.RewardUser();
        videoHelperInterface.VideoClosed();
    }

    public interface VideoHelperInterface {
        void VideoShown();
        void VideoClosed();
        void VideoNoFill();
        void RewardUser();
    }
}
