/*
 * Holds the path from Java to the game, where a map is turned into JSON and sent to the
 * H2EngineSDK object's OnAndroidMessage, plus a total-memory reader.
 */
package com.miletra.univeralsdk;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Map;

import org.json.JSONObject;

public class UniversalUtil {

    public static boolean hasGoToSetting = false;

    // 发送信息给unity
    public static void sendMessageToUnity(Map map) {
        UnityPlayer.UnitySendMessage("H2EngineSDK", "OnAndroidMessage", new JSONObject(map).toString());
    }

    // 设备内存总量(kB), 读自/proc/meminfo的MemTotal行
    public static long getMemTotal() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            // Reads only the first line: "MemTotal: 3903880 kB" becomes 3903880 once non-digits
            // are stripped.
            return Long.parseLong(reader.readLine().replaceAll("\\D", ""));
        } catch (IOException e) {
            return 0;
        }
    }
}
