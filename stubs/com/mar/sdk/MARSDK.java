// Stand-in for the channel SDK's core (com.mar.sdk.MARSDK): no SDK runs here. The lifecycle calls are
// logged under the tag "SDK", the game type is 1 (a game with reward videos) and runOnMainThread posts
// to the main looper.
package com.mar.sdk;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Arrays;

public class MARSDK {
    private static final String TAG = "SDK";
    private static final MARSDK instance = new MARSDK();

    public static MARSDK getInstance() {
        return instance;
    }

    public int getGameType() {
        return 1;
    }

    public void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void onStart() {
        Log.i(TAG, "onStart");
    }

    public void onResume() {
        Log.i(TAG, "onResume");
    }

    public void onPause() {
        Log.i(TAG, "onPause");
    }

    public void onStop() {
        Log.i(TAG, "onStop");
    }

    public void onDestroy() {
        Log.i(TAG, "onDestroy");
    }

    public void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent " + intent);
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionResult " + requestCode + " " + Arrays.toString(permissions)
                + " " + Arrays.toString(grantResults));
    }
}
