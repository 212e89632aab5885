/*
 * Passes the game's account, payment and role calls through to the LLSDK singleton. Login reports
 * its callback result to the game as a code-21 message, and logout sends code 22 as soon as the
 * SDK call returns. pay only logs whether the SDK answered paid.
 */
package com.miletra.univeralsdk;

import android.app.Activity;

import com.linglei.sdk.openapi.LLSDK;

import java.util.HashMap;
import java.util.Map;

public class JSPlatformUtil {

    private static final String TAG = "JSPlatformUtil";
    private static final JSPlatformUtil instance = new JSPlatformUtil();
    public boolean payProcessing = false;

    public static JSPlatformUtil getInstance() {
        return instance;
    }

    public void init(Activity activity) {
        LLSDK.getInstance().init(activity);
    }

    // 登录结果发给unity
    public void login(Activity activity) {
        // The message carries success, uid and token exactly as the SDK's callback gives them.
        LLSDK.getInstance().login(activity, new LLSDK.LoginCallback() {
            @Override
            public void onLogin(boolean success, String uid, String token) {
                Map map = new HashMap();
                map.put("code", 21);
                map.put("success", success);
                map.put("uid", uid);
                map.put("token", token);
                UniversalUtil.sendMessageToUnity(map);
            }
        });
    }

    public void logout(Activity activity) {
        LLSDK.getInstance().logout(activity);
        Map map = new HashMap();
        map.put("code", 22);
        UniversalUtil.sendMessageToUnity(map);
    }

    public void pay(Activity activity, String orderId, int amount, String title, String ext) {
        // The boolean result only goes to the log; no message is sent to the game from here.
        boolean paid = LLSDK.getInstance().pay(activity, orderId, amount, title, ext);
        LogUtil.i(TAG, "支付 " + orderId + (paid ? " 已支付" : " 未支付"));
    }

    public void enterWorld(Activity activity, String roleId, String serverId, String roleName, String level, String vipLevel, String money) {
        LLSDK.getInstance().enterWorld(activity, roleId, serverId, roleName, level, vipLevel, money);
    }
}
