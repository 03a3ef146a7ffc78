/*
 * Opens a WebView on a URL passed in the launch Intent and, when a script was given, runs it after
 * the first page load completes. loadPage builds the Intent. onCreate enables JavaScript, installs
 * a WebViewClient whose onPageFinished runs the script once, and then loads the URL. onDestroy
 * destroys the WebView.
 */
package com.belvarex.auto.guardianalliance.modules.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belvarex.auto.guardianalliance.BaseActivity;
import com.belvarex.auto.guardianalliance.R;

/**
 * Shows one web page. An optional script runs in the page once it has finished loading.
 */
public class WebViewActivity extends BaseActivity {
    private static final String TAG = "WebViewActivity";

    private static final String URL_KEY = "url";
    private static final String SCRIPT_KEY = "script";

    private WebView webView;
    /**
     * onPageFinished can fire more than once (redirects, frames); the script runs on the first.
     */
    private boolean isScriptRun = false;

    public static void loadPage(Context context, String url) {
        // A null script means nothing runs after the page loads.
        loadPage(context, url, null);
    }

    /**
     * Callers may pass the application context, so the page opens as a new task.
     */
    public static void loadPage(Context context, String url, String script) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(URL_KEY, url);
        intent.putExtra(SCRIPT_KEY, script);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        // Final so the anonymous client can capture it; it is read once, before any page loads.
        final String script = getIntent().getStringExtra(SCRIPT_KEY);

        webView = findViewById(R.id.web_view);
        // Needed both for the page's own scripts and for evaluateJavascript to take effect.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // With no script, or once it has run, later page loads are left alone. The flag
                // belongs to this instance, so a recreated activity runs the script again.
                if (script == null || isScriptRun) {
                    return;
                }
                isScriptRun = true;
                Log.d(TAG, "页面加载完成，执行脚本");
                // Runs the script in the current page; the null callback discards its result.
                view.evaluateJavascript(script, null);
            }
        });
        // Loaded only after the client is installed, so onPageFinished is sure to see the first
        // load.
        webView.loadUrl(getIntent().getStringExtra(URL_KEY));
    }

    @Override
    protected void onDestroy() {
        // Destroyed before super.onDestroy, so the WebView's resources are released while the
        // activity still exists.
        webView.destroy();
        super.onDestroy();
    }
}
