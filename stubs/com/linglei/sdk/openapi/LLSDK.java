// Stand-in for the platform's sign-in and billing SDK, which can't be had here: it signs in with an account
// that it makes on this machine, answers every payment unpaid, and prints what the game hands the platform.
package com.linglei.sdk.openapi;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import java.util.UUID;

public class LLSDK {

    public interface LoginCallback {
        void onLogin(boolean success, String uid, String token);
    }

    private static final LLSDK instance = new LLSDK();
    public static boolean paid = false; // set only by a test's own call

    public static LLSDK getInstance() {
        return instance;
    }

    public void init(Activity activity) {
    }

    public void login(Activity activity, LoginCallback callback) {
        System.out.println("LLSDK login");
        callback.onLogin(true, UUID.randomUUID().toString(), UUID.randomUUID().toString());
    }

    public void logout(Activity activity) {
    }

    public boolean pay(Activity activity, String orderId, int amount, String title, String ext) {
        System.out.println("LLSDK pay " + orderId + " " + amount + " " + title + " " + ext);
        return paid;
    }

    public void enterWorld(Activity activity, String roleId, String serverId, String roleName, String level, String vipLevel, String money) {
        System.out.println("LLSDK enterWorld " + roleId + " " + serverId + " " + roleName + " " + level + " " + vipLevel + " " + money);
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Configuration configuration) {
    }

    public void onRestart() {
    }

    public void onStart() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onDestory() {
    }
}
