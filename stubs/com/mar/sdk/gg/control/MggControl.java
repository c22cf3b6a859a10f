// Stand-in for the channel SDK's ad control (com.mar.sdk.gg.control.MggControl): ad-free is not bought,
// and asking for the ad control info makes the ads available at once.
package com.mar.sdk.gg.control;

import android.util.Log;

public class MggControl {
    private static final MggControl instance = new MggControl();

    private boolean adControlInfo = false;

    public static MggControl getInstance() {
        return instance;
    }

    public boolean getFreeFlag() {
        return false;
    }

    public void reqAdControlInfo() {
        Log.i("SDK", "reqAdControlInfo");
        adControlInfo = true;
    }

    public boolean hasAdControlInfo() {
        return adControlInfo;
    }
}
