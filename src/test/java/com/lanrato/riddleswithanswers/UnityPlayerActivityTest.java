/*
 * Checks UnityPlayerActivity's bridge methods under Robolectric by calling them directly and
 * reading what they leave behind: started intents, toasts, scheduled alarms, posted notifications
 * and log lines. The UnityPlayer view, the ad helpers and FirebaseAnalytics each log every call
 * under their own tag, so most checks search ShadowLog for an exact message. A fresh activity is
 * built and resumed before each test, and its controller is kept so a test can drive pause, stop
 * and destroy itself.
 */
package com.lanrato.riddleswithanswers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.flurry.android.FlurryAgent;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest
{
    /**
     * Kept next to the activity so a test can move it through later lifecycle steps, such as the
     * pause that schedules the reminder alarm.
     */
    private ActivityController<UnityPlayerActivity> controller;
    private UnityPlayerActivity activity;

    @Before
    public void start()
    {
        // setup() runs create, start and resume, so everything the activity does at start-up,
        // including starting the Flurry session, has happened before a test body runs.
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Returns only the message text of each entry logged under the tag, in logging order, so tests
     * can compare whole lines or count them.
     */
    private List<String> logs(String tag)
    {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * UnityPlayer logs "UnitySendMessage <object> <method> <arg>", so unityHeard("VideoNoFill",
     * "videoNoFill") matches "UnitySendMessage CommunicationControllerObject VideoNoFill
     * videoNoFill"; an empty arg matches a line ending in a space.
     */
    private boolean unityHeard(String method, String arg)
    {
        return logs("Unity").contains("UnitySendMessage CommunicationControllerObject " + method + " " + arg);
    }

    /**
     * A bare PackageInfo with only the name set is enough for the activity's lookups by package
     * name to find it.
     */
    private void install(String packageName)
    {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /**
     * Pops the oldest started intent that no earlier call consumed, or null when none is left.
     */
    private Intent nextStarted()
    {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startShowsUnityPlayerAndSendsLanguage()
    {
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        activity.UnityStartedAndroidStudio();
        // Expects English, the language of Robolectric's default locale.
        assertTrue(unityHeard("SetLanguageOnStart", "en"));
    }

    @Test
    public void defaultShareSendsText()
    {
        activity.DefaultShareApp("Solve this");
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("text/plain", intent.getType());
        assertEquals("Solve this", intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareOnFacebookAndTweetGoToTheirApps()
    {
        // With both apps installed, each share targets that app's package and carries the text as
        // EXTRA_TEXT.
        install("com.facebook.katana");
        install("com.twitter.android");
        activity.ShareOnFb("fb text");
        Intent facebook = nextStarted();
        assertEquals("com.facebook.katana", facebook.getPackage());
        assertEquals("fb text", facebook.getStringExtra(Intent.EXTRA_TEXT));
        activity.Tweet("tweet text");
        Intent twitter = nextStarted();
        assertEquals("com.twitter.android", twitter.getPackage());
        assertEquals("tweet text", twitter.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareOnFacebookAndTweetWithoutTheAppToast()
    {
        // Nothing is installed here, so each share only shows a toast and no activity starts.
        activity.ShareOnFb("fb text");
        assertEquals("Facebook not found", ShadowToast.getTextOfLatestToast());
        activity.Tweet("tweet text");
        assertEquals("Twitter not found", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void shareRiddleCopiesImageAndSharesContentUri() throws Exception
    {
        // A real 4x4 PNG is written first because the share copies the file, so it has to exist.
        File image = new File(activity.getCacheDir(), "riddle.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.ShareRiddleAndroidStudio("com.facebook.katana", image.getAbsolutePath());

        Intent intent = nextStarted();
        assertEquals("com.facebook.katana", intent.getPackage());
        Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.lanrato.riddleswithanswers.fileProvider", uri.getAuthority());
        // The image is copied into files/SolvedRiddles and shared through the file provider's
        // content URI, whose path ends with the copy's name; one share leaves exactly one copy.
        File[] copies = new File(activity.getFilesDir(), "SolvedRiddles").listFiles();
        assertEquals(1, copies.length);
        assertTrue(uri.getPath().endsWith(copies[0].getName()));
        assertTrue(unityHeard("AppSharedOnFacebook", "true"));

        // An empty package name still shares, but the intent then names no target package.
        activity.ShareRiddleAndroidStudio("", image.getAbsolutePath());
        assertNull(nextStarted().getPackage());
    }

    @Test
    public void shareMissingRiddleImageOnFacebookFails()
    {
        // A missing source image stops the share: nothing starts, the not-found toast shows, and
        // Unity hears false and never true.
        activity.ShareRiddleAndroidStudio("com.facebook.katana", "/no/such/riddle.png");
        assertNull(nextStarted());
        assertEquals("Facebook not found", ShadowToast.getTextOfLatestToast());
        assertTrue(unityHeard("AppSharedOnFacebook", "false"));
        assertFalse(unityHeard("AppSharedOnFacebook", "true"));
    }

    @Test
    public void flurryStartsAndRecordsEvents()
    {
        assertTrue(FlurryAgent.isSessionActive());
        // These calls leave nothing to assert on, so the test passes as long as neither throws.
        activity.LogFlurryEventAndroidStudio("Level won");
        UnityPlayerActivity.LogFlurryEvent("Shop opened");
    }

    @Test
    public void firebaseEventNames()
    {
        activity.LogFirebaseEventAndroidStudio("Level 3: Won");
        UnityPlayerActivity.LogEventUsingFirebase("Level 3: Won");
        // The instance method turns "Level 3: Won" into "Level_3__Won" (the space, colon and
        // second space each become an underscore) for both the name and its event_name parameter,
        // while the static method logs the text unchanged.
        assertEquals("Level_3__Won event_name=Level_3__Won", logs("FirebaseAnalytics").get(0));
        assertEquals("Level 3: Won event_name=Level 3: Won", logs("FirebaseAnalytics").get(1));
    }

    @Test
    public void interstitialContinuesWithLastAction()
    {
        // With no ad to show, the interstitial helper continues at once with lastActionToContinue,
        // so the activity must record "nextLevel" before calling the helper for this message to
        // appear.
        activity.CallInterstitial("menu", "nextLevel");
        assertTrue(unityHeard("ContinueExecution", "nextLevel"));
        activity.NativeFullScreenLoaded(true);
        activity.NativeInterstitialClickedAndroidStudio("menu");
        activity.ClickedOnTapToContinue("");
        // Each call is passed on to the interstitial helper; tapping to continue clears its shown
        // flag.
        assertTrue(logs("InterstitialHelper").contains("setFullScreenNativeLoaded true"));
        assertTrue(logs("InterstitialHelper").contains("NativeInterstitialClicked menu"));
        assertTrue(logs("InterstitialHelper").contains("setInterstitialShown false"));
    }

    @Test
    public void videoWithoutFillTellsUnityAndToasts()
    {
        // Video availability starts false, so a request answers VideoNoFill and also shows a
        // toast.
        activity.ShowVideoAds();
        assertTrue(unityHeard("VideoNoFill", "videoNoFill"));
        assertEquals("No available video ads", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void videoThatPlaysRewardsUser()
    {
        // The helper is reached through the private field videoAdsHelper so the test can make a
        // video available.
        VideoHelper videoHelper = ReflectionHelpers.getField(activity, "videoAdsHelper");
        videoHelper.setVideoAvailable(true);
        activity.CheckVideoAdsAndroidStudio("");
        // An available video runs shown, reward and closed back to back, which reach Unity as
        // these three messages; VideoPlayBackStared is the message name exactly as sent.
        assertTrue(unityHeard("VideoPlayBackStared", ""));
        assertTrue(unityHeard("VideoAdFinished", "true"));
        assertTrue(unityHeard("VideoPlayBackClosed", ""));
        assertFalse(unityHeard("VideoNoFill", "videoNoFill"));
    }

    @Test
    public void nativeBannerShownHidesOrShowsBanner()
    {
        activity.NativeBannerShownAndroidStudio("true");
        activity.NativeBannerShownAndroidStudio("false");
        // "true" hides the banner, "false" rechecks its state and any other value does nothing,
        // hence exactly two log lines in that order.
        activity.NativeBannerShownAndroidStudio("maybe");
        List<String> banner = logs("BannerAdsManager");
        assertEquals(2, banner.size());
        assertEquals("HideRegularBanner", banner.get(0));
        assertEquals("CheckRegularBannerState", banner.get(1));
    }

    @Test
    public void socialLinksOpenWebPagesWithoutApps()
    {
        // Without the apps installed, each social link opens a web page; Viber always goes through
        // an ACTION_VIEW web link.
        activity.LikeOnFacebook();
        assertEquals("https://www.facebook.com/ExampleStudio/?fref=ts", nextStarted().getDataString());
        activity.FollowTwitter();
        assertEquals("https://twitter.com/ExampleStudio", nextStarted().getDataString());
        activity.FollowVk();
        assertEquals("http://vk.com/examplestudio", nextStarted().getDataString());
        activity.FollowViber();
        Intent viber = nextStarted();
        assertEquals(Intent.ACTION_VIEW, viber.getAction());
        assertEquals("http://hyperurl.co/examplestudioonviber", viber.getDataString());
    }

    @Test
    public void socialLinksOpenInstalledApps()
    {
        // Once the apps are installed, the same calls open app deep links instead of web pages.
        install("com.facebook.katana");
        install("com.twitter.android");
        activity.LikeOnFacebook();
        assertEquals("fb://page/100000000000000", nextStarted().getDataString());
        activity.FollowTwitter();
        assertEquals("twitter://user?screen_name=ExampleStudio", nextStarted().getDataString());
    }

    @Test
    public void checkInstalledPackageAnswersEach()
    {
        install("com.twitter.android");
        // Each package name gets its own answer, matched by position to Twitter, Instagram and
        // Facebook.
        activity.CheckInstalledPackage("com.twitter.android", "com.instagram.android", "com.facebook.katana");
        assertTrue(unityHeard("TweeterPackagesChecked", "true"));
        assertTrue(unityHeard("InstagramPackagesChecked", "false"));
        assertTrue(unityHeard("FacebookPackagesChecked", "false"));
    }

    @Test
    public void pauseSetsWeeklyReminderThatPostsStoredText()
    {
        // The text must be stored before the pause, because NotifyReceiver reads it only when the
        // alarm fires.
        activity.SetNotificationTextAndroid("New riddles are waiting");
        long now = System.currentTimeMillis();
        controller.pause();

        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(AlarmManager.INTERVAL_DAY * 7, alarm.interval);
        // The first reminder is due about three days after the pause and then repeats every seven
        // days; the check allows two hours either side of now plus three days.
        long threeDays = 3 * AlarmManager.INTERVAL_DAY;
        assertTrue(Math.abs(alarm.triggerAtTime - now - threeDays) < 2 * AlarmManager.INTERVAL_HOUR);

        // Delivers the alarm's saved intent by hand and idles the main looper so NotifyReceiver
        // actually runs.
        activity.sendBroadcast(shadowOf(alarm.operation).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notificationManager).getAllNotifications().get(0);
        // The title is the app name string and the text is what was stored above; tapping opens
        // UnityPlayerActivity.
        assertEquals("Riddles With Answers", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New riddles are waiting", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(UnityPlayerActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void toastShowsMessage()
    {
        activity.Toast("Well done");
        assertEquals("Well done", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lifecycleAndInputReachUnityPlayer()
    {
        activity.onWindowFocusChanged(true);
        activity.onConfigurationChanged(new Configuration());
        // A UI_HIDDEN trim must not reach Unity as low memory, while RUNNING_CRITICAL must.
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        assertFalse(logs("Unity").contains("lowMemory"));
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        assertTrue(logs("Unity").contains("lowMemory"));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        long time = SystemClock.uptimeMillis();
        // One key event and one touch event should each be injected into Unity once, giving
        // exactly two injectEvent lines.
        activity.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1, 1, 0));
        controller.pause().stop().destroy();
        List<String> unity = logs("Unity");
        // Lines are matched by prefix because some calls log an argument after the name, such as
        // the configuration text.
        for (String call : new String[] {"windowFocusChanged true", "configurationChanged", "pause", "stop", "quit"}) {
            assertTrue(call, unity.stream().anyMatch(line -> line.startsWith(call)));
        }
        assertEquals(2, unity.stream().filter(line -> line.startsWith("injectEvent")).count());
    }
}
