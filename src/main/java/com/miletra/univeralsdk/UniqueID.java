/*
 * Supplies identifiers: a random UUID made once per install and kept in private preferences, the
 * Wi-Fi MAC as the system reports it, and the telephony device id when READ_PHONE_STATE is
 * granted.
 */
package com.miletra.univeralsdk;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class UniqueID {

    // 本次安装的唯一id, 首次生成后保存
    public static synchronized String get(Context context) {
        // Class-level synchronization keeps two first calls from each generating and storing a
        // different id.
        SharedPreferences prefs = context.getSharedPreferences("UniqueID", Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // commit writes synchronously, so the id is stored before it is returned; clearing app
            // data yields a new one.
            prefs.edit().putString("id", id).commit();
        }
        return id;
    }

    public static String getLocalMac(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi.getConnectionInfo().getMacAddress();
    }

    public static String getDeviceId(Context context) {
        if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
    }
}
