/*
 * Hosts the Unity player and connects it to the MAR SDK for login, payment, gift codes, game
 * archive data and ads. onCreate parses the embedded JSON config into androidMessage before
 * initializing the platform, because the SDK callbacks later read Unity object and method names
 * from it. A successful init starts login, and pay is refused until a login or account switch sets
 * logined. Results go back to Unity through reflective UnitySendMessage calls, carrying fastjson
 * output of the PayMessage or VideoMessage stored by the latest ShowPay or ShowAd request.
 * Lifecycle, input and memory events are forwarded to UnityPlayer and, for most lifecycle steps,
 * to the SDK.
 */
package com.Quasator.SpaceDefense;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.Toast;

import com.Quasator.util.AndroidMessage;
import com.Quasator.util.PayMessage;
import com.Quasator.util.VideoMessage;
import com.alibaba.fastjson.JSON;
import com.mar.sdk.MARCallBack;
import com.mar.sdk.MARSDK;
import com.mar.sdk.PayParams;
import com.mar.sdk.UserExtraData;
import com.mar.sdk.gg.MARGgPlatform;
import com.mar.sdk.gg.control.MggControl;
import com.mar.sdk.platform.MARExitListener;
import com.mar.sdk.platform.MARInitListener;
import com.mar.sdk.platform.MARPlatform;
import com.mar.sdk.verify.UToken;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.lang.reflect.Method;

public class MarMainActivity extends Activity {
    private AndroidMessage androidMessage;
    /**
     * Holds the request from the last pay() call; onPayResult serializes this object, not the
     * SDK's pay data, when reporting success to Unity.
     */
    private PayMessage payMessage;
    /**
     * Set by ShowAd and read by the reward callback; while it is null, a finished rewarded video
     * grants nothing.
     */
    private VideoMessage videoMessage;

    protected UnityPlayer mUnityPlayer; // don't change the name of this

    // 记录是否完成用户登录，没有完成用户登录支付不让用
    private boolean logined = false;

    /**
     * Logs under the same tag as the TAG entry in the embedded config.
     */
    Logger log = LoggerFactory.getLogger("Metad");
    //提示框
    private static Toast toast;
    private static String oldMsg;
    private static long oneTime=0;
    private static long twoTime=0;

    /**
     * Parsed once in onCreate; its unityObject and the three method names pick the Unity receiver
     * for general, pay and gift callbacks.
     */
    private String androidConfigJson = "{\n" +
            "\t\"unityObject\": \"SdkManager\",\n" +
            "\t\"unityMethodName\": \"AndroidCallBackUnity\",\n" +
            "\t\"unityPayMethodName\": \"AndroidCallBackUnityPay\",\n" +
            "\t\"unityGiftMethodName\": \"AndroidCallBackUnityGift\",\n" +
            "\t\"unityRealName\": \"xx\",\n" +
            "\t\"TAG\": \"Metad\",\n" +
            "\t\"isDebug\": false,\n" +
            "\t\"payTestId\":\"W0018\"\n" +
            "}";

    private boolean noAd = true;

    // Setup activity layout
    @SuppressLint({ "NewApi" })
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this runs ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();

        // Must come before MARPlatformInit, since the init listener's callbacks dereference
        // androidMessage when messaging Unity.
        SDK_Read_Android_JsonFile();
        MARPlatformInit();
    }

    // Quit Unity
    @Override
    protected void onDestroy() {
        // Unity is shut down before the activity's own teardown; an exception from the SDK's
        // onDestroy is swallowed.
        mUnityPlayer.quit();
        super.onDestroy();
        try {
            Log.d("MARSDK", "onDestroy");
            MARSDK.getInstance().onDestroy();
        } catch (Exception e) {

        }
    };

    // Pause Unity
    @Override
    protected void onPause() {
        super.onPause();
        mUnityPlayer.pause();
        Log.d("MARSDK", "onPause");
        MARSDK.getInstance().onPause();
    }

    // Resume Unity
    @Override
    protected void onResume() {
        super.onResume();
        try {
            mUnityPlayer.resume();
            Log.d("MARSDK", "onResume");
            MARSDK.getInstance().onResume();
        } catch (Exception e) {

        }
    }

    // Start Unity
    @Override
    protected void onStart() {
        super.onStart();
        mUnityPlayer.start();
        Log.d("MARSDK", "onStart");
        MARSDK.getInstance().onStart();
    }

    // Stop Unity
    @Override
    protected void onStop() {
        super.onStop();
        mUnityPlayer.stop();
        Log.d("MARSDK", "onStop");
        MARSDK.getInstance().onStop();
    }

    // Low Memory Unity
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    // Trim Memory Unity
    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the critical level during running is passed to Unity; lighter trim levels are
        // ignored.
        if (level == android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            mUnityPlayer.lowMemory();
        }
    }

    // This ensures the layout will be correct.
    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    // Notify Unity of the focus change.
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    // For some reason the multiple keyevent type is not supported by the
    // ndk. Force event injection by overriding dispatchKeyEvent().
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_MULTIPLE is injected directly; all other key events take the normal dispatch
        // path into onKeyDown and onKeyUp.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    // Pass any events not handled by (unfocused) views straight to UnityPlayer
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back never reaches Unity: it opens the SDK exit flow and is consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return true;
        }

        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }
    /* API12 */
    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }
    // 退出
    public void exit() {
        // The confirmation dialog is built only when the SDK calls onGameExit.
        MARPlatform.getInstance().exitSDK(new MARExitListener() {
            @Override
            public void onGameExit() {

                // 可以在此方法中统计相应的状态，再进行游戏的提示和退出
                AlertDialog.Builder builder = new AlertDialog.Builder(MarMainActivity.this);
                // Set the dialog title
                builder.setTitle("退出确认").setMessage("主公，现在还早，要不要再玩一会？").setCancelable(true).setPositiveButton("好吧", new DialogInterface.OnClickListener() {
                    // The positive button has an empty handler, so choosing it just dismisses the
                    // dialog and play continues.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                    }
                }).setNeutralButton("一会再玩", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 退出游戏
                        finish();
                        // Ends the whole process after finish(), so no further lifecycle callbacks
                        // are relied on.
                        System.exit(0);
                    }
                });
                builder.show();

            }
        });
    }



    //共用数据类
    public String gameArchive() {
        // GroupDataStr is never null here, since it starts empty and is replaced only by non-empty
        // strings, so the result is either "" or the last fetched archive.
        if (GroupDataStr != null && !GroupDataStr.isEmpty()) {
            Log.d("MARSDK","GroupDataStr is not null");
        } else {
            Log.d("MARSDK","GroupDataStr is null");
        }
        Log.d("MARSDK",GroupDataStr);
        return GroupDataStr;
    }

    /**
     * Static, so the archive survives recreation of the activity and is shared across instances.
     */
    static private  String GroupDataStr = "";

    public void GetGameData() {
        // Asynchronous: the result lands in GroupDataStr only when the callback runs, so
        // gameArchive returns "" if called before that.
        MARPlatform.getInstance().getGameArchive(1, new MARCallBack() {
            @Override
            public void onCallBack(String ret) {
                // === 获取玩家data之后，会回调到这个方法里面
                String data = null;
                try {
                    JSONObject jsonObject = new JSONObject(ret);
                    data = jsonObject.getString("gameArchive");
                    // An empty or null archive keeps the previous value instead of clearing it; a
                    // JSON error leaves it unchanged as well.
                    if (data != null && !data.isEmpty()) {
                        GroupDataStr = data;
                    }
                    Log.d("MARSDK", "获取到玩家的data:" + data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Log.d("MARSDK", "获取到玩家的data:" + data);
            }
        });
    }

    /**
     * Passes the caller's string to the SDK unchanged, with the same archive slot 1 used by
     * GetGameData.
     */
    public void updateGameArchive(String data) {
        Log.d("MARSDK",data);
        MARPlatform.getInstance().updateGameArchive(data,1);
    }
    // 调用领取礼包
    public void GetGift(String code) {
        Log.d("MARSDK","GetGift:"+code);
        // The outcome arrives later in onRedeemResult, not as a return value.
        MARPlatform.getInstance().exchangeGift(code);
    }

    // 初始化
    public void MARPlatformInit() {

        // Every SDK result for this activity arrives through this one listener, so its callbacks
        // share the fields above.
        MARPlatform.getInstance().init(this,new MARInitListener() {
            @Override
            public void onInitResult(int code, String msg) {
                // login() is called whatever the code is, so a failed init still tries to log in.
                Log.d("MARSDK", "init result.code:" + code + ";msg:" + msg);
                // 初始化成功之后，可以调用登录接口

                login();
            }

            @Override
            public void onLoginResult(int code, UToken uToken) {
                switch (code) {
                    case 4: // 登录成功
                        // Pay is allowed only after this success or a non-null account switch.
                        // onLogout clears the flag.
                        logined = true;
                        Log.d("MARSDK", "token_userid:" + uToken.toString());
                        //登录成功后初始化广告
                        int nGameType = MARSDK.getInstance().getGameType();

                        // 是否有激励广告视频
                        if (nGameType == 1 || nGameType == 3) {
                            if (!MggControl.getInstance().getFreeFlag()) {
                                MggControl.getInstance().reqAdControlInfo();
                            }
                        }

                        // === 获取玩家data，游戏需要调用此方法获取data
                        Log.d("MARSDK","调用获取玩家数据的方法");
                        break;
                    case 5: // 登录失败
                        Log.d("MARSDK", "login failed from sdk.");
                        break;
                    default:
                        break;
                }
                // Runs after every login result, including failure and unknown codes.
                submitExtraData(3);
            }

            @Override
            public void onPayResult(int code, String paydata) {

                Log.d("MARSDK", "pay result result.code:" + code + ";msg:" + paydata);

                try{
                    JSONObject jsonObject = new JSONObject(paydata);

                    int payResult = jsonObject.getInt("payResult");// 返回码
                    // Only payResult 0 is handled; other codes are logged above and then ignored.
                    if (payResult == 0) {
                        // Falls back to an empty PayMessage when no pay() call has stored one in
                        // this process.
                        if(payMessage==null){
                            payMessage=new PayMessage();
                        }
                        String payJson = JSON.toJSONString(payMessage);
                        log.info(payJson);
                        try
                        {
                            // UnitySendMessage is static, so the class object passed to invoke is
                            // ignored as a receiver; any reflection failure is logged and delivery
                            // confirmation still follows.
                            Class UnityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer");
                            Method method = UnityPlayerClass.getDeclaredMethod("UnitySendMessage",String.class,String.class,String.class);
                            method.invoke(UnityPlayerClass,androidMessage.unityObject,androidMessage.unityPayMethodName,payJson);
                        }
                        catch (Exception e){
                            log.info(e.toString());
                        }
                        // If orderId is missing, getString throws and the outer catch skips
                        // setPropDeliveredComplete, although Unity has already been messaged.
                        Log.d("MARSDK", "pay complete orderId:" + jsonObject.getString("orderId"));//游戏需要记录这个订单id，用于SDK与游戏发货同步
                        setPropDeliveredComplete(jsonObject.getString("orderId"));
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onSwitchAccount(UToken uToken) {
                // === 切换账号之后，会回调到这个方法里面

                if (uToken != null) {
                    // A null token leaves logined as it was.
                    logined = true;
                }
            }

            @Override
            public void onLogout() {
                // === 账号注销之后，会回调到这个方法里面
                logined = false;
                // Logging out clears permission to pay and immediately asks the player to log in
                // again.
                login();
            }

            // 兑换礼包的结果会回调到这个方法
            @Override
            public void onRedeemResult(String ret) {
                Log.d("MARSDK", "redeem result result msg:" + ret);

                try
                {
                    Class UnityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer");
                    Method method = UnityPlayerClass.getDeclaredMethod("UnitySendMessage",String.class,String.class,String.class);
                    // The SDK's raw redeem string is forwarded to the gift method as is; failures
                    // are silently dropped.
                    method.invoke(UnityPlayerClass,androidMessage.unityObject,androidMessage.unityGiftMethodName,ret);
                }
                catch (Exception e){

                }

            }

            // 激励广告视频回调
            @Override
            public void onResult(int code, String result) {
                Log.d("MARSDK", "onResult result.code:" + code + ";msg:" + result);
                // Only code 100 is acted on; any other code is just logged.
                if(100==code){
                    // result must be a decimal integer: a non-numeric string throws
                    // NumberFormatException, which this callback does not catch.
                    if(Integer.parseInt(result)==1){
                        log.info("看视频成功");
                        if(videoMessage!=null){
                            log.info("激励广告奖励达成，发放奖励");
                            // The stored request is marked result 1 and serialized, so Unity gets
                            // its own video request echoed back with the success flag.
                            videoMessage.result=1;
                            String jsonData = JSON.toJSONString(videoMessage);

                            try
                            {
                                Class UnityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer");
                                Method method = UnityPlayerClass.getDeclaredMethod("UnitySendMessage",String.class,String.class,String.class);
                                method.invoke(UnityPlayerClass,androidMessage.unityObject,androidMessage.unityMethodName,jsonData);
                            }
                            catch (Exception e){

                            }
                        }else{
                            log.info("完整播放，videoMessage为null不给予奖励");
                        }
                    }else{
                        log.info("看视频失败");
                    }
                }
            }

        });
    }

    /**
     * Results come back through onLoginResult of the init listener.
     */
    private void login() {
        MARPlatform.getInstance().login(this);
    }

    /**
     * The role, server and money values are fixed; only dataType and the two timestamps change per
     * call.
     */
    private void submitExtraData(int dataType) {
        // 在您需要进行正式的游戏角色创建/登录时，将对应的用户数据上报给SDK。
        UserExtraData userExtraData = new UserExtraData();
        userExtraData.setDataType(dataType);
        userExtraData.setMoneyNum(100);
        // Timestamps are sent in whole seconds, e.g. 1700000000123 ms becomes 1700000000.
        userExtraData.setRoleCreateTime( System.currentTimeMillis()/1000);
        userExtraData.setRoleID("100");
        userExtraData.setRoleName("test_112");
        userExtraData.setRoleLevel("10");
        userExtraData.setRoleLevelUpTime(System.currentTimeMillis()/1000);
        userExtraData.setServerID(10);
        userExtraData.setServerName("server_10");
        MARPlatform.getInstance().submitExtraData(userExtraData);
    }

    private void pay(String msg) {

        // The toast is the only feedback; no request reaches the SDK and payMessage keeps its
        // earlier value.
        if(logined == false) {
            Toast.makeText(this, "请先完成登录", Toast.LENGTH_SHORT).show();
            return;
        }

        log.info("SDK_CallPayMethodAd:"+msg);

        // The caller's JSON replaces payMessage before the SDK call, so a later onPayResult
        // reports this request.
        payMessage = JSON.parseObject(msg, PayMessage.class);
        payMessage.Print();

        // In debug mode the price is forced to 1 whatever the request asked for.
        if(androidMessage.isDebug){
            payMessage.price=1;
            log.info("payPrice...:"+payMessage.price);
        }

        // 根据自己的业务所需，组装参数。如果参数不正确，可能导致支付失败
        PayParams params = new PayParams();
        params.setBuyNum(1);
        params.setCoinNum(100);
        // The current millisecond time is the extension, so two orders get the same value only if
        // placed within the same millisecond.
        params.setExtension("" + System.currentTimeMillis());
        // The SDK takes an int price, so payMessage.price is cast here.
        params.setPrice((int)(payMessage.price));
        params.setProductId(payMessage.goodsId);//商品ID
        params.setProductName("充值金额");
        params.setProductDesc("购买100元宝");
        params.setRoleId("100");
        params.setRoleLevel(10);
        params.setRoleName("test_112");
        params.setServerId("10");
        params.setServerName("测试");
        params.setVip("1");


        MARPlatform.getInstance().pay(this,params);
    }
    /**
     * Reuses one Toast: new text replaces the old and is shown at once, while repeated text is
     * shown again only if twoTime is later than the oneTime left by the previous call.
     */
    public void ShowToast(String strTip)
    {
        Log.d("marsdk", strTip);
        if(toast == null){
            toast = Toast.makeText(this, strTip, Toast.LENGTH_SHORT);
            toast.show();
            //第一次的时间记录
            oneTime = System.currentTimeMillis();
        } else {
            //不是第一次则得到现在的时间
            twoTime = System.currentTimeMillis();
            //如果TIP显示的文字一样,则重新显示同一个Toast
            if (strTip.equals(oldMsg)) {
                if (twoTime - oneTime > 0) {
                    toast.show();
                }
            } else {

                //如果提示文字不一样则更新
                oldMsg = strTip;
                toast.setText(strTip);
                toast.show();
            }
        }
        // On the first call twoTime is still 0, so the oneTime just recorded is overwritten with
        // 0.
        oneTime = twoTime;
    }

    public void ShowPay(String msg) {
        // Public entry point taking a JSON PayMessage; all checks happen in pay().
        pay(msg);
    }

    public void ShowAd(String msg) {
        // videoMessage is replaced before dispatch, so a reward callback always refers to the
        // latest ad request, even if dispatch fails.
        videoMessage = JSON.parseObject(msg, VideoMessage.class);
        videoMessage.Print();
        try {
            // 按视频类型反射调用对应的show方法
            String methodName = "show" + videoMessage.videoType;
            log.info(methodName);
            // Picks a public method by name, e.g. videoType "RewardAd" calls showRewardAd; an
            // unknown type throws NoSuchMethodException, which is printed and ignored.
            getClass().getMethod(methodName, VideoMessage.class).invoke(this, videoMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The video is shown only when the SDK reports one is ready; otherwise nothing happens and no
     * reward callback follows.
     */
    public void showRewardAd(VideoMessage videoMsg) {
        log.info("showRewardAd...........u8");
        //激励视频
        if (MARGgPlatform.getInstance().getVideoFlag()){
            MARGgPlatform.getInstance().showVideo();
        }
    }

    public void showIntersAd(VideoMessage videoMessage) {
        log.info("showIntersAd");
        // 插屏视频
        if (MARGgPlatform.getInstance().getIntersFlag()) {
            MARGgPlatform.getInstance().showInters();
        }
    }

    /**
     * Shown without any readiness check, unlike the video, interstitial and native ads.
     */
    public void showBannerAd(VideoMessage videoMsg) {
        // Banner视频
        MARGgPlatform.getInstance().showBanner(0);
    }

    /**
     * Reached through ShowAd with videoType "HideBannerAd".
     */
    public void showHideBannerAd(VideoMessage videoMsg) {
        // Banner视频
        MARGgPlatform.getInstance().hideBanner();

    }

    public void showNativeBanner(VideoMessage videoMsg) {
        log.info("showNativeBanner");
        //大卡片广告视频
        if (MARGgPlatform.getInstance().getBigNativeFlag()) {

            MARGgPlatform.getInstance().showBigNative();
        }
    }

    public void showHideNativeBanner(VideoMessage videoMsg) {
        log.info("showHideNativeBanner");
        //关闭大卡片广告视频
        try
        {
            // Any exception from hiding the native ad is logged instead of being passed up to
            // ShowAd.
            MARGgPlatform.getInstance().hideBigNative();
        }catch (Exception e){
            log.info(e.toString());
        }

    }

    /**
     * Tells the SDK the goods for this order were delivered; onPayResult calls it right after
     * notifying Unity.
     */
    public void setPropDeliveredComplete(String orderId) {
        MARPlatform.getInstance().setPropDeliveredComplete(orderId);
    }

    public void ShowYouMeng(String msg){
        MARSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    private void SDK_Read_Android_JsonFile() {
        // The parsed config supplies isDebug for pay() and the Unity receiver names used by every
        // callback.
        androidMessage = JSON.parseObject(androidConfigJson,AndroidMessage.class);
        // 打印Android配置信息
        androidMessage.Print();
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        // Stores the new intent so later getIntent calls see it rather than the launch intent.
        setIntent(newIntent);
        Log.d("MARSDK", "onNewIntent");
        MARSDK.getInstance().onNewIntent(newIntent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarded to the SDK only; the superclass implementation is not called.
        MARSDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }
}
