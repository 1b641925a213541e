package com.zenrarex.xk.main.ui.intro.signup;

import android.app.Activity;
import android.content.MutableContextWrapper;
import android.os.Bundle;
import android.view.ViewGroup;

/**
 * Shows the sign-up page that the login screen preloaded in webView. Back goes back a page, and
 * from the first page closes the screen.
 */
public class Activity_Regist extends Activity {
    /** Handed over by the login screen once the page has loaded. */
    public static xkWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (webView == null) {
            finish();
            return;
        }
        if (webView.getContext() instanceof MutableContextWrapper) {
            ((MutableContextWrapper) webView.getContext()).setBaseContext(this);
        }
        // The login screen's listener only waited for the first page; later pages and their
        // alerts stay with this screen's web view.
        webView.SetEventListener(null);
        if (webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        setContentView(webView);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (isFinishing() && webView != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
