package com.zenrarex.xk.main.ui.intro.signup;

import android.graphics.Bitmap;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

/**
 * What an xkWebView tells its owner about the page it loads.
 */
public interface OnWebEventListener {
    void OnPageStarted(WebView view, String url, Bitmap icon);

    void OnPageFinished(WebView view, String url);

    /** The owner confirms or cancels result. */
    void OnAlert(WebView view, String url, String message, JsResult result);

    void OnConfirm(WebView view, String url, String message, JsResult result);

    void OnError(WebView view, String url, String message, String errorURL);

    /** The owner proceeds or cancels handler. */
    void onSSLError(WebView view, String url, SslErrorHandler handler);
}
