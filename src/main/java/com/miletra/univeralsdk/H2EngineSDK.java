/*
 * Bridges the Unity game to native Android services: Unity sends JSON strings to
 * HandleUnityMessage, which switches on the integer "code" and runs clipboard, restart, web view,
 * APK install, storage-path, payment-platform and local-notification actions. Replies go back to
 * Unity as maps with their own code through UniversalUtil.sendMessageToUnity. State shared across
 * calls lives in static fields: APP_ID, set by code 9, is embedded in later payment requests, and
 * PushEnable, decided in init, gates both notification methods. The lifecycle methods at the end
 * are called from MainActivity; they forward to LLSDK, and onResume and onWindowFocusChanged also
 * report code 20 to Unity after a payment started.
 */
package com.miletra.univeralsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import com.linglei.sdk.openapi.LLSDK;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class H2EngineSDK {

    private static final String TAG = "H2EngineSDK";
    /**
     * Empty until a code 9 message arrives; case 104 copies it into the payment extras, so a
     * payment requested before code 9 carries an empty appid.
     */
    private static String   APP_ID   = "";
    /**
     * Starts true, so notification requests handled before init are passed to JPush; init rewrites
     * it from the package name, and init's background thread reads it to decide whether to
     * register with JPush.
     */
    private static boolean  PushEnable = true;
    private static boolean m_IsFocus = true;

    // 接收来自unity的信息
    public static void HandleUnityMessage(String message) {

        LogUtil.i(TAG, "收到Unity发来的信息: " + message);
        // Read from UnityPlayer on each call, so every action runs against whichever activity
        // Unity currently holds.
        final Activity activity = UnityPlayer.currentActivity;
        try {
            JSONObject json = new JSONObject(message);
            // A missing or wrongly typed key, including "code" itself, throws JSONException, which
            // is caught below and drops the message; cases such as 7, 8, 10, 104 and 107 read all
            // their keys before acting, so nothing happens for them.
            switch (json.getInt("code")) {
                case 0://调拷贝程序
                    FileUtil.copyAssets(activity);
                    break;
                case 1:
                    BatteryUtil.getInstance().start(activity);
                    break;
                case 2:
                    BatteryUtil.getInstance().stop(activity);
                    break;
                case 6:
                    RestartApp(activity);
                    break;
                case 7:
                    CopyContent(activity, json.getString("content"));
                    break;
                case 8:
                    WebViewUtil.OpenWebView(activity, json.getString("url"));
                    break;
                case 9:
                    // APP_ID has to be stored before init runs, because the appid in later payment
                    // requests is taken from it.
                    APP_ID = json.getString("appID");
                    init(activity);
                    break;
                case 10:
                    InstallApp(activity, json.getString("path"));
                    break;
                case 11:
                    GetExternalStorage();
                    break;
                case 100:
                    JSPlatformUtil.getInstance().init(activity);
                    break;
                case 101:
                    JSPlatformUtil.getInstance().login(activity);
                    break;
                case 102:
                    JSPlatformUtil.getInstance().logout(activity);
                    break;
                case 104:
                    // Extras passed to pay as a JSON string holding appid, cpinfo and cporderid;
                    // the order id is also passed to pay as its own argument.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("appid", APP_ID);
                    jsonObject.put("cpinfo", json.getString("cpInfo"));
                    jsonObject.put("cporderid", json.getString("orderId"));
                    // The integer "mount" is multiplied by 100 before the call, so 6 is passed as
                    // 600. payProcessing is set only after pay returns, and onResume and
                    // onWindowFocusChanged check it to send code 20.
                    JSPlatformUtil.getInstance().pay(activity, json.getString("orderId"), json.getInt("mount") * 100
                            , json.getString("title"), jsonObject.toString());
                    JSPlatformUtil.getInstance().payProcessing = true;
                    break;
                case 105:
                    // Lets Unity clear the pending-payment flag so no code 20 is sent on the next
                    // resume or focus gain.
                    JSPlatformUtil.getInstance().payProcessing = false;
                    break;
                case 107:
                    // The role name is trimmed and every space removed, so " a b " is passed as
                    // "ab"; the other values are passed as the strings Unity sent.
                    JSPlatformUtil.getInstance().enterWorld(activity,
                            json.getString("roleID"),//角色id
                            json.getString("sid"), //服id
                            json.getString("roleName").trim().replace(" ", "")//角色名
                            , json.getString("level"), //用户等级
                            json.getString("vipLevel"), //VIP等级
                            json.getString("money") //用户游戏币余额
                    );
                    break;
                case 200:
                    addLocalNotification(activity, json.getInt("id"), json.getString("title"),
                            json.getString("content"), json.getLong("fireTime"));
                    break;
                case 201:
                    removeNotification(activity, json.getInt("id"));
                    break;
                default:
                    break;
            }

        } catch (JSONException e) {
            // Only JSONException is caught here; other exceptions thrown by a handler reach the
            // caller.
            e.printStackTrace();
        }
    }

    //添加本地通知
    public static void addLocalNotification(Activity activity, int id, String title, String content, long fireTime) {
        // When PushEnable is false the request is silently ignored.
        if (PushEnable) {
            try {
                JPushLocalNotification jpLln = new JPushLocalNotification();
                // The caller's id becomes the notification id, and removeNotification takes that
                // same id to remove it.
                jpLln.setBuilderId(0);
                jpLln.setNotificationId(id);
                jpLln.setTitle(title);
                jpLln.setContent(content);
                jpLln.setBroadcastTime(fireTime);
                JPushInterface.addLocalNotification(activity, jpLln);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //移除本地通知
    public static void removeNotification(Activity activity, int id) {
        if (PushEnable) {
            JPushInterface.removeLocalNotification(activity, id);
        }
    }

    /**
     * Replies with code 5 and the absolute path of the primary external storage directory; used
     * for code 11 and at the start of init's thread.
     */
    public static void GetExternalStorage() {
        Map map = new HashMap();
        map.put("code", 5);
        map.put("path", Environment.getExternalStorageDirectory().getAbsolutePath());
        UniversalUtil.sendMessageToUnity(map);
    }

    /**
     * 安装apk
     */
    public static void InstallApp(final Activity activity, String url) {
        // The parameter is treated as a local file path, not a URL; a missing file is only logged
        // and nothing is sent to Unity.
        File file = new File(url);
        if (!file.exists()) {
            LogUtil.i(TAG, "找不到给定地址的apk: " + url);
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // A file Uri with the APK MIME type asks the system for an installer; NEW_TASK lets it
            // start as a separate task.
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "没有找到打开此类文件的程序", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 复制内容
     */
    public static void CopyContent(final Activity activity, final String content) {
        // The clipboard write runs on the UI thread; the clip label is always "playerId", whatever
        // the content.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("playerId", content);
                clipboard.setPrimaryClip(clip);
            }
        });

    }

    /**
     * 重启APP
     */
    public static void RestartApp(final Activity activity) {
        // On the UI thread a new thread is started and this activity finished; the thread fetches
        // this package's launch intent, starts it with CLEAR_TOP, then kills the current process.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new Thread() {
                    @Override
                    public void run() {
                        String pkg = activity.getPackageName();
                        PackageManager pm = activity.getPackageManager();
                        Intent intent = pm.getLaunchIntentForPackage(pkg);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intent);

                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }.start();
                activity.finish();
            }
        });
    }

    /**
     * 执行初始化（Thread）
     */
    public static void init(final Activity activity) {
        //检测设备内存
        final int memoryTotal = (int) (UniversalUtil.getMemTotal() / 1024);//获取设备内存最大值
        // The total from UniversalUtil.getMemTotal is divided by 1024 and compared with 1024: a
        // total of 2097152 gives 2048 and passes, 524288 gives 512 and fails. On failure a dialog
        // is shown and init returns early, so nothing is sent to Unity.
        if (memoryTotal < 1024) {
            LogUtil.i(TAG, "检测设备内存不满足运行程序标准");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setIcon(R.drawable.app_icon);
                    builder.setTitle("警告");
                    builder.setMessage("您的手机内存不足,无法正常运行游戏");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    });
                    builder.show();
                }
            });
            return;
        }

        //设置推送
        if (activity.getPackageName().equals("com.lingleigame.shaonianqixiachuan")) {
            PushEnable = true;
        } else {
            PushEnable = false;
        }
        // The memory check and push decision run on the caller's thread; device info and JPush
        // registration run on this new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogUtil.i(TAG, "开始执行初始化");
                GetExternalStorage();

                // The code 3 reply carries the user agent, MAC, IMEI, Android ID, a UniqueID value
                // and the memory total computed above.
                Map map = new HashMap();
                map.put("code", 3);
                map.put("userAgent", System.getProperty("http.agent"));
                map.put("mac", UniqueID.getLocalMac(activity));
                map.put("imei", UniqueID.getDeviceId(activity));
                map.put("android_id", android.provider.Settings.System.getString(activity.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID));
                map.put("unique_id", UniqueID.get(activity));
                map.put("memoryTotal", memoryTotal);
                UniversalUtil.sendMessageToUnity(map);

                //使能推送
                String AID = "0";
                // AID stays "0" when push is off or no registration id arrives in time.
                if (H2EngineSDK.PushEnable) {
                    JPushInterface.setDebugMode(true);
                    JPushInterface.init(activity);
                    long t = System.currentTimeMillis();
                    // Polls in a loop with no sleep until JPush reports a non-empty registration
                    // id or 3000 ms pass; the id is then read again and used only if non-empty.
                    while (JPushInterface.getRegistrationID(activity).equals("")) {
                        if (System.currentTimeMillis() - t > 3000) {
                            LogUtil.w(TAG, "等待获取极光推送registrationID超时: 3秒");
                            break;
                        }
                    }
                    if (!JPushInterface.getRegistrationID(activity).equals("")) {
                        AID = JPushInterface.getRegistrationID(activity);
                    }
                }
                // The same map is cleared and reused, so each send holds only the keys put after
                // its clear.
                map.clear();
                map.put("code", 4);
                map.put("clientID", AID);
                UniversalUtil.sendMessageToUnity(map);

                map.clear();
                // Code 90 is sent last and always reports the fixed channel platform "js".
                map.put("code", 90);
                map.put("channelPlatform", "js");
                UniversalUtil.sendMessageToUnity(map);
                LogUtil.i(TAG, "初始化执行完毕");
            }
        }).start();

    }

    /**
     * MainActivity中执行的操作
     */
    //调用MainActivity中的onCreate
    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        //初始化SDK,在Activity中的onCreate中调用
        JSPlatformUtil.getInstance().init(activity);
    }

    //调用MainActivity中的onWindowFocusChanged
    public static void onWindowFocusChanged(boolean hasFocus) {

        // Code 20 goes to Unity on the first focus gain or resume after pay, whichever comes
        // first; clearing the flag keeps the other one from sending it again.
        if (JSPlatformUtil.getInstance().payProcessing && hasFocus) {
            Map map = new HashMap();
            map.put("code", 20);
            UniversalUtil.sendMessageToUnity(map);
            JSPlatformUtil.getInstance().payProcessing = false;
        }
    }

    //调用MainActivity中的onNewIntent
    public static void onNewIntent(Activity activity, Intent intent) {
        // These lifecycle methods only forward to LLSDK; the activity parameters some of them take
        // are not passed on.
        LLSDK.getInstance().onNewIntent(intent);
    }

    //调用MainActivity中的onActivityResult
    public static void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
        LLSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    //调用MainActivity中的onConfigurationChanged
    public static void onConfigurationChanged(Configuration configuration) {
        LLSDK.getInstance().onConfigurationChanged(configuration);
    }

    //调用MainActivity中的onRestart
    public static void onRestart(Activity activity) {
        LLSDK.getInstance().onRestart();
    }

    //调用MainActivity中的onStart
    public static void onStart(Activity activity) {
        LLSDK.getInstance().onStart();
    }

    //调用MainActivity中的onPause
    public static void onPause(Activity activity) {
        LLSDK.getInstance().onPause();
    }

    //调用MainActivity中的onResume
    public static void onResume(Activity activity) {
        LLSDK.getInstance().onResume();
        // Same code 20 report as onWindowFocusChanged, sent after LLSDK.onResume; whichever runs
        // first clears the flag.
        if (JSPlatformUtil.getInstance().payProcessing) {
            Map map = new HashMap();
            map.put("code", 20);
            UniversalUtil.sendMessageToUnity(map);
            JSPlatformUtil.getInstance().payProcessing = false;
        }
    }

    //调用MainActivity中的onStop
    public static void onStop(Activity activity) {
        LLSDK.getInstance().onStop();
    }

    //调用MainActivity中的onDestroy
    public static void onDestroy(Activity activity) {
        LLSDK.getInstance().onDestory();
    }
}
