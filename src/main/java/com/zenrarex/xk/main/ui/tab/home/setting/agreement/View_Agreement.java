/*
 * Shows a terms page in a WebView inside a titled body view. The constructor inflates the layout
 * and configures the WebView. Init resumes the WebView timers and starts a single page load. The
 * page client sends message 43 to the injected handler when the first page finishes, and hides the
 * loading indicator when later pages finish. The back key pauses the timers and navigates back,
 * unless a dialog or the loading indicator is showing. The timersPaused and pageLoaded flags carry
 * this state between Init, the page client and the key handler.
 */
package com.zenrarex.xk.main.ui.tab.home.setting.agreement;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.zenrarex.xk.commonlib.xkDebug;
import com.zenrarex.xk.commonlib.xkVerCheck;
import com.zenrarex.xk.commonlib.http.xkHttpClientSend;
import com.zenrarex.xk.main.ResourceManager;
import com.zenrarex.xk.main.ui.viewgroup.tab.xkTabTitle;
import com.zenrarex.xk.main.ui.viewgroup.titleview.xkTitleBody;
import com.zenrarex.xk.main.ui.xkViewManager;
import com.zenrarex.xk.main.xkMan;

@SuppressLint("NewApi")
public class View_Agreement extends xkTitleBody implements View.OnClickListener
{
    private Context context = null;
    private xkTabTitle titleView = null;

    private WebView webView = null;
    // Handler
    private Handler handler = null;

    /**
     * Starts true so that the first Init resumes the timers. Init sets it false, and leaving
     * through the back key sets it true again.
     */
    private boolean timersPaused = true;
    /**
     * Stays false until the first onPageFinished. Once it is true, Init loads nothing and later
     * finished pages hide the loading indicator.
     */
    private boolean pageLoaded = false;

    public View_Agreement(Context context, Handler handler)
    {
        super(context);

        this.context = context;
        this.handler = handler;

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated against this view without attaching it, then added explicitly as
        // its child.
        View view = inflater.inflate(ResourceManager.getInstance().getLayoutID(this.context, "view_web"), this, false);
        addView(view);

        this.webView = (WebView)ResourceManager.getInstance().findViewById(this.context, view, "wv_main");

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        setLayoutParams(lp);

        // This must run after webView is assigned, because configureWebView reads its settings.
        this.configureWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView()
    {
        WebSettings webSettings = this.webView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // EUC-KR is applied only to pages that declare no charset of their own.
        webSettings.setDefaultTextEncodingName("EUC-KR");
        webSettings.setSupportMultipleWindows(false);
        webSettings.setSaveFormData(false);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // The database and app cache paths are built from the package name under the app's private
        // data directory.
        webSettings.setDatabasePath("/data/data/" + xkMan.GetContext().getPackageName() + "/database");
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAppCacheEnabled(true);
        // The app cache is capped at 8 * 1024 * 1024 = 8,388,608 bytes, which is 8 MB.
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
        webSettings.setAppCachePath("/data/data/" + xkMan.GetContext().getPackageName() + "/cache");

        this.webView.setVerticalScrollbarOverlay(true);
        this.webView.setHorizontalScrollbarOverlay(true);

        // Android 3.0 이상에서의 줌 설정
        if (xkVerCheck.IsOS_EqualHigh(Build.VERSION_CODES.HONEYCOMB))
        {
            webSettings.setDisplayZoomControls(false);
        }

        //カスタムWebViewClientを作成し、WebViewClientを上書きにセットします
        this.webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                // onPageFinished can fire more than once, for example on later navigation. Only
                // the first call sends message 43; every later call hides the loading indicator.
                if (pageLoaded)
                {
                    xkViewManager.getInstance().ShowLoading(false);
                }
                else
                {
                    handler.sendEmptyMessage(43);
                    pageLoaded = true;
                }
            }
        });
    }

    @Override
    public void ResetBackground()
    {
    }

    @Override
    public void Init()
    {
        InputMethodManager imm = (InputMethodManager)this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden every time the view is shown, even when the page is already
        // loaded.
        imm.hideSoftInputFromWindow(this.getWindowToken(), 0);

        // The page is loaded at most once per instance of this view.
        if (this.pageLoaded) return;

        if (this.timersPaused)
        {
            //해당 시점에서 비로소 로드를 시작합니다.
            this.webView.resumeTimers();
            if (xkVerCheck.IsOS_EqualHigh(Build.VERSION_CODES.HONEYCOMB))
            {
                this.webView.onResume();
            }
            this.timersPaused = false;
        }
        // This view hides the loading indicator only from onPageFinished, after the first page.
        xkViewManager.getInstance().ShowLoading(true);

        //表示したいURLを指定
        xkDebug.d("Load Url : https://checkout.example/manager/WebView/Terms");
        // The address passes through xkHttpClientSend.ServerUrl before it is loaded.
        this.webView.loadUrl(xkHttpClientSend.ServerUrl("https://checkout.example/manager/WebView/Terms"));
    }

    @Override
    public void SetTitle(ViewGroup viewGroup)
    {
        // The title bar is built on the first call and reused on every later call.
        if (this.titleView == null)
        {
            this.titleView = new xkTabTitle(this.context);
            this.titleView.SetTitleText(ResourceManager.getInstance().getString(this.context, "Agreement"));
            this.titleView.GetTitleText().setOnClickListener(this);
            this.titleView.GetLeftButton().setBackgroundResource(ResourceManager.getInstance().getXmlId(this.context, "btn_bar_prev"));
            this.titleView.LeftButtonShow(true);
            this.titleView.GetLeftButton().setOnClickListener(this);
            this.titleView.RightButtonShow(true);
        }
        // The container is cleared so that only this title is shown in it.
        viewGroup.removeAllViews();
        viewGroup.addView(this.titleView);
        viewGroup.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Only the key release is handled, so back key presses pass straight to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
        {
            if (xkViewManager.getInstance().IsDialog())
            {
                xkViewManager.getInstance().HideDialog();
                // A visible dialog is closed without pausing the timers or leaving the view.
                return super.dispatchKeyEvent(event);
            }

            // While loading is shown, back is consumed and the view stays, with its timers running.
            if (xkViewManager.getInstance().IsLoading())
                return true;

            // Timers are paused only when the view is left.
            if (!this.timersPaused)
            {
                // pauseTimers applies to all WebViews in the process, not just this one.
                this.webView.pauseTimers();
                if (xkVerCheck.IsOS_EqualHigh(Build.VERSION_CODES.HONEYCOMB))
                {
                    this.webView.onPause();
                }
                this.timersPaused = true;
            }

            xkViewManager.getInstance().Back();
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v)
    {
        // Only a view whose id resolves to btn_Back navigates back. Clicks from any other id are
        // ignored.
        if (v.getId() == ResourceManager.getInstance().getViewID(this.context, "btn_Back"))
        {
            xkViewManager.getInstance().Back();
            return;
        }
    }
}
