// Stand-in for the Unity engine's player view, which is not rebuilt here. It shows nothing and logs
// each call it gets under the tag "Unity", so a run shows what Unity was told.
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String arg) {
        // Only logs; Unity's version calls the named method on that game object.
        Log.i("Unity", "UnitySendMessage " + gameObject + " " + method + " " + arg);
    }

    public void quit() { Log.i("Unity", "quit"); }
    public void pause() { Log.i("Unity", "pause"); }
    public void resume() { Log.i("Unity", "resume"); }
    public void start() { Log.i("Unity", "start"); }
    public void stop() { Log.i("Unity", "stop"); }
    public void lowMemory() { Log.i("Unity", "lowMemory"); }

    public void configurationChanged(Configuration newConfig) {
        Log.i("Unity", "configurationChanged " + newConfig);
    }

    public void windowFocusChanged(boolean hasFocus) {
        Log.i("Unity", "windowFocusChanged " + hasFocus);
    }

    public boolean injectEvent(InputEvent event) {
        Log.i("Unity", "injectEvent " + event);
        return true;
    }
}
