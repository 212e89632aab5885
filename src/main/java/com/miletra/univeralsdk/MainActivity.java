/*
 * Hosts the Unity player inside its own layout, applies notch adjustments to the main container
 * and forwards its lifecycle callbacks to H2EngineSDK. On create it checks the device brand to
 * pick a notch flag and type, puts the Unity view into a frame layout and initialises the payment
 * platform through H2EngineSDK.onCreate. Each resume re-checks the storage permissions and, if
 * either is missing, shows a blocking dialog that either opens the app's settings page or closes
 * the activity.
 */
package com.miletra.univeralsdk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.PermissionChecker;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity {

    private static final String TAG = "MainActivity";
    /**
     * Static flag, true between onResume and onStop, so other classes can read it without an
     * activity reference.
     */
    public static boolean isForeground = false;

    private RelativeLayout m_MainContainer;
    private boolean isNotch = false;//是否是刘海屏
    /**
     * Stays 0 unless a brand check below sets it to 1, 3 or 4; it is passed with isNotch to
     * NotchPhoneUtil on create and on each configuration change.
     */
    private int mType;//是哪个厂商生产的异形屏

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i(TAG, "onCreate");
        LogUtil.init(this, true);

        setContentView(R.layout.activity_main);
        m_MainContainer = findViewById(R.id.main_container) ;

        /*
          开启异形屏适配
         */
        String brand = NotchPhoneUtil.getDeviceBrand();
        // Brand matches are case-insensitive substring checks; one brand group is left with
        // isNotch false and mType 0, the same as any brand that is not recognised.
        if (brand.toUpperCase().contains("VIVO")) {
            // 判断vivo是否有刘海
            isNotch = NotchPhoneUtil.HasNotchVivo(this);
            mType = 1;
        } else if (brand.toUpperCase().contains("HUAWEI") || brand.toUpperCase().contains("HONOR")) {
            // 华为、荣耀不做处理
        } else if (brand.toUpperCase().contains("OPPO")) {
            // 判断是否有刘海
            isNotch = NotchPhoneUtil.HasNotchOPPO(this);
            mType = 3;
        } else if (brand.toUpperCase().contains("XIAOMI")) {
            // 判断是否有刘海
            isNotch = NotchPhoneUtil.HasNotchXiaoMi();
            mType = 4;
        }
        // Applied even when no notch was found, with the defaults false and 0.
        NotchPhoneUtil.onConfigurationChanged(this,isNotch,mType,m_MainContainer);

        FrameLayout unityView = findViewById(R.id.unity_view);
        // mUnityPlayer is inherited from UnityPlayerActivity; its view is added to the layout's
        // frame after the notch adjustment.
        unityView.addView(mUnityPlayer.getView());

        //初始化SDK,在Activity中的onCreate中调用
        H2EngineSDK.onCreate(this, savedInstanceState);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        H2EngineSDK.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        H2EngineSDK.onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded to the SDK before super, unlike onNewIntent, which calls super first.
        H2EngineSDK.onActivityResult(requestCode, resultCode, data, this);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        //重新适配异形屏
        NotchPhoneUtil.onConfigurationChanged(this, isNotch, mType, m_MainContainer);
        H2EngineSDK.onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onStart() {
        H2EngineSDK.onStart(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        isForeground = false;
        H2EngineSDK.onStop(this);
        super.onStop();
    }

    @Override
    protected void onResume() {
        // Set before the SDK resume, so isForeground is already true while a pending payment
        // result is sent to Unity.
        isForeground = true;
        H2EngineSDK.onResume(this);
        super.onResume();
        // Both storage permissions must be granted. This check runs on every resume, so coming
        // back from the settings screen without granting them shows the dialog again.
        if (PermissionChecker.checkPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE"
                , android.os.Process.myPid(), android.os.Process.myUid(), this.getPackageName()) == PackageManager.PERMISSION_GRANTED
                && PermissionChecker.checkPermission(this, "android.permission.READ_EXTERNAL_STORAGE"
                , android.os.Process.myPid(), android.os.Process.myUid(), this.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            //已有权限
        } else {
            // The dialog can't be cancelled by back or outside taps; the only ways out are the
            // settings page or finishing the activity.
            new AlertDialog.Builder(this).setMessage("应用没有存储读取权限,点击确定至设置中开启,否则无法继续游戏.").setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // hasGoToSetting is set before leaving; the settings page opens this package's
                    // app details as a new task.
                    UniversalUtil.hasGoToSetting = true;
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivity(intent);
                }
            }).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }).show();
        }
    }

    @Override
    protected void onPause() {
        H2EngineSDK.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        H2EngineSDK.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        H2EngineSDK.onRestart(this);
        super.onRestart();
    }


}
