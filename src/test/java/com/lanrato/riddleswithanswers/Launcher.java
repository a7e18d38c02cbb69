package com.lanrato.riddleswithanswers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app in Robolectric, as the launcher does, and prints the log: the README's start
 * command runs it. Surefire's default test names do not match it, so the test run skips it.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher
{
    @Test
    public void start()
    {
        // Sends Log output from the stubs to the console, so the run shows what Unity and the ad
        // stubs were told.
        ShadowLog.stream = System.out;
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // The stub player never calls back, so the Unity-started hook is called directly.
        activity.UnityStartedAndroidStudio();
    }
}
