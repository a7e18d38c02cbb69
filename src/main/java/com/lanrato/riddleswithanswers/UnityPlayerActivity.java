/*
 * Hosts the Unity player as the whole content view and links it to Android features: sharing, ads,
 * analytics, social links and a reminder notification. Lifecycle, input and memory callbacks are
 * passed on to mUnityPlayer and to the ad helpers. The public methods take requests, usually post
 * the work to the UI thread with runOnUiThread, and where they answer, they do so through
 * UnityPlayer.UnitySendMessage to "CommunicationControllerObject". Everything onCreate builds
 * (helpers, analytics instances, preferences) must exist before those methods are used. Each
 * onPause schedules a weekly repeating alarm that broadcasts to NotifyReceiver and first fires
 * three days later.
 */
package com.lanrato.riddleswithanswers;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.unity3d.player.UnityPlayer;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class UnityPlayerActivity extends Activity
{
    private InterstitialHelper interstitialHelper;
    private VideoHelper videoAdsHelper;

    protected UnityPlayer mUnityPlayer;

    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Static copy of the analytics instance, assigned in onCreate, so the static
     * LogEventUsingFirebase can log without an activity reference; it stays null until the first
     * onCreate.
     */
    public static FirebaseAnalytics mFirebaseAnalyticsNotif;

    /**
     * Written by CallInterstitial before the interstitial request is posted.
     */
    public String lastActionToContinue;
    BannerAdsManager bannerAdsManager;

    ShareHelper shareHelper;
    /**
     * String flags rather than booleans because they are sent to Unity unchanged as message
     * arguments; CheckInstalledPackage only ever sets them to "true".
     */
    public String hasTweeter = "false";
    public String hasInstagram = "false";
    public String hasFacebook = "false";
    SharedPreferences sharedPreferences;

    private int REQUEST_INVITE = 10001;



    // Setup activity layout
    @Override protected void onCreate (Bundle savedInstanceState)
    {
        // requestWindowFeature must run before any content is added, so it comes ahead of
        // super.onCreate and setContentView; calling it later makes Android throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        shareHelper = new ShareHelper(this);
        interstitialHelper = new InterstitialHelper(this, true);
        mUnityPlayer = new UnityPlayer(this);

        setContentView(mUnityPlayer);

        // Focus goes to the Unity view so that key events reach the player.
        mUnityPlayer.requestFocus();

        InicijalizujFlurry();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        mFirebaseAnalyticsNotif = FirebaseAnalytics.getInstance(this);

        sharedPreferences = this.getSharedPreferences(this.getApplicationContext().getPackageName(), Context.MODE_PRIVATE);

        videoAdsHelper = new VideoHelper(this, true, this);
        // Each video callback becomes one Unity message; a no-fill result also shows a toast to
        // the user.
        videoAdsHelper.setVideoHelperInterface(new VideoHelper.VideoHelperInterface() {
            @Override
            public void VideoShown() {
                UnityPlayer.UnitySendMessage("CommunicationControllerObject", "VideoPlayBackStared", "");
            }

            @Override
            public void VideoClosed() {
                UnityPlayer.UnitySendMessage("CommunicationControllerObject", "VideoPlayBackClosed", "");
            }

            @Override
            public void VideoNoFill() {
                UnityPlayer.UnitySendMessage("CommunicationControllerObject", "VideoNoFill", "videoNoFill");
                Toast("No available video ads");
            }

            @Override
            public void RewardUser() {
                UnityPlayer.UnitySendMessage("CommunicationControllerObject", "VideoAdFinished", "true");
            }
        });


        bannerAdsManager = new BannerAdsManager(this);
    }


    @Override
    protected void onNewIntent(Intent intent)
    {
        // Replaces the stored intent so later getIntent calls return the newest one, not the one
        // that launched the activity.
        setIntent(intent);
    }

    @Override protected void onDestroy ()
    {
        // The ad helpers are released before the player quits and before super.onDestroy tears
        // down the activity.
        interstitialHelper.onDestroy();
        bannerAdsManager.onDestroy();
        mUnityPlayer.quit();
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {

        interstitialHelper.onPause(this);

        super.onPause();

        mUnityPlayer.pause();

        // The reminder time is computed on every pause, though it is only used when notif is true.
        Calendar reminderTime = VratiDatumZaNotif();

        if(notif) {
            Log.i("UNITY------> NOTIF ON", "NOTIF ON");

            Log.i("datumlog", "onPause");
            // Every pause reschedules the alarm; the fixed PendingIntent means the new schedule
            // replaces the old one instead of adding another.
            MakeNotification(reminderTime, "onPause");
        }
    }
    /**
     * Starts as true, so onPause schedules the reminder by default.
     */
    boolean notif = true;
    @Override
    protected void onResume()
    {
        super.onResume();
        mUnityPlayer.resume();

        interstitialHelper.onResume(this);
    }

    @Override protected void onStart()
    {
        super.onStart();
        mUnityPlayer.start();

        interstitialHelper.onStart(this);
    }

    @Override
    protected void onStop()
    {

        interstitialHelper.onStop(this);
        super.onStop();
        mUnityPlayer.stop();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override public void onLowMemory()
    {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    @Override
    public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);

        // Only the critical running level reaches the player; milder trim levels are only passed
        // to the superclass.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL)
        {
            mUnityPlayer.lowMemory();
        }
    }

    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) { super.onWindowFocusChanged(hasFocus); mUnityPlayer.windowFocusChanged(hasFocus); }

    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
        // ACTION_MULTIPLE events, which carry repeated or character input, go straight to Unity;
        // other keys take normal dispatch and end up in onKeyDown/onKeyUp, which also forward to
        // Unity.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override public boolean onKeyUp(int keyCode, KeyEvent event)  { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onKeyDown(int keyCode, KeyEvent event)  { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onTouchEvent(MotionEvent event)         { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onGenericMotionEvent(MotionEvent event)  { return mUnityPlayer.injectEvent(event); }


    public void UnityStartedAndroidStudio()
    {
        // R.string.language comes from the resource set matching the device locale, so Unity
        // starts with that language.
        UnityPlayer.UnitySendMessage("CommunicationControllerObject", "SetLanguageOnStart", getString(R.string.language));
    }

    public void DefaultShareApp(String textForShare)
    {
        // Posted to the UI thread because starting activities and showing toasts belong there;
        // runOnUiThread runs the work at once when the caller is already on that thread.
        runOnUiThread(new Runnable()
        {
            public void run() {

                shareHelper.ShareApp(textForShare);
            }
        });
    }
    public void ShareOnFb(String textForShare)
    {
        runOnUiThread(new Runnable()
        {
            public void run() {

                shareHelper.ShareAppOnFacebook(textForShare);
            }
        });
    }

    public void Tweet(String textForShare)
    {
        runOnUiThread(new Runnable()
        {
            public void run() {

                shareHelper.ShareAppOnTweet(textForShare);
            }
        });
    }


    public void ShareRiddleAndroidStudio(String packageName, String imagePath)
    {
        runOnUiThread(new Runnable()
        {
            public void run() {

                shareHelper.ShareImageWithPackage(packageName, imagePath);
            }
        });
    }


    void InicijalizujFlurry()
    {
         // A session that resumes within 10 * 1000 = 10,000 ms of leaving the app counts as the
         // same session; uncaught exceptions are also reported.
         new FlurryAgent.Builder()
                .withLogEnabled(true)
                .withCaptureUncaughtExceptions(true)
                .withContinueSessionMillis(10 * 1000)
                .withLogLevel(Log.VERBOSE)
                .build(this, "YOUR_FLURRY_API_KEY");
    }

    public void LogFlurryEventAndroidStudio(String eventText)
    {
        runOnUiThread(new Runnable()
        {
            public void run() {

                FlurryAgent.logEvent(eventText);
            }
        });
    }

    /**
     * Static variant for callers without an activity; it logs on the calling thread.
     */
    public static void LogFlurryEvent(String eventText)
    {
        FlurryAgent.logEvent(eventText);

    }


    public void LogFirebaseEventAndroidStudio(String eventText)
    {
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                // Replaces spaces first, then colons, so "Level 3: solved" becomes
                // "Level_3:_solved" and then "Level_3__solved".
                String event = eventText.replace(" ", "_").replace(":", "_");

                Bundle bundle = new Bundle();
                bundle.putString("event_name", event);

                mFirebaseAnalytics.logEvent(event, bundle);
            }
        });
    }

    /**
     * Uses the static instance, so onCreate must have run at least once or this throws
     * NullPointerException; unlike LogFirebaseEventAndroidStudio, the name is not cleaned up.
     */
    public static void LogEventUsingFirebase(String eventText)
    {
        Log.i("log_event", "loguje event preko firebase-a: " + eventText);
        Bundle bundle = new Bundle();
        bundle.putString("event_name", eventText);

        mFirebaseAnalyticsNotif.logEvent(eventText, bundle);
    }



    public void CallInterstitial(String location, String lastAction)
    {
        // Assigned on the calling thread before the post, so the value is already set by the time
        // the interstitial helper runs.
        lastActionToContinue = lastAction;

        runOnUiThread( new Runnable() {
            public void run()
            {
                interstitialHelper.CallInterstitial(UnityPlayerActivity.this, location);
            }
        });
    }

    public void ContinueExecution(String status)
    {
        runOnUiThread( new Runnable() {
            public void run()
            {
                UnityPlayer.UnitySendMessage("CommunicationControllerObject", "ContinueExecution", status);
            }
        });




    }
    public void NativeFullScreenLoaded(boolean loaded)
    {
        Log.i("NATIVE", "POZVAO NativeFullScreenLoaded " + loaded);
        // Called directly rather than posted, so the flag is set on the caller's thread.
        interstitialHelper.setFullScreenNativeLoaded(loaded);
    }



    public void NativeInterstitialClickedAndroidStudio(String location)
    {
        runOnUiThread(new Runnable() {
            public void run() {
                interstitialHelper.NativeInterstitialClicked(location);

            }
        });
    }

    public void ClickedOnTapToContinue(String arg)
    {
        runOnUiThread(new Runnable() {
            public void run() {
                // Clears the helper's shown state, on the UI thread like the other interstitial
                // calls.
                interstitialHelper.setInterstitialShown(false);
            }
        });
    }
    public void NativeBannerShownAndroidStudio(String shown)
    {
        // Only the exact strings "true" and "false" do anything; other values are ignored, and
        // null throws NullPointerException from equals.
        if(shown.equals("true"))
        {
            HideBanner();
        }
        else if(shown.equals("false"))
        {
            ShowBannerAndroidStudio();
        }
    }

    public void ShowVideoAds()
    {
        Log.i("UNITYSHOP", "-----------> ShowVideoAds");

        runOnUiThread(new Runnable() {
            public void run() {

                // "shop_screen" is the location label passed to the video helper for this request.
                videoAdsHelper.PlayVideoAds("shop_screen");
            }
    });


    }


    public void CheckVideoAdsAndroidStudio(String arg)
    {

        runOnUiThread(new Runnable() {
            public void run() {

                videoAdsHelper.CheckVideoAds();
            }
        });
    }

    public void ShowBannerAndroidStudio()
    {
        runOnUiThread(new Runnable() {
            public void run() {

                // Asks the manager to check the banner state rather than show it outright.
                bannerAdsManager.CheckRegularBannerState();
            }
        });

    }

    public void HideBanner()
    {
        runOnUiThread(new Runnable() {
            public void run() {

                bannerAdsManager.HideRegularBanner();
            }
        });

    }

    public void InviteFriends()
    {
        CallGoogleInvite("US");
    }





    public void CallGoogleInvite(String zone)
    {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {

    }


    public void LikeOnFacebook()
    {
        Log.i("FACEBOOK-123", "TRUE");
        String urlPravi = "";
        String appUrl = "fb://page/100000000000000";
        String webUrl = "https://www.facebook.com/ExampleStudio/?fref=ts";

        // Uses the app deep link when the Facebook app is installed and the web page otherwise.
        if (shareHelper.isPackageInstalled("com.facebook.katana", getApplicationContext())) {
            urlPravi = appUrl;
        }
        else
        {
            urlPravi = webUrl;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(urlPravi));
        startActivity(intent);

    }

    public void FollowTwitter()
    {

        Intent intent;
        try {
            // getPackageInfo throws when the Twitter app is absent, which moves control to the
            // catch and the browser intent.
            getPackageManager().getPackageInfo("com.twitter.android", 0);
            intent = new Intent(Intent.ACTION_VIEW,Uri.parse("twitter://user?screen_name=ExampleStudio"));
            // Only the app branch adds FLAG_ACTIVITY_NEW_TASK; the browser intent starts without
            // it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


        } catch (Exception e) {
            // Twitter app missing, open the profile in the browser
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/ExampleStudio"));
        }
        startActivity(intent);
    }
    public void FollowVk()
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://vk.com/examplestudio"));
        try
        {
            // An ActivityNotFoundException is caught and ignored, so the call silently does
            // nothing.
            startActivity(intent);
        }
        catch (ActivityNotFoundException e)
        {
            // no app can open the link
        }
    }

    public void FollowViber()
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://hyperurl.co/examplestudioonviber"));
        try
        {
            startActivity(intent);
        }
        catch (ActivityNotFoundException e)
        {
            // no app can open the link
        }
    }

    public void CheckInstalledPackage(String tweeter, String instagram, String facebook)
    {
        // Each check only sets its flag to "true", never back to "false", so once a package is
        // seen as installed, later checks on this instance keep reporting "true".
        if(shareHelper.isPackageInstalled(tweeter, getApplicationContext()))
        {
            hasTweeter = "true";
        }

        if(shareHelper.isPackageInstalled(instagram, getApplicationContext()))
        {
            hasInstagram = "true";
        }

        if(shareHelper.isPackageInstalled(facebook, getApplicationContext()))
        {
            hasFacebook = "true";
        }

        // The three results go to Unity as three separate messages, in the order Twitter,
        // Instagram, Facebook.
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                UnityPlayer.UnitySendMessage("CommunicationControllerObject", "TweeterPackagesChecked", hasTweeter);
                UnityPlayer.UnitySendMessage("CommunicationControllerObject", "InstagramPackagesChecked", hasInstagram);
                UnityPlayer.UnitySendMessage("CommunicationControllerObject", "FacebookPackagesChecked", hasFacebook);
            }
        });
    }

    public void SetNotificationTextAndroid(String notificationText)
    {
        // Saved under key "NOTIF" in the preferences file named after the package and opened in
        // onCreate; apply writes to disk in the background.
        sharedPreferences.edit().putString("NOTIF", notificationText).apply();
    }

    public void Toast(String message)
    {
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                // LENGTH_LONG toast using the application context, posted to the UI thread.
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }
        });
    }

    public Calendar VratiDatumZaNotif()
    {

        // Current time plus three calendar days with the same time of day; pausing on a Monday at
        // 14:30 gives Thursday at 14:30.
        Calendar tempTime = Calendar.getInstance();
        tempTime.add(Calendar.DATE, 3);

        DateFormat df = new SimpleDateFormat("EEE yyyy/MM/dd HH:mm:ss");

        Log.i("datumlog", "Vreme za zakazivanje Notifikacije");
        Log.i("datumlog", df.format(tempTime.getTime()));

        return tempTime;
    }


    public void MakeNotification(Calendar datum, String calledFrom)
    {


        try {

            Intent intent = new Intent(this, NotifyReceiver.class);


            Log.i("Calendar", Calendar.getInstance().toString());
            Log.i("Calendar", datum.toString());


            // Request code 123456 and the same intent give the same PendingIntent on every call;
            // FLAG_CANCEL_CURRENT replaces the old one, so at most one reminder alarm exists.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 123456, intent, PendingIntent
                    .FLAG_CANCEL_CURRENT);
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

            if (calledFrom.equalsIgnoreCase("onPause")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Repeats every AlarmManager.INTERVAL_DAY * 7 = 604,800,000 ms (one week),
                    // waking the device at each wall-clock trigger; both SDK branches make the
                    // same call.
                    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, datum.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, pendingIntent);
                }
                // API lower than KitKat
                else {
                    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, datum.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, pendingIntent);
                }

                Log.i("Calendar", "ON PAUSE");
            }
            // "onResume" cancels the alarm matching this PendingIntent; any calledFrom other than
            // "onPause" or "onResume" only builds the intent.
            if (calledFrom.equalsIgnoreCase("onResume")) {
                alarmManager.cancel(pendingIntent);
                Log.i("Calendar", "ON RESUME");
            }
        }
        catch (Exception e)
        {

        }

    }



}
