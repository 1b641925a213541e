/*
 * Shows one day's report as a web page under a title bar, and lets the user pick another date from
 * a calendar dialog. The constructor inflates the layout and configures the WebView. Init starts
 * the first load. SetTitle must run before any page finishes, because onPageFinished writes into
 * the title. The first finished page notifies the owner's handler and reveals the view. Each later
 * load, started from the calendar, refreshes the title and closes the loading indicator.
 */
package com.zenrarex.xk.main.ui.tab.home.dailyreport;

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
import com.zenrarex.xk.commonui.calendar.xkCalendarView;
import com.zenrarex.xk.commonlib.http.xkHttpClientSend;
import com.zenrarex.xk.main.ResourceManager;
import com.zenrarex.xk.main.ui.viewgroup.tab.xkTabTitle;
import com.zenrarex.xk.main.ui.viewgroup.titleview.xkTitleBody;
import com.zenrarex.xk.main.ui.xkViewManager;
import com.zenrarex.xk.main.ui.xkWinManDialog;
import com.zenrarex.xk.main.xkInfo;
import com.zenrarex.xk.main.xkMan;

/** 일일보고서 문서보기 화면 */
@SuppressLint("NewApi")
public class View_DailyReport extends xkTitleBody implements View.OnClickListener {
	// 멤버 인스턴스
	private Context						context				= null ;		// 콘텍스트
	private xkTabTitle					tabTitle			= null ;		// 타이틀 뷰
	private String						date				= null ;		// 검색 날짜
	private WebView						webView				= null ;		// 웹뷰
	private Handler						handler				= null ;		// 데이터갱신 핸들러
	/**
	 * Starts true, so the first Init resumes the timers. Init clears it and the back-key path sets
	 * it again, so pause and resume calls stay paired.
	 */
	private boolean						timersPaused		= true ;		// 웹뷰 타이머 정지 상태
	/**
	 * Set once the first page finishes. After that, Init returns early and onPageFinished treats
	 * every finish as a date change.
	 */
	private boolean						pageLoaded			= false ;		// 페이지 로딩 상태값
	private xkCalendarView				calendarView		= null ;		// 월 달력 선택 뷰
	private xkWinManDialog				calendarDialog		= null ;		// 범위 달력 선택창
	
	/** 생성자 */
	public View_DailyReport(Context context, Handler handler, String date) {
		super(context) ;
		// 멤버 인스턴스 초기화
		this.context = context ;
		this.handler = handler ;
		this.date = date ;
		
		// 웹뷰 레이아웃 생성
		LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) ;
		View rootView = inflater.inflate(ResourceManager.getInstance().getLayoutID(this.context, "view_web"), this, false) ;
		this.addView(rootView) ;
		
		webView = (WebView)ResourceManager.getInstance().findViewById(this.context, rootView, "wv_main") ;

		// 루트 선형 레이아웃 설정
		setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)) ;
		
		// 웹뷰 설정
		setupWebView() ;
	}
	
	@SuppressLint("SetJavaScriptEnabled") private void setupWebView() {
		WebSettings webSettings = webView.getSettings() ;
		webSettings.setJavaScriptEnabled(true) ;
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true) ;
		webSettings.setLoadWithOverviewMode(true) ;
		webSettings.setUseWideViewPort(true) ;
		webSettings.setSupportZoom(true) ;
		webSettings.setBuiltInZoomControls(true) ;	
		webSettings.setDefaultTextEncodingName("EUC-KR") ;
		webSettings.setSupportMultipleWindows(false) ;
		webSettings.setSaveFormData(false) ;
		webSettings.setPluginState(WebSettings.PluginState.ON) ;
		webSettings.setDomStorageEnabled(true) ;
		webSettings.setDatabaseEnabled(true) ;
		// The database and app cache paths sit under the app's private data folder, built from the
		// package name of the shared context.
		webSettings.setDatabasePath("/data/data/" + xkMan.GetContext().getPackageName() + "/database") ;
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT) ;
		webSettings.setAppCacheEnabled(true) ;
		// Caps the application cache at 8 × 1024 × 1024 = 8,388,608 bytes.
		webSettings.setAppCacheMaxSize(8 * 1024 * 1024) ;
		webSettings.setAppCachePath("/data/data/" + xkMan.GetContext().getPackageName() + "/cache") ;
		webView.setVerticalScrollbarOverlay(true) ;
		webView.setHorizontalScrollbarOverlay(true) ;
		
		// setDisplayZoomControls exists from API 11 on. On those versions the on-screen zoom
		// buttons are hidden while pinch zoom stays enabled.
		if(xkVerCheck.IsOS_EqualHigh(Build.VERSION_CODES.HONEYCOMB)) {
			webSettings.setDisplayZoomControls(false) ;
		}
		
		// Kept hidden until 500 ms after the first page finishes. Later loads do not hide it
		// again.
		webView.setVisibility(View.INVISIBLE) ;
		webView.setWebViewClient(new WebViewClient() {
			@Override public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url) ;
				// A later finish comes from a calendar choice. The title is redrawn from the new
				// date with hyphens turned to dots, and the loading indicator that the choice
				// opened is closed.
				if(pageLoaded) {
					tabTitle.SetTitleText(date.replace("-", ".")) ;
					xkViewManager.getInstance().ShowLoading(false) ;
				} else {
					// This branch runs on the first finish only. The handler given to the
					// constructor is told, the flag is set so this branch never runs again, and
					// the view is made visible after a delay posted on that handler.
					handler.sendEmptyMessage(44) ;
					pageLoaded = true ;
					handler.postDelayed(new Runnable() {
						public void run() { webView.setVisibility(View.VISIBLE) ; } }, 500) ;
				}
			}
		}) ;
	}
	
	/** 루트뷰 초기화 */
	@Override public void Init() {
		// 키보드 숨김 후 웹뷰 로딩
		InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE) ;
		// The keyboard is hidden on every Init, even when the page is already loaded and the
		// method returns next.
		imm.hideSoftInputFromWindow(getWindowToken(), 0) ;
		
		if(pageLoaded) return ;
				
		// pauseTimers stops layout, parsing and JavaScript timers for every WebView in the
		// process, so they are resumed before loading. onResume is called only from API 11 on.
		if(timersPaused) {
			webView.resumeTimers() ;
			if(xkVerCheck.IsOS_EqualHigh(Build.VERSION_CODES.HONEYCOMB)) webView.onResume() ;
			timersPaused = false ;
		}
		
		xkViewManager.getInstance().ShowLoading(true) ;
		
		xkDebug.d("Load Url : https://checkout.vendor.example/mobile/report"
				+ String.format("?product=%s&serial=%s&date=%s", xkInfo.GetProduct(), xkInfo.GetSerial(), date)) ;
		// The query carries the product, the serial and the current date string, the same address
		// logged just above.
		webView.loadUrl(xkHttpClientSend.ServerUrl("https://checkout.vendor.example/mobile/report"
				+ String.format("?product=%s&serial=%s&date=%s", xkInfo.GetProduct(), xkInfo.GetSerial(), date))) ;
	}
	
	/** 타이틀 설정 */
	public void SetTitle(ViewGroup baseViewGroup) {
		// The title bar is built once and reused, so its listeners are attached only on the first
		// call.
		if(tabTitle == null) {
			tabTitle = new xkTabTitle(context) ; 			// 타이틀 뷰
			tabTitle.SetTitleText(date.replace("-", ".")) ;
			tabTitle.GetTitleText().setOnClickListener(this) ;
			
			tabTitle.GetLeftButton().setBackgroundResource(ResourceManager.getInstance().getXmlId(context, "btn_bar_prev")) ;
			tabTitle.LeftButtonShow(true) ;
			tabTitle.GetLeftButton().setOnClickListener(this) ;
			tabTitle.RightButtonShow(true) ;
			tabTitle.GetArrowButton().setOnClickListener(this) ;
			tabTitle.ArrowButtonShow(true) ;
		}
		baseViewGroup.removeAllViews() ;
		baseViewGroup.addView(tabTitle) ;
		baseViewGroup.setVisibility(View.VISIBLE) ;
	}
	
	@Override public void ResetBackground() {
	}
	
	/** 이벤트 핸들러 */
	@Override public boolean dispatchKeyEvent(KeyEvent event) {
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if(event.getAction() == KeyEvent.ACTION_UP) {
				// With a dialog open, back only closes it and the event is passed on. The screen
				// is not left.
				if(xkViewManager.getInstance().IsDialog()) {
					xkViewManager.getInstance().HideDialog() ;
					return super.dispatchKeyEvent(event) ;
				}
				// While loading, back is consumed and Back() is not called; the screen stays with
				// its timers running.
				if(xkViewManager.getInstance().IsLoading()) return true ;
				
				// Timers are paused only when the screen is left.
				if(!timersPaused) {
					// pauseTimers affects every WebView in the process, not only this one.
					webView.pauseTimers() ;
					if(xkVerCheck.IsOS_EqualHigh(Build.VERSION_CODES.HONEYCOMB)) webView.onPause() ;
					timersPaused = true ;
				}
				xkViewManager.getInstance().Back() ;
			}
		}
		return super.dispatchKeyEvent(event) ;
	}

	@Override public void onClick(View clickedView) {
		int nClickedViewID = clickedView.getId() ;
		if(nClickedViewID == ResourceManager.getInstance().getViewID(context, "btn_Back")) { xkViewManager.getInstance().Back() ;
		} else if(nClickedViewID == ResourceManager.getInstance().getViewID(context, "btn_Arrow")
				|| nClickedViewID == ResourceManager.getInstance().getViewID(context, "tv_Title")) { // Calendar 아이콘
			// The arrow points up while the calendar is open, and both dialog buttons set it back
			// to down.
			tabTitle.GetArrowButton().setImageResource(ResourceManager.getInstance().getXmlId(context, "btn_arrow_up")) ;
			
			// The date is split at its first and last hyphen. With hyphens at indexes 4 and 7, the
			// year is characters 0–3, the month 5–6 and the day 8 onward. A value without two
			// hyphens makes parseInt throw.
			int nIndex1 = date.indexOf("-") ;
			int nIndex2 = date.lastIndexOf("-") ;
			
			int nYear = Integer.parseInt(date.substring(0, nIndex1)) ;
			int nMonth = Integer.parseInt(date.substring(nIndex1 + 1, nIndex2)) ;
			int nDay = Integer.parseInt(date.substring(nIndex2 + 1)) ;
			
			calendarView = new xkCalendarView(context, nYear, nMonth, nDay) ;				// 달력 뷰
			calendarDialog = new xkWinManDialog(context) 									// 달력선택창
			.SetTitle(ResourceManager.getInstance().getString(context, "LatestTwoMonth"))
			.SetView(calendarView)
			.SetPositiveButton(ResourceManager.getInstance().getString(context, "OK"), new View.OnClickListener() {
				@Override public void onClick(View v) {
					xkViewManager.getInstance().HideDialog() ;
					
					tabTitle.GetArrowButton().setImageResource(ResourceManager.getInstance().getXmlId(context, "btn_arrow_down")) ;
					// The new date is rebuilt as year, hyphen, month, hyphen, day, with the month
					// passed through the two-digit format resource. It becomes the date used for
					// the next title and load.
					date = String.valueOf(calendarView.GetSelectedYear()) + "-"
							+ String.format(ResourceManager.getInstance().getString(context, "formatTwoDecimal"), calendarView.GetSelectedMonth()) + "-"
							+ String.format(ResourceManager.getInstance().getString(context, "formatTwoDecimal", calendarView.GetSelectedDay())) ;
			
					// Because pageLoaded is already true, this load's finish takes the
					// title-refresh branch.
					webView.loadUrl(xkHttpClientSend.ServerUrl("https://checkout.vendor.example/mobile/report" + String.format("?product=%s&serial=%s&date=%s", xkInfo.GetProduct(), xkInfo.GetSerial(), date))) ;
					xkViewManager.getInstance().ShowLoading(true) ;
				}
			}).SetNegativeButton(ResourceManager.getInstance().getString(context, "CANCEL"), new View.OnClickListener() {
				@Override public void onClick(View v) {
					tabTitle.GetArrowButton().setImageResource(ResourceManager.getInstance().getXmlId(context, "btn_arrow_down")) ;
					xkViewManager.getInstance().HideDialog() ;
				}
			}) ;
			xkViewManager.getInstance().ShowDialog(calendarDialog) ;
		}
	}
}
