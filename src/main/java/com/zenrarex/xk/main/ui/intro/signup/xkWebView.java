package com.zenrarex.xk.main.ui.intro.signup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenrarex.xk.commonlib.http.xkHttpClientSend;

/**
 * A WebView with JavaScript that reports its page events to one OnWebEventListener, and loads the
 * service's pages from the server of the app's setting.
 */
public class xkWebView extends WebView {
    private OnWebEventListener listener;

    @SuppressLint("SetJavaScriptEnabled")
    public xkWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (listener != null) listener.OnPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (listener != null) listener.OnPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (listener != null && request.isForMainFrame()) {
                    listener.OnError(view, view.getUrl(), String.valueOf(error.getDescription()), request.getUrl().toString());
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                if (listener != null) {
                    listener.onSSLError(view, error.getUrl(), handler);
                } else {
                    handler.cancel();
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                if (listener == null) return false;
                listener.OnAlert(view, url, message, result);
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                if (listener == null) return false;
                listener.OnConfirm(view, url, message, result);
                return true;
            }
        });
    }

    public void SetEventListener(OnWebEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(xkHttpClientSend.ServerUrl(url));
    }
}
