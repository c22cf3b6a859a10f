// Stand-in for the channel SDK's exit listener (com.mar.sdk.platform.MARExitListener).
package com.mar.sdk.platform;

public interface MARExitListener {
    void onGameExit();
}
