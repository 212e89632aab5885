/*
 * Robolectric tests that start MainActivity, feed H2EngineSDK.HandleUnityMessage the JSON the game
 * would send, and check the effects. What reaches the game is read back from System.out, where
 * UnityPlayer.UnitySendMessage prints each message as one prefixed line; LLSDK calls print their
 * arguments too, which some tests assert on. send launches and delivers one message, and received
 * polls the captured output.
 */
package com.miletra.univeralsdk;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * This is the prefix UnityPlayer.UnitySendMessage prints before each JSON payload; received
     * ignores every other printed line.
     */
    private static final String TO_GAME = "UnitySendMessage H2EngineSDK.OnAndroidMessage ";
    private final PrintStream stdout = System.out;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    private void launch(boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        }
        // Stdout is redirected before setup so messages sent while the activity is created are
        // captured too.
        System.setOut(new PrintStream(out, true));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private MainActivity send(String message) {
        launch(true);
        H2EngineSDK.HandleUnityMessage(message);
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    // what the game has received, waiting up to 5 s for at least n messages
    private List<JSONObject> received(int n) throws Exception {
        List<JSONObject> messages = new ArrayList<>();
        // Each pass drains the looper and re-parses the whole buffer, since background threads may
        // still be printing. The loop stops at n messages or after 5 s, so it can return more or
        // fewer than n; tests use fewer to show nothing else arrived.
        for (long end = System.currentTimeMillis() + 5000; messages.size() < n && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(getMainLooper()).idle();
            messages.clear();
            for (String line : out.toString().split("\n")) {
                if (line.startsWith(TO_GAME)) messages.add(new JSONObject(line.substring(TO_GAME.length())));
            }
        }
        return messages;
    }

    @After
    public void restoreOut() {
        System.setOut(stdout);
    }

    @Test
    public void startShowsUnityAndPadsOnlyANotch() {
        ShadowBuild.setBrand("OPPO");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        launch(true);
        assertTrue(((ViewGroup) activity.findViewById(R.id.unity_view)).getChildAt(0) instanceof UnityPlayer);
        // Robolectric's default rotation is 0, so the notch padding is expected on the top edge.
        assertTrue(activity.findViewById(R.id.main_container).getPaddingTop() > 0);
        // The OPPO feature stays set, so the zero padding here expects the check to be chosen by
        // brand.
        ShadowBuild.setBrand("google");
        launch(true);
        assertEquals(0, activity.findViewById(R.id.main_container).getPaddingTop());
    }

    @Test
    public void storageGateUntilGranted() {
        // Without storage permission a dialog is expected. Its positive button should open the
        // app's settings page and set hasGoToSetting, and its negative button should finish the
        // activity; a granted launch shows no dialog.
        launch(false);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(UniversalUtil.hasGoToSetting);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        launch(false);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        ShadowAlertDialog.reset();
        launch(true);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void initSendsPathDeviceClientAndChannel() throws Exception {
        // org.json accepts single-quoted strings, so the messages here use them. Code 9 is
        // expected to yield at least four messages in this order; memoryTotal is the /proc/meminfo
        // reading in kB.
        send("{'code':9,'appID':'app1'}");
        List<JSONObject> messages = received(4);
        assertEquals(5, messages.get(0).getInt("code"));
        assertEquals(UniqueID.get(activity), messages.get(1).getString("unique_id"));
        assertTrue(messages.get(1).getInt("memoryTotal") >= 1024);
        assertEquals("0", messages.get(2).getString("clientID"));
        assertEquals("js", messages.get(3).getString("channelPlatform"));
    }

    @Test
    public void storagePath() throws Exception {
        send("{'code':11}");
        assertFalse(received(1).get(0).getString("path").isEmpty());
    }

    @Test
    public void copyAssetsCopiesOnlyTheAppsAssets() throws Exception {
        send("{'code':0}");
        // Exactly one file is expected, so top-level names that the system's assets also list must
        // have been skipped.
        assertTrue(received(1).get(0).getBoolean("success"));
        assertArrayEquals(new String[]{"placeholder.txt"}, activity.getExternalFilesDir(null).list());
    }

    @Test
    public void batteryLevelUntilStopped() throws Exception {
        send("{'code':1}");
        // Level 40 on scale 50 should read 80. The last message is used because registering for
        // the sticky battery broadcast can already deliver one.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 50));
        List<JSONObject> messages = received(1);
        assertEquals(80, messages.get(messages.size() - 1).getInt("level"));
        H2EngineSDK.HandleUnityMessage("{'code':2}");
        // With no scale extra this would read 10 if the receiver were still registered. After code
        // 2 the count must stay the same, and received waits the full 5 s to show it.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 10));
        assertEquals(messages.size(), received(messages.size() + 1).size());
    }

    @Test
    public void restartStartsLaunchIntentAndFinishes() throws Exception {
        send("{'code':6}");
        // Waits at most 250 × 20 ms = 5 s for Robolectric to record this process being killed.
        for (int i = 0; i < 250 && !ShadowProcess.wasKilled(android.os.Process.myPid()); i++) Thread.sleep(20);
        assertEquals(Intent.ACTION_MAIN, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void copyContent() {
        // Code 7 is expected to put the content text on the primary clip.
        ClipboardManager clipboard = (ClipboardManager) send("{'code':7,'content':'id42'}").getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("id42", clipboard.getPrimaryClip().getItemAt(0).getText());
    }

    @Test
    public void webViewShowsUrl() {
        send("{'code':8,'url':'https://localhost/notice'}");
        WebView webView = (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://localhost/notice", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void installStartsInstallerElseToasts() throws Exception {
        String apk = File.createTempFile("game", ".apk").getPath();
        Intent intent = shadowOf(send("{'code':10,'path':'" + apk + "'}")).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals(apk, intent.getData().getPath());
        // From here on startActivity fails when no activity resolves the intent, so the second
        // install should show a toast. It is sent from another thread, and the looper is drained
        // after join so the toast gets posted.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Thread unity = new Thread(() -> H2EngineSDK.HandleUnityMessage("{'code':10,'path':'" + apk + "'}"));
        unity.start();
        unity.join();
        shadowOf(getMainLooper()).idle();
        assertNotNull(ShadowToast.getLatestToast());
    }

    @Test
    public void localNotificationAtItsTimeUnlessRemoved() throws Exception {
        java.lang.reflect.Field pushEnable = H2EngineSDK.class.getDeclaredField("PushEnable");
        pushEnable.setAccessible(true);
        pushEnable.set(null, true); // as before init (9), which turns push off for every other package
        // The notification fires 60 s ahead. After 55 s of looper time nothing is posted; after 65
        // s only id 1 is, because id 2 was removed first.
        long fireTime = System.currentTimeMillis() + 60000;
        send("{'code':200,'id':1,'title':'t','content':'c','fireTime':" + fireTime + "}");
        H2EngineSDK.HandleUnityMessage("{'code':200,'id':2,'title':'t','content':'c','fireTime':" + fireTime + "}");
        H2EngineSDK.HandleUnityMessage("{'code':201,'id':2}");
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(55));
        assertEquals(0, shadowOf(manager).size());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(1, shadowOf(manager).size());
        assertNotNull(shadowOf(manager).getNotification(1));
    }

    @Test
    public void badMessagesChangeNothing() throws Exception {
        // Malformed JSON, a copy message with no content and an unknown code should neither throw
        // nor send anything; received(1) waits 5 s and must come back empty.
        send("not json");
        H2EngineSDK.HandleUnityMessage("{'code':7}");
        H2EngineSDK.HandleUnityMessage("{'code':999}");
        assertTrue(received(1).isEmpty());
    }

    @Test
    public void loginAndLogout() throws Exception {
        send("{'code':101}");
        H2EngineSDK.HandleUnityMessage("{'code':102}");
        List<JSONObject> messages = received(2);
        assertTrue(messages.get(0).getBoolean("success"));
        assertFalse(messages.get(0).getString("uid").isEmpty());
        assertEquals(22, messages.get(1).getInt("code"));
    }

    @Test
    public void payReturnSends20OnceUnlessCancelled() throws Exception {
        String pay = "{'code':104,'orderId':'o1','mount':6,'title':'gems','cpInfo':'info'}";
        send(pay);
        // The amount 6 is expected to reach the SDK as 600, and the ext argument, which is the
        // rest of the printed line, as JSON carrying cpinfo, cporderid and appid.
        JSONObject ext = new JSONObject(out.toString().split("LLSDK pay o1 600 gems ")[1].split("\n")[0]);
        assertEquals("info", ext.getString("cpinfo"));
        assertEquals("o1", ext.getString("cporderid"));
        assertTrue(ext.has("appid"));
        H2EngineSDK.HandleUnityMessage("{'code':105}");
        // Code 105 before this resume is expected to keep the first order from reporting anything.
        controller.pause().resume();
        H2EngineSDK.HandleUnityMessage(pay);
        // Several resumes and a focus change after the second order should still yield one code-20
        // message, so received waits 5 s for a second message that never arrives.
        controller.pause().resume().windowFocusChanged(true).pause().resume();
        List<JSONObject> messages = received(2);
        assertEquals(1, messages.size());
        assertEquals(20, messages.get(0).getInt("code"));
    }

    @Test
    public void enterWorldTakesSpacesOutOfRoleName() {
        send("{'code':107,'roleID':'r1','sid':'s1','roleName':' Li Lei ','level':'3','vipLevel':'1','money':'99'}");
        // Spaces inside the name are removed as well as around it: ' Li Lei ' reaches the SDK as
        // LiLei.
        assertTrue(out.toString().contains("LLSDK enterWorld r1 s1 LiLei 3 1 99"));
    }
}
