/*
 * Copies the app's assets into its external files directory on a new thread, then sends the game a
 * code-30 message with a success flag. Top-level names that the system resources' assets also list
 * are skipped. copy recurses, treating an asset path that lists children as a folder and any other
 * path as a file to stream out.
 */
package com.miletra.univeralsdk;

import android.app.Activity;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileUtil {

    private static final String TAG = "FileUtil";

    // 子线程中把assets下的全部文件拷贝到游戏的数据目录, 完成后通知unity
    public static void copyAssets(final Activity activity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = true;
                try {
                    List<String> system = Arrays.asList(Resources.getSystem().getAssets().list(""));
                    for (String name : activity.getAssets().list("")) {
                        if (!system.contains(name)) {
                            copy(activity.getAssets(), name, new File(activity.getExternalFilesDir(null), name));
                        }
                    }
                } catch (IOException e) {
                    // Any IOException ends the whole walk; files already copied stay, and the game
                    // is told success false.
                    LogUtil.w(TAG, "拷贝assets失败: " + e);
                    success = false;
                }
                Map map = new HashMap();
                map.put("code", 30);
                map.put("success", success);
                UniversalUtil.sendMessageToUnity(map);
            }
        }).start();
    }

    private static void copy(AssetManager assets, String path, File target) throws IOException {
        String[] names = assets.list(path);
        if (names.length > 0) {
            target.mkdirs();
            for (String name : names) {
                copy(assets, path + "/" + name, new File(target, name));
            }
            return;
        }
        // Both streams close even when a read or write fails, and an existing target file is
        // overwritten.
        try (InputStream in = assets.open(path); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            // read gives -1 at end of stream; a 20000-byte asset goes out as 8192, 8192 and 3616
            // bytes.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
    }
}
