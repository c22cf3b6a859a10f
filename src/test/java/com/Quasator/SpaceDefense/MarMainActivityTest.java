/*
 * Robolectric tests of MarMainActivity, the Android host of a Unity game: each test builds the
 * activity, drives it as the Unity scripts, the player or the channel SDK would, and then reads
 * the log lines written under the tags "SDK", "Unity", "Metad" and "MARSDK" to see which calls
 * went out and in what order. MARPlatform is a singleton that keeps whatever listener was last
 * given to its init during setup, so sdkListener() lets a test answer as the SDK would. The exact
 * counts rely on Robolectric clearing recorded logs and toasts before each test.
 */
package com.Quasator.SpaceDefense;

import android.app.AlertDialog;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Toast;

import com.mar.sdk.platform.MARInitListener;
import com.mar.sdk.platform.MARPlatform;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MarMainActivityTest {
    /**
     * A pay request as Unity sends it; price goes in as the JSON integer 6, yet the paid test
     * expects it back as 6.0 with the keys in sorted order, so the activity rebuilds the JSON
     * instead of passing this text on.
     */
    private static final String PAY = "{\"goodsId\":\"g1\",\"goodsName\":\"Gold\",\"price\":6,\"cpOrderID\":\"cp1\"}";
    /**
     * A reward video request; these four fields come back to Unity sorted by key, with "result":1
     * added once the video has played to the end.
     */
    private static final String REWARD =
            "{\"videoType\":\"RewardAd\",\"videoId\":\"v1\",\"itemDesc\":\"double gold\",\"um_Str\":\"u1\"}";

    /** The log lines of a tag that start with the prefix; the stand-ins log under "SDK" and "Unity". */
    private static List<String> logs(String tag, String prefix) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Matching is by prefix, so a prefix of "" returns every line of the tag in logged
            // order.
            if (item.msg.startsWith(prefix)) {
                lines.add(item.msg);
            }
        }
        return lines;
    }

    /** What the Unity scripts received through UnitySendMessage. */
    private static List<String> sentToUnity() {
        // UnitySendMessage logs as "object.method(message)", so this prefix catches every message
        // to the SdkManager object and none of the player's lifecycle lines.
        return logs("Unity", "SdkManager.");
    }

    /**
     * setup() runs create, start, postCreate, resume and visible, so sign-in and the ad request
     * have already happened when a test acts.
     */
    private static MarMainActivity start() {
        return Robolectric.buildActivity(MarMainActivity.class).setup().get();
    }

    private static MARInitListener sdkListener() {
        return MARPlatform.getInstance().getListener();
    }

    @Test
    public void startShowsUnitySignsInAsksForAdsAndReportsTheRole() {
        MarMainActivity activity = start();

        ViewGroup content = activity.findViewById(android.R.id.content);
        // The Unity player view must be the first child of the content frame, that is, the view
        // the activity set as its content.
        assertSame(activity.mUnityPlayer, content.getChildAt(0));
        assertEquals(1, logs("Metad", "unityObject:SdkManager  unityMethodName:AndroidCallBackUnity").size());
        assertEquals(1, logs("SDK", "reqAdControlInfo").size());
        // dataType=3 is the role report; there is one per sign-in, and logoutSignsInAgain checks
        // that a second sign-in brings a second one.
        assertEquals(1, logs("SDK", "submitExtraData UserExtraData{dataType=3,").size());

        // With sign-in done, ShowPay reaches MARPlatform.pay and shows no toast, unlike the pay
        // made before setup in a later test.
        activity.ShowPay(PAY);
        assertEquals(1, logs("SDK", "pay PayParams{").size());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void lifecycleReachesUnityAndTheSdk() {
        ActivityController<MarMainActivity> controller = Robolectric.buildActivity(MarMainActivity.class).setup();
        MarMainActivity activity = controller.get();
        controller.windowFocusChanged(true);
        // Three memory signals but only two lowMemory lines are expected below, so one of these
        // three calls does not reach Unity.
        activity.onLowMemory();
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        activity.onConfigurationChanged(new Configuration());
        // Android does not replace getIntent() on a new intent, so the final assert holds only if
        // the activity stores the new intent itself.
        controller.newIntent(new Intent("next"));
        activity.onRequestPermissionsResult(7, new String[] {"android.permission.CAMERA"}, new int[] {0});
        controller.pause().stop().destroy();

        List<String> unity = new ArrayList<>();
        // Keeps only the first word of each Unity line so arguments drop out, e.g.
        // "windowFocusChanged true" becomes "windowFocusChanged".
        for (String line : logs("Unity", "")) {
            unity.add(line.split(" ")[0]);
        }
        // Order matters: start and resume come from setup, pause, stop and quit from the chained
        // calls at the end.
        assertEquals(Arrays.asList("start", "resume", "windowFocusChanged", "lowMemory", "lowMemory",
                "configurationChanged", "pause", "stop", "quit"), unity);
        // The prefix "on" picks only the SDK's lifecycle lines; init, login, pay and the rest are
        // logged under other first words.
        assertEquals(Arrays.asList("onStart", "onResume", "onNewIntent Intent { act=next }",
                "onRequestPermissionResult 7 [android.permission.CAMERA] [0]", "onPause", "onStop", "onDestroy"),
                logs("SDK", "on"));
        assertEquals("next", activity.getIntent().getAction());
    }

    @Test
    public void inputReachesUnity() {
        MarMainActivity activity = start();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        // This constructor builds an ACTION_MULTIPLE event carrying the characters "ab" and
        // KEYCODE_UNKNOWN.
        activity.dispatchKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), "ab", 0, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        MotionEvent scroll = MotionEvent.obtain(0, 0, MotionEvent.ACTION_SCROLL, 10, 10, 0);
        // Marking the scroll as coming from a mouse makes it a pointer event, the kind
        // dispatchGenericMotionEvent hands on as generic motion.
        scroll.setSource(InputDevice.SOURCE_MOUSE);
        activity.dispatchGenericMotionEvent(scroll);

        List<String> injected = logs("Unity", "injectEvent ");
        // Five dispatched events give five injected ones in the same order, so the activity
        // swallows none of these keys, touches or scrolls.
        assertEquals(5, injected.size());
        assertTrue(injected.get(0).contains("action=ACTION_DOWN, keyCode=" + KeyEvent.KEYCODE_A));
        assertTrue(injected.get(1).contains("action=ACTION_UP, keyCode=" + KeyEvent.KEYCODE_A));
        assertTrue(injected.get(2).contains("action=ACTION_MULTIPLE"));
        assertTrue(injected.get(3).contains("action=ACTION_DOWN"));
        assertTrue(injected.get(4).contains("action=ACTION_SCROLL"));
    }

    @Test
    public void backOpensTheExitDialogAndKeepPlayingClosesIt() {
        MarMainActivity activity = start();
        // Only a DOWN event is sent, so the exit path must act on the press itself, not on the
        // release.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertEquals(1, logs("SDK", "exitSDK").size());
        // Unlike the keys in inputReachesUnity, back is not injected into Unity.
        assertTrue(logs("Unity", "injectEvent").isEmpty());
        // MARPlatform.exitSDK calls its exit listener before returning, so the dialog already
        // shows right after the key event.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("退出确认", shadowOf(dialog).getTitle().toString());
        assertEquals("好吧", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("一会再玩", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // An AlertDialog button dismisses its dialog through a message on the main looper, so
        // isShowing turns false only after the looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Pressing the positive button closes the dialog but leaves the activity running.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void payNeedsSignInAndOnlyAPaidAnswerReachesUnityAndIsDelivered() {
        // Built but not set up: create has not run, so there is no sign-in yet.
        ActivityController<MarMainActivity> controller = Robolectric.buildActivity(MarMainActivity.class);
        controller.get().ShowPay(PAY);
        assertEquals("请先完成登录", ShadowToast.getTextOfLatestToast());
        // Before sign-in, ShowPay shows a toast and never reaches MARPlatform.pay.
        assertTrue(logs("SDK", "pay ").isEmpty());

        MarMainActivity activity = controller.setup().get();
        activity.ShowPay(PAY);
        assertEquals(1, logs("SDK", "pay PayParams{").size());
        // The first pay answers unpaid (payResult 1); an unpaid answer sends nothing to Unity and
        // marks nothing delivered.
        assertTrue(sentToUnity().isEmpty());
        assertTrue(logs("SDK", "setPropDeliveredComplete").isEmpty());

        // The flag covers one pay only: MARPlatform clears it as it pays.
        MARPlatform.getInstance().setNextPayPaid();
        activity.ShowPay(PAY);
        assertEquals(Arrays.asList("SdkManager.AndroidCallBackUnityPay("
                + "{\"cpOrderID\":\"cp1\",\"goodsId\":\"g1\",\"goodsName\":\"Gold\",\"price\":6.0})"), sentToUnity());
        // MARPlatform builds the order id as productId, a dash and the extension, so "g1-" is
        // followed by whatever the activity put in the extension; only the prefix is fixed here.
        List<String> delivered = logs("SDK", "setPropDeliveredComplete g1-");
        assertEquals(1, delivered.size());
    }

    @Test
    public void payAnswerWithoutOrderIdTellsUnityButDeliversNothingAndABadAnswerNothingAtAll() {
        start();
        // A paid answer (payResult 0) with no orderId still messages Unity, with price 0.0 and no
        // goods fields, but nothing is marked delivered.
        sdkListener().onPayResult(0, "{\"payResult\":0}");
        // An answer that is not JSON gives no message at all, and no exception escapes the
        // listener.
        sdkListener().onPayResult(0, "not json");
        assertEquals(Arrays.asList("SdkManager.AndroidCallBackUnityPay({\"price\":0.0})"), sentToUnity());
        assertTrue(logs("SDK", "setPropDeliveredComplete").isEmpty());
    }

    @Test
    public void adsRewardAFinishedVideoAndShowAndHideBanners() {
        MarMainActivity activity = start();
        // MARGgPlatform.showVideo answers onResult(100, "1") within the call, so the reward
        // reaches Unity before ShowAd returns.
        activity.ShowAd(REWARD);
        // An unknown videoType shows nothing and sends nothing.
        activity.ShowAd("{\"videoType\":\"NoSuchAd\"}");
        for (String type : new String[] {"IntersAd", "BannerAd", "HideBannerAd", "NativeBanner", "HideNativeBanner"}) {
            activity.ShowAd("{\"videoType\":\"" + type + "\"}");
        }

        assertEquals(Arrays.asList("SdkManager.AndroidCallBackUnity({\"itemDesc\":\"double gold\",\"result\":1,"
                + "\"um_Str\":\"u1\",\"videoId\":\"v1\",\"videoType\":\"RewardAd\"})"), sentToUnity());
        // Each type maps to one ad call in the order asked: BannerAd to showBanner with position 0
        // and NativeBanner to showBigNative.
        assertEquals(Arrays.asList("showVideo", "showInters", "showBanner 0", "showBigNative"), logs("SDK", "show"));
        assertEquals(Arrays.asList("hideBanner", "hideBigNative"), logs("SDK", "hide"));
    }

    @Test
    public void noRewardWithoutShowAdOrForAnUnfinishedVideo() {
        MarMainActivity activity = start();
        // An answer with no ShowAd before it gives no reward: the activity rewards only a video it
        // asked for.
        sdkListener().onResult(100, "1");
        activity.ShowAd("{\"videoType\":\"IntersAd\"}");
        // Neither a code 100 with "0" nor a code 101 with "1" after an interstitial rewards; the
        // previous test shows that code 100 with "1" after a RewardAd request does.
        sdkListener().onResult(100, "0");
        sdkListener().onResult(101, "1");
        assertTrue(sentToUnity().isEmpty());
    }

    @Test
    public void giftAnswerReachesUnityUnchanged() throws Exception {
        start().GetGift("ABC123");

        // The "MARSDK" line carries the SDK's raw answer after a fixed prefix; cutting it off and
        // comparing it with what Unity got shows the activity passes the answer on unchanged.
        List<String> redeemed = logs("MARSDK", "redeem result result msg:");
        String answer = redeemed.get(0).substring("redeem result result msg:".length());
        assertEquals("ABC123", new JSONObject(answer).getString("code"));
        assertEquals(Arrays.asList("SdkManager.AndroidCallBackUnityGift(" + answer + ")"), sentToUnity());
    }

    @Test
    public void archiveComesBackAndAnEmptyOneKeepsTheLastValue() {
        MarMainActivity activity = start();
        activity.updateGameArchive("{\"level\":3}");
        // MARPlatform hands the archive back wrapped as {"gameArchive": text}, and gameArchive()
        // holds the unwrapped text, here {"level":3}.
        activity.GetGameData();
        assertEquals("{\"level\":3}", activity.gameArchive());

        activity.updateGameArchive("");
        activity.GetGameData();
        // After an empty save and another read the value is still {"level":3}: an empty archive
        // never replaces the last one.
        assertEquals("{\"level\":3}", activity.gameArchive());
    }

    @Test
    public void aNewTipReplacesTheTextOfTheSameToast() {
        MarMainActivity activity = start();
        activity.ShowToast("first tip");
        Toast first = ShadowToast.getLatestToast();
        activity.ShowToast("second tip");
        // The activity reuses one Toast and only changes its text, so ShadowToast sees the same
        // object both times.
        assertSame(first, ShadowToast.getLatestToast());
        assertEquals("second tip", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showYouMengPostsToTheMainThread() {
        MarMainActivity activity = start();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        assertTrue(looper.isIdle());
        activity.ShowYouMeng("x");
        // ShowYouMeng posts its work to the main looper instead of running it inline; the looper
        // is idle again only after idle() runs the task.
        assertFalse(looper.isIdle());
        looper.idle();
        assertTrue(looper.isIdle());
    }

    @Test
    public void logoutSignsInAgain() {
        start();
        sdkListener().onLogout();
        // onLogout starts a fresh sign-in, and that sign-in sends another role report, giving two
        // of each.
        assertEquals(2, logs("SDK", "login ").size());
        assertEquals(2, logs("SDK", "submitExtraData UserExtraData{dataType=3,").size());
    }
}
