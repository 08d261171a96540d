/*
 * Shows a help page from a fixed web address in a transparent WebView under a back-style title
 * bar. Each onResume reports the page start to NestAgent, installs a fresh WebChromeClient that
 * drives the loading indicator from load progress, enables JavaScript, clears the cache and
 * reloads the page; onPause reports the page end. Visibility changes reach the indicator through
 * HelpLoadingTask on the UI thread.
 */
package com.quasavex.wing.mvp.setting.pages;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.quasavex.nest.NestAgent;
import com.quasavex.tools.enumdefine.TitleBarType;
import com.quasavex.wing.R;
import com.quasavex.wing.mvp.BaseActivity;

public class HelpActivity extends BaseActivity {
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        setTitleBarWithRes(R.drawable.activity_fragment_main_bg_c, R.string.title_activity_help, TitleBarType.TYPE_BACK_NORMAL);
        this.webView = (WebView) findViewById(R.id.main_web_view);
        this.webView.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void onResume() {
        super.onResume();
        NestAgent.onResume(this);
        NestAgent.onPageStart("HelpActivity");
        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Every progress report shows the indicator and only exactly 100 hides it, so
                // reports of 40 then 100 end hidden.
                HelpActivity.this.showLoading(true);
                if (newProgress == 100) {
                    HelpActivity.this.showLoading(false);
                }
            }
        };
        this.webView.setWebChromeClient(wvcc);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.clearCache(true);
        this.webView.loadUrl("https://guide.vendor.example/app/help.html");
    }

    public void showLoading(boolean loading) {
        // Skips posting when the layout has no loading view, since setLoadingVisible calls
        // setVisibility on that lookup.
        if (findViewById(R.id.loading) != null) {
            runOnUiThread(HelpLoadingTask.create(this, loading));
        }
    }

    // Shows or hides the loading indicator; runs on the UI thread.
    static void setLoadingVisible(HelpActivity activity, boolean loading) {
        activity.findViewById(R.id.loading).setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        NestAgent.onPause(this);
        NestAgent.onPageEnd("HelpActivity");
    }
}
