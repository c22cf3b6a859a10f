// Stand-in for the channel SDK's platform (com.mar.sdk.platform.MARPlatform): no sign-in, billing,
// cloud or gift-code service runs here. init keeps the listener, and every later answer goes to it;
// sign-in always succeeds; a pay is unpaid unless a test's own call has set the next one to be paid;
// the cloud archive is kept in memory per type; a gift code redeems once. Calls are logged under "SDK".
package com.mar.sdk.platform;

import android.app.Activity;
import android.util.Log;

import com.mar.sdk.MARCallBack;
import com.mar.sdk.PayParams;
import com.mar.sdk.UserExtraData;
import com.mar.sdk.verify.UToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class MARPlatform {
    private static final String TAG = "SDK";
    private static final MARPlatform instance = new MARPlatform();

    private MARInitListener listener;
    private boolean nextPayPaid = false;
    private final Map<Integer, String> archives = new HashMap<>();
    private final Set<String> redeemedCodes = new HashSet<>();

    public static MARPlatform getInstance() {
        return instance;
    }

    /** The listener that init was given: the SDK's own screens (a logout, say) answer through it. */
    public MARInitListener getListener() {
        return listener;
    }

    /** Only a test calls this: the next pay answers paid, as if the player had paid on the SDK's screen. */
    public void setNextPayPaid() {
        nextPayPaid = true;
    }

    public void init(Activity activity, MARInitListener listener) {
        this.listener = listener;
        Log.i(TAG, "init");
        listener.onInitResult(1, "init success");
    }

    public void login(Activity activity) {
        UToken token = new UToken(1, UUID.randomUUID().toString());
        Log.i(TAG, "login " + token);
        listener.onLoginResult(4, token);
    }

    public void submitExtraData(UserExtraData data) {
        Log.i(TAG, "submitExtraData " + data);
    }

    /**
     * The answer comes within pay itself; a real billing service answers only after the player
     * acts on its payment screen.
     */
    public void pay(Activity activity, PayParams params) {
        Log.i(TAG, "pay " + params);
        int payResult = nextPayPaid ? 0 : 1;
        nextPayPaid = false;
        listener.onPayResult(payResult, json("payResult", payResult,
                "orderId", params.getProductId() + "-" + params.getExtension()));
    }

    public void setPropDeliveredComplete(String orderId) {
        Log.i(TAG, "setPropDeliveredComplete " + orderId);
    }

    public void exitSDK(MARExitListener exitListener) {
        Log.i(TAG, "exitSDK");
        exitListener.onGameExit();
    }

    public void updateGameArchive(String data, int type) {
        Log.i(TAG, "updateGameArchive " + type + " " + data);
        archives.put(type, data);
    }

    public void getGameArchive(int type, MARCallBack callBack) {
        String data = archives.getOrDefault(type, "");
        Log.i(TAG, "getGameArchive " + type + " " + data);
        callBack.onCallBack(json("gameArchive", data));
    }

    public void exchangeGift(String code) {
        Log.i(TAG, "exchangeGift " + code);
        listener.onRedeemResult(json("code", code,
                "result", redeemedCodes.add(code) ? "redeemed" : "already redeemed"));
    }

    private static String json(Object... keysAndValues) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                object.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return object.toString();
    }
}
