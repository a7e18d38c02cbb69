/*
 * Sends text and images to other apps through ACTION_SEND intents started from the wrapped
 * Activity, optionally pinned to one target package such as Facebook or Twitter. Text shares put
 * the string straight into the intent. Image shares decode the source file, save it again as a PNG
 * under the app's files directory, and pass it on as a FileProvider content URI.
 * isPackageInstalled guards the app-specific paths, and a missing target gives a short toast. For
 * Facebook image shares the outcome is also reported to Unity through UnitySendMessage, and a
 * lazily created spinner dialog is dismissed after a failure or in onResume.
 */
package com.lanrato.riddleswithanswers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ShareHelper {
    private Activity activityInstance = null;
    ShareHelperInterface shareHelperInterface = null;



    /**
     * Created on first use by ShowProgressDialog and then reused, so a null check is needed before
     * dismissing it.
     */
    ProgressDialog progresDialog;
    public ShareHelper(Activity activityInstance){

        this.activityInstance = activityInstance;
    }

    public void setShareHelperInterface(ShareHelperInterface shareHelperInterface){

        this.shareHelperInterface = shareHelperInterface;
    }
    /**
     * No package is set, so the system resolves ACTION_SEND itself and may show its app picker. If
     * that fails, the error is logged and any spinner is closed.
     */
    public void ShareApp(String textForShare){
        try {
            Log.i("SHARE", textForShare);
            Intent shareintent = new Intent(android.content.Intent.ACTION_SEND);
            shareintent.setType("text/plain");
            shareintent.putExtra(Intent.EXTRA_TEXT, textForShare);
            activityInstance.startActivity(shareintent);
        }
        catch (Exception e){
            Log.i("SHARE", e.toString());
            DismissProgresDialog();
        }
    }

    public void ShareAppOnFacebook(String textForShare) {
        try {
            // The installed check comes before startActivity so a missing app gives a toast
            // instead of an error; the catch shows the same toast for any other failure.
            if (isPackageInstalled("com.facebook.katana", activityInstance.getApplicationContext())) {
                Intent shareIntent = new Intent();
                shareIntent.putExtra(Intent.EXTRA_TEXT, textForShare);
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setPackage("com.facebook.katana");
                shareIntent.setType("text/plain");
                activityInstance.startActivity(shareIntent);
            } else {
                ToastMessage("Facebook not found");
            }
        }
        catch (Exception e){
            ToastMessage("Facebook not found");
        }
    }


    public void ShareAppOnTweet(String textForShare) {
        // Same pinned text share as the Facebook variant, but this one has no try/catch around
        // startActivity.
        if (isPackageInstalled("com.twitter.android", activityInstance.getApplicationContext())) {
            Intent shareIntent = new Intent();
            shareIntent.putExtra(Intent.EXTRA_TEXT, textForShare);
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setPackage("com.twitter.android");
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, textForShare);
            activityInstance.startActivity(shareIntent);
        }
        else
        {
            ToastMessage("Twitter not found");
        }
    }

    /**
     * Decodes the image at imagePath, writes a copy under the app's private files dir, then shares
     * it through a FileProvider URI. Any failure lands in the catch, including a missing file,
     * because decodeFile then returns null and nothing is written.
     */
    public void ShareImageWithPackage(String packageName, String imagePath) {
        try
        {
            // Decoding and then encoding again means the shared file is always a PNG, whatever
            // format the source image has.
            Bitmap bm = BitmapFactory.decodeFile(imagePath, null);
            if (bm == null) {
                throw new FileNotFoundException(imagePath);
            }
            // The copy goes into app-private storage; other apps reach it through the content URI
            // from getUriForShare, not through the raw path.
            File baseDir=activityInstance.getApplicationContext().getFilesDir();
            File temDir = new File(baseDir.getAbsolutePath()+"/SolvedRiddles");

            // mkdirs returns false when the folder already exists; the result is not checked, and
            // a real failure shows up when the FileOutputStream opens.
            temDir.mkdirs();

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HH_mm_ss");
            String currentTimeStamp = dateFormat.format(new Date());

            // The timestamp only goes down to the second, so two shares within the same second
            // write to the same file name and the second overwrites the first.
            File f = new File(temDir, currentTimeStamp + "riddle.png");
            FileOutputStream outStream = new FileOutputStream(f);
            // PNG is lossless, so Android ignores the quality value of 100 for this format.
            bm.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            outStream.flush();
            outStream.close();

            Intent shareintent = new Intent(android.content.Intent.ACTION_SEND);
            shareintent.setType("image/*");

            shareintent.putExtra(Intent.EXTRA_STREAM, getUriForShare(f.getAbsolutePath()));

            // A null or empty packageName leaves the intent open, so the user picks the target
            // app.
            if (packageName != null && !packageName.isEmpty()) {
                shareintent.setPackage(packageName);
                if(packageName.equals("com.facebook.katana")){
                    // Unity is told "true" once the Facebook package is chosen, before
                    // startActivity runs; if startActivity then throws, the catch also sends
                    // "false".
                    UnityPlayer.UnitySendMessage("CommunicationControllerObject", "AppSharedOnFacebook", "true");
                }
            }
            activityInstance.startActivity(shareintent);
        }
        catch (Exception e){
            // Only a Facebook target gets a toast and a "false" message; failures for other
            // packages just close the spinner.
            if("com.facebook.katana".equals(packageName)) {
                ToastMessage("Facebook not found");
                UnityPlayer.UnitySendMessage("CommunicationControllerObject", "AppSharedOnFacebook", "false");
            }
            DismissProgresDialog();
        }
    }


    private Uri getUriForShare(String filePath){
        File media = new File(filePath);
        // The authority string must match a FileProvider declared for this app, and the file must
        // lie under one of its configured paths, otherwise getUriForFile throws
        // IllegalArgumentException and the caller's catch handles it.
        return FileProvider.getUriForFile(
                activityInstance,
                "com.lanrato.riddleswithanswers.fileProvider",
                media);
    }

    /**
     * Closes any spinner still showing when the host comes back to the foreground, for example
     * after returning from a share target.
     */
    public void onResume() {
        DismissProgresDialog();
    }

    private void DismissProgresDialog()
    {
        if(progresDialog != null)
        {
            progresDialog.dismiss();
        }
    }
    private void ShowProgressDialog()
    {
        // The dialog cannot be cancelled by a touch or by Back, so only DismissProgresDialog
        // closes it.
        if(progresDialog == null)
        {
            progresDialog = new ProgressDialog(activityInstance);
            progresDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progresDialog.setIndeterminate(true);
            progresDialog.setCanceledOnTouchOutside(false);
            progresDialog.setCancelable(false);
        }
        progresDialog.show();
    }

    private void ToastMessage(String message)
    {
        Toast.makeText(activityInstance, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, and that is what
     * makes the result false; GET_ACTIVITIES only asks for extra data that is never read.
     */
    public boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();

        boolean installed = false;

        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            installed = true;

            Log.i("FACEBOOK 123", "TRUE PACKAGE");
        } catch (PackageManager.NameNotFoundException e) {

            Log.i("FACEBOOK 123", "FALSE PACKAGE");
            installed = false;
        }

        return installed;
    }

    public interface ShareHelperInterface{
        public void ShareFinished();
    }
}
