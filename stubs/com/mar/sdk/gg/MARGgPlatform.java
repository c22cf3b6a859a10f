// Stand-in for the channel SDK's ads (com.mar.sdk.gg.MARGgPlatform): no ad network runs here. The ads
// are ready once MggControl has the ad control info; a reward video plays to the end and answers
// onResult(100, "1") to the SDK's listener; the other ads only log under "SDK".
package com.mar.sdk.gg;

import android.util.Log;

import com.mar.sdk.gg.control.MggControl;
import com.mar.sdk.platform.MARPlatform;

public class MARGgPlatform {
    private static final String TAG = "SDK";
    private static final MARGgPlatform instance = new MARGgPlatform();

    public static MARGgPlatform getInstance() {
        return instance;
    }

    public boolean getVideoFlag() {
        return MggControl.getInstance().hasAdControlInfo();
    }

    public boolean getIntersFlag() {
        return MggControl.getInstance().hasAdControlInfo();
    }

    public boolean getBigNativeFlag() {
        return MggControl.getInstance().hasAdControlInfo();
    }

    /**
     * The reward answer arrives inside this call, before showVideo returns; a real ad network
     * answers only once the video has been watched.
     */
    public void showVideo() {
        Log.i(TAG, "showVideo");
        MARPlatform.getInstance().getListener().onResult(100, "1");
    }

    public void showInters() {
        Log.i(TAG, "showInters");
    }

    public void showBanner(int position) {
        Log.i(TAG, "showBanner " + position);
    }

    public void hideBanner() {
        Log.i(TAG, "hideBanner");
    }

    public void showBigNative() {
        Log.i(TAG, "showBigNative");
    }

    public void hideBigNative() {
        Log.i(TAG, "hideBigNative");
    }
}
