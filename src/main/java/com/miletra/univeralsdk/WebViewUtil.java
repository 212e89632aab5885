/*
 * Shows a page in a full-screen dialog over the game; the dialog and WebView are built on the UI
 * thread, as Android views must be.
 */
package com.miletra.univeralsdk;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewUtil {

    // 在游戏上方全屏打开网页, 返回键关闭
    public static void OpenWebView(final Activity activity, final String url) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebView webView = new WebView(activity);
                // With a WebViewClient set, links load inside this WebView rather than opening a
                // browser.
                webView.setWebViewClient(new WebViewClient());
                webView.loadUrl(url);
                Dialog dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
                dialog.setContentView(webView);
                dialog.show();
            }
        });
    }
}
