/*
 * Sends the battery percentage to the game on each battery-changed broadcast. start registers the
 * one shared receiver and stop removes it, so calling stop without an earlier start makes
 * unregisterReceiver throw.
 */
package com.miletra.univeralsdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import java.util.HashMap;
import java.util.Map;

public class BatteryUtil extends BroadcastReceiver {

    private static final BatteryUtil instance = new BatteryUtil();

    public static BatteryUtil getInstance() {
        return instance;
    }

    public void start(Activity activity) {
        activity.registerReceiver(this, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public void stop(Activity activity) {
        activity.unregisterReceiver(this);
    }

    // 电量变化时把电量百分比发给unity
    @Override
    public void onReceive(Context context, Intent intent) {
        Map map = new HashMap();
        map.put("code", 31);
        // Multiplies before the integer divide, so level 40 on scale 50 gives 4000 / 50 = 80. An
        // absent level counts as 0 and an absent scale as 100.
        map.put("level", intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100));
        UniversalUtil.sendMessageToUnity(map);
    }
}
