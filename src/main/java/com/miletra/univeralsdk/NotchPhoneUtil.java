/*
 * Offers separate vendor checks for a screen cutout. It also pads a container view, when isNotch
 * is true, by the status bar height on the edge that is the device's natural top at the current
 * rotation.
 */
package com.miletra.univeralsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.SystemProperties;
import android.view.Surface;
import android.view.View;

public class NotchPhoneUtil {

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static boolean HasNotchVivo(Context context) {
        try {
            Class<?> feature = context.getClassLoader().loadClass("android.util.FtFeature");
            // Any reflection failure, such as the class not existing on this device, is caught and
            // read as no cutout.
            return (Boolean) feature.getMethod("isFeatureSupport", int.class).invoke(feature, 0x20);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean HasNotchOPPO(Context context) {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    public static boolean HasNotchXiaoMi() {
        return SystemProperties.getInt("ro.miui.notch", 0) == 1;
    }

    // 刘海屏时在刘海所在的一边留出状态栏高度, 否则不留
    public static void onConfigurationChanged(Activity activity, boolean isNotch, int type, View container) {
        int pad = 0;
        if (isNotch) {
            pad = activity.getResources().getDimensionPixelSize(
                    activity.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        }
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        // The arguments are left, top, right, bottom: rotation 0 pads the top, 90 the left, 270
        // the right and 180 the bottom. With isNotch false all four become 0, which clears earlier
        // padding.
        container.setPadding(rotation == Surface.ROTATION_90 ? pad : 0, rotation == Surface.ROTATION_0 ? pad : 0,
                rotation == Surface.ROTATION_270 ? pad : 0, rotation == Surface.ROTATION_180 ? pad : 0);
    }
}
