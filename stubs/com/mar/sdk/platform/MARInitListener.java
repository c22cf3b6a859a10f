// Stand-in for the channel SDK's listener (com.mar.sdk.platform.MARInitListener): every answer of the
// SDK (init, sign-in, pay, account, gift code, reward video) reaches the game through it.
package com.mar.sdk.platform;

import com.mar.sdk.verify.UToken;

public interface MARInitListener {
    void onInitResult(int code, String msg);

    void onLoginResult(int code, UToken uToken);

    void onPayResult(int code, String paydata);

    void onSwitchAccount(UToken uToken);

    void onLogout();

    void onRedeemResult(String ret);

    void onResult(int code, String result);
}
