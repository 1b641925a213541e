/*
 * Runs the app's entry and login screen. On start, routeIntent either forwards the launch to
 * another screen and finishes, or lets initialize build the login form. A login, typed or
 * automatic, runs on a worker thread: it fetches carriers, then products, and posts either an
 * error string (what 0) or a Bundle of parsed lists (what 1) to the shared handler. handleMessage
 * then shows the error or opens the product-setting screen. Mode 1 or 2 from the application
 * chooses which login request and which intro view are used, and sign-up preloads a web page
 * before opening the registration screen.
 */
package com.zenrarex.xk.main.ui.intro;

import android.app.Activity;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.zenrarex.xk.commonlib.handler.OnHandlerMessage;
import com.zenrarex.xk.commonlib.handler.xkHandler;
import com.zenrarex.xk.commonlib.http.xkhttpSend;
import com.zenrarex.xk.commonlib.monitor.TopPackageMonitorManager;
import com.zenrarex.xk.commonlib.service.xkAccessibilityService;
import com.zenrarex.xk.commonlib.xkUtil;
import com.zenrarex.xk.commonui.fonts.CButton;
import com.zenrarex.xk.commonui.fonts.CEditText;
import com.zenrarex.xk.devicemanager.xkDeviceManager;
import com.zenrarex.xk.main.NetworkUtil;
import com.zenrarex.xk.main.ResourceManager;
import com.zenrarex.xk.main.service.xkService;
import com.zenrarex.xk.main.ui.Activity_CheckOverlayPermission;
import com.zenrarex.xk.main.ui.intro.signup.Activity_Regist;
import com.zenrarex.xk.main.ui.intro.signup.OnWebEventListener;
import com.zenrarex.xk.main.ui.intro.signup.xkWebView;
import com.zenrarex.xk.main.ui.permission.RequestSystemPermissionActivity;
import com.zenrarex.xk.main.ui.permission.RequestPermissionActivity;
import com.zenrarex.xk.main.ui.xkIntroUI;
import com.zenrarex.xk.main.ui.xkIntroUI_Ahn;
import com.zenrarex.xk.main.ui.xkProgress;
import com.zenrarex.xk.main.xkInfo;
import com.zenrarex.xk.main.xkMan;
import com.zenrarex.xk.main.xkstruct.ProductData;
import com.zenrarex.xk.main.xkstruct.TelecomData;
import com.zenrarex.xk.retrofit.CheckoutAPI;
import com.zenrarex.xk.retrofit.CheckoutAPIResponse;
import com.zenrarex.xk.retrofit.response.CarrierResponse;
import com.zenrarex.xk.retrofit.response.LoginResponse;
import com.zenrarex.xk.store.StoreUtil;
import com.zenrarex.xkmonitor.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class Activity_Intro extends Activity implements View.OnClickListener, OnHandlerMessage, Activity_IntroImpl {

	private RelativeLayout rootLayout = null;
	private CEditText idEdit = null;
	private CEditText pwEdit = null;
	private CButton loginButton = null;
	private LinearLayout signUpLayout = null;

	/**
	 * Shared by both login threads and the intro view: what 0 carries an error string, what 1 a
	 * Bundle, and what 6 is handled only when no auto login is running.
	 */
	private xkHandler handler = new xkHandler(this);
	private xkProgress progress = null;
	
	/**
	 * Written on the UI thread and read by the worker threads. While it is true, every result
	 * message is delayed by 3 * 600 = 1800 ms.
	 */
	private boolean autoLogin = false;

	/**
	 * Set to false once the sign-up page starts loading and back to true when it finishes, so a
	 * second tap cannot start another load in between.
	 */
	private boolean signUpReady = true;
	
	/**
	 * Static so the loaded view can be passed to Activity_Regist through its own static field,
	 * because a WebView cannot go into an Intent.
	 */
	private static xkWebView webView;

	/**
	 * Keeps the last "Type" extra read by routeIntent, which may be null when the extra is absent.
	 */
	private String type = "";

	/**
	 * These getters are what requestPartnerLogin's worker thread uses to reach the views, handler,
	 * progress and auto-login flag.
	 */
	protected EditText getIdEdit() { return this.idEdit; }
	protected EditText getPwEdit() { return this.pwEdit; }
	protected Handler getHandler() { return this.handler; }
	protected xkProgress getProgress() { return this.progress; }
	protected boolean isAutoLogin() { return this.autoLogin; }

	/**
	 * Returns true when this activity has already called finish and handed off to another screen,
	 * so the caller must stop setting up the login form. It returns false only for an unregistered
	 * install with no routed "Type".
	 */
	private boolean routeIntent(Intent intent) {
		type = intent.getStringExtra("Type");
		// Removing the extra means a later re-read of this same intent will not route to the same
		// target again.
		intent.removeExtra("Type");
		if ("TimeLine".equalsIgnoreCase(type)) {
			Activity_CheckOverlayPermission.showIntro(this, "TimeLine");
			finish();
			return true;
		}
		else if ("LocationRequest".equalsIgnoreCase(type)) {
			Activity_CheckOverlayPermission.showIntro(this, "LocationRequest");
			finish();
			return true;
		}
		else if (xkInfo.IsRegist() == true) {
			System.gc();

			Intent serviceIntent = new Intent(xkMan.GetContext(), getXKServiceCls());
			xkUtil.startService(this, serviceIntent);

			xkDeviceManager deviceManager = xkDeviceManager.GetInstance(this, null);
			
			// The grants checked depend on the API level. The license and device admin are always
			// checked, accessibility from Jelly Bean up, and usage-stats access from Lollipop up,
			// but only where the device has a usage stats manager. Any missing grant sets result
			// to true.
			boolean result = false;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && TopPackageMonitorManager.hasUsageStatsManager(this)) {
					result = (!xkInfo.IsLicense() || !deviceManager.IsAdmin() || !xkAccessibilityService.IsAccessibilityEnabled() || !TopPackageMonitorManager.canGetUsageStats(this));
				} else {
					result = (!xkInfo.IsLicense() || !deviceManager.IsAdmin() || !xkAccessibilityService.IsAccessibilityEnabled());
				}
			} else {
				result = (!xkInfo.IsLicense() || !deviceManager.IsAdmin());
			}
			
			if (result) {
				Intent check = new Intent(this, getActivityFuncCheckCls());
				// CLEAR_TOP with NEW_TASK starts the permission screen on top of a cleared stack.
				// The two extras tell it why it was opened.
				check.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				check.putExtra("Type", "BlockInvalidation");
				check.putExtra("IncapacitateType", "Gone");
				startActivity(check);
				finish();
				return true;
			}
			
			Activity_CheckOverlayPermission.showIntro(this);
			finish();
			return true;
		}
		return false;
	}
	
	private void initialize() {
		// Nothing below may run after routing, because the activity is already finishing and its
		// views would be set up for no use.
		if (routeIntent(getIntent()) == true) {
			return;
		}
		
		//region 화면세팅
		rootLayout = (RelativeLayout) 	ResourceManager.getInstance().findViewById(this, "rl_root");
		rootLayout.getRootView().setBackgroundResource(ResourceManager.getInstance().getDrawbleResID(this, "login_bg"));

		idEdit = 		(CEditText) 	ResourceManager.getInstance().findViewById(this, "edt_ID");
		pwEdit = 		(CEditText) 	ResourceManager.getInstance().findViewById(this, "edt_PW");
		loginButton = 	(CButton)		ResourceManager.getInstance().findViewById(this, "btn_Login");
		signUpLayout =	(LinearLayout)	ResourceManager.getInstance().findViewById(this, "ll_SignUp");

		// Only modes 1 and 2 start an intro animation. Any other mode leaves the intro view
		// untouched.
		switch (((xkMan)getApplication()).getMode()) {
			case 1:
				{
					xkIntroUI introUI = (xkIntroUI) ResourceManager.getInstance().findViewById(this, "ll_Intro");
					introUI.SetHandler(this.handler);
					introUI.StartAnimation();
				}
				break;

			case 2:
				{
					xkIntroUI_Ahn partnerIntroUI = (xkIntroUI_Ahn) ResourceManager.getInstance().findViewById(this, "ll_Intro");
					partnerIntroUI.SetHandler(this.handler);
					partnerIntroUI.StartAnimation();
				}
				break;
		}

		idEdit.setOnEditorActionListener(editorActionListener);
		pwEdit.setOnEditorActionListener(editorActionListener);
		loginButton.setOnClickListener(this);

		// Sign-up is only wired in mode 1, so in other modes tapping the sign-up area does
		// nothing.
		if (((xkMan)getApplication()).getMode() == 1) {
			signUpLayout.setOnClickListener(this);
		}
		//endregion

		progress = new xkProgress(this);

		// Registered by class name with a weak reference, and removed again in onDestroy.
		xkMan.AddActivityStack(Activity_Intro.class.getName(), new WeakReference<Object>(this));
		// Sessions younger than three minutes log in again automatically
		if (xkInfo.GetSession() + 60 * 3 >= xkMan.timeManager.GetTimeForServer()) {
			// The stored credentials are put into the fields because handleMessage reads the id
			// and password back from these fields when it saves them after a successful login.
			idEdit.setText(xkInfo.GetUserID());
			pwEdit.setText(xkInfo.GetUserPW());

			autoLogin = true;
			switch (((xkMan)getApplication()).getMode()) {
				case 1:
					this.requestLogin(xkInfo.GetUserID(), xkInfo.GetUserPW());
					break;

				case 2:
					this.requestPartnerLogin(xkInfo.GetUserID(), xkInfo.GetUserPW());
					break;

				default:
					this.requestLogin(xkInfo.GetUserID(), xkInfo.GetUserPW());
					break;
			}
			xkInfo.SetSession(0);
		} else {
			xkInfo.SetSession(0);
		}
	}
		
	/**
	 * On the ID field, the editor action moves focus to the password field. On the password field
	 * it submits the form using the same mode choice as the login button. Other views return false
	 * so the default action still runs.
	 */
	private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
			int tid = textView.getId();
			
			if (tid == ResourceManager.getInstance().getViewID(Activity_Intro.this, "edt_ID")) {
				pwEdit.requestFocus();
				return true;
			} else if (tid == ResourceManager.getInstance().getViewID(Activity_Intro.this, "edt_PW")) {
				switch (((xkMan)getApplication()).getMode()) {
					case 1:
						requestLogin(idEdit.getText().toString(), pwEdit.getText().toString());
						break;

					case 2:
						requestPartnerLogin(idEdit.getText().toString(), pwEdit.getText().toString());
						break;

					default:
						requestLogin(idEdit.getText().toString(), pwEdit.getText().toString());
				}
				return true;
			}
			return false;			
		}
	};
	
	/**
	 * Checks its input on the UI thread, then does its network work on a new thread. Results
	 * always come back through the handler, never by touching views directly. A blank ID (after
	 * trimming) or blank password shows a toast and focuses that field without showing the
	 * progress dialog.
	 */
	protected void requestLogin(String id, String pw) {
		if (id.trim().equalsIgnoreCase("")) {
			xkUtil.ShowToast(ResourceManager.getInstance().getString(this, "EnterID"));
			idEdit.requestFocusFromTouch();
			return;
		}
		
		if (pw.trim().equalsIgnoreCase("")) {
			xkUtil.ShowToast(ResourceManager.getInstance().getString(this, "EnterPW"));
			pwEdit.requestFocus();
			return;
		}
		progress.show();

		// The credentials are copied into final locals so the anonymous Runnable can capture them.
		final String _id = id;
		final String _pw = pw;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String error = null;

				List<CarrierResponse.Carrier> carriers = new ArrayList<>();
				try {
					Response<CarrierResponse> response = CheckoutAPI.getCarrier().execute();
					if (!response.isSuccessful()) {
						error = response.errorBody().string();
					} else {
						CarrierResponse carrierResponse = response.body();
						if (!carrierResponse.isSuccess()) {
							error = carrierResponse.message;
						} else {
							List<CarrierResponse.Carrier> corpusCarriers = carrierResponse.getCarrier();
							if (corpusCarriers != null) {
								carriers.addAll(corpusCarriers);
							}
						}
					}
				} catch (Exception e) {
					error = e.getMessage();
				}

				if (error != null) {
					Message msg = handler.obtainMessage();
					msg.what = 0;
					msg.obj = error;
					if (autoLogin == true) {
						// The same 1800 ms delay is used for every result during auto login.
						handler.sendMessageDelayed(msg, (3 * 600));
					} else {
						handler.sendMessage(msg);
					}
					return;
				}

				List<TelecomData> telecomDataList = new ArrayList<>();
				for(CarrierResponse.Carrier carrier : carriers) {
					String no = carrier.getCarrier();
					// Missing carrier fields become empty strings so TelecomData never holds null.
					if(no == null) no = "";
					String name = carrier.getName();
					if(name == null) name = "";
					TelecomData telecomData = new TelecomData(no, name);
					telecomDataList.add(telecomData);
				}

				List<LoginResponse.Product> products = new ArrayList<>();
				try {
					// The product request sends both ID and password and plays the part of the
					// credential check: its error message is what the user sees on a failed login.
					Response<LoginResponse> response = CheckoutAPI.getProduct(_id, _pw).execute();
					if (!response.isSuccessful()) {
						error = response.errorBody().string();
					} else {
						LoginResponse loginResponse = response.body();
						if (!loginResponse.isSuccess()) {
							error = loginResponse.message;
						} else {
							List<LoginResponse.Product> corpusProducts = loginResponse.getProduct();
							if (corpusProducts != null) {
								products.addAll(corpusProducts);
							}
						}
					}
				} catch (Exception e) {
					error = e.getMessage();
				}

				if (error != null) {
					Message msg = handler.obtainMessage();
					msg.what = 0;
					msg.obj = error;
					if (autoLogin == true) {
						handler.sendMessageDelayed(msg, (3 * 600));
					} else {
						handler.sendMessage(msg);
					}
					return;
				}

				List<ProductData> errorStatusList = new ArrayList<>();
				List<ProductData> invalidExpireList = new ArrayList<>();
				List<ProductData> validProductList = new ArrayList<>();
				//region product parser
				for(LoginResponse.Product product : products) {
					String no = product.getNo();
					if (no == null) no = "";

					String serial = product.getSerial();
					if (serial == null) serial = "";

					String childName = product.getChildName();
					if (childName == null) childName = "";

					String gender = product.getGender();
					if (gender == null) gender = "";

					String phoneNumber = product.getPhoneNumber();
					if (phoneNumber == null) phoneNumber = "";

					String expireDate = product.getExpireDate();
					if (expireDate == null) expireDate = "";

					String status = product.getStatus();
					if (status == null) status = "";

					// A null or non-numeric expire value counts as 0. Only a value that parses
					// below zero marks the product as expired.
					String expire = product.getExpire();

					int nExpire = 0;
					if (expire != null) {
						try {
							nExpire = Integer.parseInt(expire);
						} catch (Exception ex) {
							nExpire = 0;
						}
					}

					// The image argument is always null here and the last field always 0.
					ProductData data = new ProductData(no, serial, childName, gender, null, phoneNumber, expireDate, status, nExpire, 0);
					// The negative-expire test comes first, so a product with an empty serial and
					// a negative expire goes to the expired group.
					if (nExpire < 0) {
						invalidExpireList.add(data);
					} else if (serial.equalsIgnoreCase("")) {
						errorStatusList.add(data);
					} else {
						validProductList.add(data);
					}
				}

				// The final order is products with a serial, then those without one, then expired
				// ones. Example: A (no serial, expire "5"), B (serial "S1", expire "-1") and C
				// (serial "S2", expire "x") come out as C, A, B.
				validProductList.addAll(errorStatusList);
				validProductList.addAll(invalidExpireList);
				//endregion

				invalidExpireList.clear();
				errorStatusList.clear();

				Bundle bundle = new Bundle();
				// The cast works because validProductList is an ArrayList whose ProductData items
				// are passed as Parcelables.
				bundle.putParcelableArrayList("ProductData", (ArrayList<? extends Parcelable>) validProductList);
				bundle.putParcelableArrayList("TelecomData", (ArrayList<? extends Parcelable>) telecomDataList);

				Message msg = handler.obtainMessage();
				msg.what = 1;
				msg.obj = bundle;

				if (autoLogin == true) {
					handler.sendMessageDelayed(msg, (3 * 600));
				} else {
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * Partner login runs in a fixed order: network check, credential login, carrier list, then a
	 * product request that takes only the ID. It stops at the first failure, posting one what 0
	 * message with that step's error text.
	 */
	protected void requestPartnerLogin(String id, String pw) {
		if (id.trim().equalsIgnoreCase("")) {
			xkUtil.ShowToast(ResourceManager.getInstance().getString(this, "EnterID"));
			getIdEdit().requestFocusFromTouch();
			return;
		}

		if (pw.trim().equalsIgnoreCase("")) {
			xkUtil.ShowToast(ResourceManager.getInstance().getString(this, "EnterPW"));
			getPwEdit().requestFocus();
			return;
		}
		getProgress().show();

		final String _id = id;
		final String _pw = pw;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Without a network, this posts a localized network error and stops before any
				// request is made.
				if (!NetworkUtil.getInstance().isNetworkAvailable(getApplicationContext())) {
					Message msg = getHandler().obtainMessage();
					msg.what = 0;
					msg.obj = ResourceManager.getInstance().getString(getApplicationContext(), "ErrorMessage_NetworkConnect");
					if (isAutoLogin() == true) {
						getHandler().sendMessageDelayed(msg, (3 * 600));
					} else {
						getHandler().sendMessage(msg);
					}
					return;
				}

				String error = null;

				try {
					// This login call only checks the credentials. Its body is not kept, and only
					// its success decides whether the carrier and product requests are made.
					Response<CheckoutAPIResponse> response = CheckoutAPI.loginAhn(_id, _pw).execute();
					if (!response.isSuccessful()) {
						error = response.errorBody().string();
					} else {
						CheckoutAPIResponse c = response.body();
						if (!c.isSuccess()) {
							error = c.message;
						}
					}
				} catch (Exception e) {
					error = e.getMessage();
				}

				if (error != null) {
					Message msg = getHandler().obtainMessage();
					msg.what = 0;
					msg.obj = error;
					if (isAutoLogin() == true) {
						getHandler().sendMessageDelayed(msg, (3 * 600));
					} else {
						getHandler().sendMessage(msg);
					}
					return;
				}

				List<CarrierResponse.Carrier> carriers = new ArrayList<>();
				try {
					Response<CarrierResponse> response = CheckoutAPI.getCarrier().execute();
					if (!response.isSuccessful()) {
						error = response.errorBody().string();
					} else {
						CarrierResponse carrierResponse = response.body();
						if (!carrierResponse.isSuccess()) {
							error = carrierResponse.message;
						} else {
							List<CarrierResponse.Carrier> corpusCarriers = carrierResponse.getCarrier();
							if (corpusCarriers != null) {
								carriers.addAll(corpusCarriers);
							}
						}
					}
				} catch (Exception e) {
					error = e.getMessage();
				}

				if (error != null) {
					Message msg = getHandler().obtainMessage();
					msg.what = 0;
					msg.obj = error;
					if (isAutoLogin() == true) {
						getHandler().sendMessageDelayed(msg, (3 * 600));
					} else {
						getHandler().sendMessage(msg);
					}
					return;
				}

				List<TelecomData> telecomDataList = new ArrayList<TelecomData>();
				for(int i = 0; i < carriers.size(); i++) {
					CarrierResponse.Carrier carrier = carriers.get(i);
					String no = carrier.getCarrier();
					if(no == null) no = "";
					String name = carrier.getName();
					if(name == null) name = "";
					TelecomData telecomData = new TelecomData(no, name);
					telecomDataList.add(telecomData);
				}

				List<LoginResponse.Product> products = new ArrayList<LoginResponse.Product>();
				try {
					// Unlike requestLogin, only the ID is sent here, because the credentials were
					// already checked by loginAhn.
					Response<LoginResponse> response = CheckoutAPI.getProduct(_id).execute();
					if (!response.isSuccessful()) {
						error = response.errorBody().string();
					} else {
						LoginResponse loginResponse = response.body();
						if (!loginResponse.isSuccess()) {
							error = loginResponse.message;
						} else {
							List<LoginResponse.Product> corpusProducts = loginResponse.getProduct();
							if (corpusProducts != null) {
								products.addAll(corpusProducts);
							}
						}
					}
				} catch (Exception e) {
					error = e.getMessage();
				}

				if (error != null) {
					Message msg = getHandler().obtainMessage();
					msg.what = 0;
					msg.obj = error;
					if (isAutoLogin() == true) {
						getHandler().sendMessageDelayed(msg, (3 * 600));
					} else {
						getHandler().sendMessage(msg);
					}
					return;
				}

				List<ProductData> errorStatusList = new ArrayList<ProductData>();
				List<ProductData> invalidExpireList = new ArrayList<ProductData>();
				List<ProductData> validProductList = new ArrayList<ProductData>();
				//region product parser
				for(int i = 0; i < products.size(); i++) {
					LoginResponse.Product product = products.get(i);
					String no = product.getNo();
					if (no == null) no = "";

					String serial = product.getSerial();
					if (serial == null) serial = "";

					String childName = product.getChildName();
					if (childName == null) childName = "";

					String gender = product.getGender();
					if (gender == null) gender = "";

					String phoneNumber = product.getPhoneNumber();
					if (phoneNumber == null) phoneNumber = "";

					String expireDate = product.getExpireDate();
					if (expireDate == null) expireDate = "";

					String status = product.getStatus();
					if (status == null) status = "";

					String expire = product.getExpire();

					int nExpire = 0;
					if (expire != null) {
						try {
							nExpire = Integer.parseInt(expire);
						} catch (Exception ex) {
							nExpire = 0;
						}
					}

					ProductData data = new ProductData(no, serial, childName, gender, null, phoneNumber, expireDate, status, nExpire, 0);
					if (nExpire < 0) {
						invalidExpireList.add(data);
					} else if ("".equalsIgnoreCase(serial)) {
						errorStatusList.add(data);
					} else {
						validProductList.add(data);
					}
				}

				validProductList.addAll(errorStatusList);
				validProductList.addAll(invalidExpireList);
				//endregion

				invalidExpireList.clear();
				errorStatusList.clear();

				Bundle bundle = new Bundle();
				bundle.putParcelableArrayList("ProductData", (ArrayList<? extends Parcelable>) validProductList);
				bundle.putParcelableArrayList("TelecomData", (ArrayList<? extends Parcelable>) telecomDataList);

				Message msg = getHandler().obtainMessage();
				msg.what = 1;
				msg.obj = bundle;

				if (isAutoLogin() == true) {
					getHandler().sendMessageDelayed(msg, (3 * 600));
				} else {
					getHandler().sendMessage(msg);
				}
			}
		}).start();
	}

	/////////////////////////////////////////////////////////////////////////////////////////////
	//region Activity Impl Override
	//
	@Override
	public Class getXKServiceCls() {
		// Each class below is returned through Activity_IntroImpl, so the code that starts these
		// screens works through the interface and not through fixed class names.
		return xkService.class;
	}

	@Override
	public Class getActivityRegistCls() {
		return Activity_Regist.class;
	}

	@Override
	public Class getActivitySettingProductCls() {
		return Activity_Setting_Product.class;
	}

	@Override
	public Class getActivityFuncCheckCls() {
		// The permission screen that routeIntent opens when a required grant is missing.
		return RequestSystemPermissionActivity.class;
	}

	@Override
	public Class getActivityPermissionCls() {
		return RequestPermissionActivity.class;
	}
	//
	//endregion
	/////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ResourceManager.getInstance().setContentView(this, "activity_intro");
		// Only Android 8.0 (API level O) exactly gets an unspecified orientation. Every other
		// version is locked to portrait.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		// initialize may finish the activity at once, but the remote-config fetch below still runs
		// either way.
		initialize();

		FirebaseRemoteConfig.getInstance().fetch();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Takes the entry added in initialize off the activity stack. This also runs when routing
		// finished the activity before that entry was added.
		xkMan.RemoveActivityStatck(Activity_Intro.class.getName());
	}
	
	@Override
	public void onClick(View view) {
		// View IDs are looked up by name through ResourceManager, so they are compared at runtime
		// and not through R.id constants.
		int id = view.getId();
		if (id == ResourceManager.getInstance().getViewID(this, "btn_Login")) {
			// 로그인 처리
			switch (((xkMan)getApplication()).getMode()) {
				case 1:
					this.requestLogin(idEdit.getText().toString(), pwEdit.getText().toString());
					break;

				case 2:
					this.requestPartnerLogin(idEdit.getText().toString(), pwEdit.getText().toString());
					break;

				default:
					this.requestLogin(idEdit.getText().toString(), pwEdit.getText().toString());
					break;
			}

		} else if (id == ResourceManager.getInstance().getViewID(this, "ll_SignUp")) {
			// 회원 가입
			if (!xkhttpSend.IsNetworkAvailable(this))
				return;
			if (signUpReady == false)
				return;
			
			progress.show();			
			// The WebView is built on a MutableContextWrapper around this activity, so its base
			// context can be swapped later. It is stored in the static field for the next screen.
			webView = new xkWebView(new MutableContextWrapper(this));
			
			webView.SetEventListener(new OnWebEventListener() {
				@Override
				public void OnPageStarted(WebView view, String url, Bitmap icon) {
					signUpReady = false;
				}

				@Override
				public void OnPageFinished(WebView view, String url) {
					// Clearing the flag and dismissing progress come before the hand-off, so the
					// intro screen is ready for another sign-up if the user comes back.
					signUpReady = true;
					progress.dismiss();
					Activity_Regist.webView = webView;
					startActivity(new Intent(Activity_Intro.this, Activity_Intro.this.getActivityRegistCls()));
				}

				@Override
				public void OnAlert(WebView view, String url, String message, final JsResult result) {
	
				}

				@Override
				public void OnConfirm(WebView view, String url, String message, final JsResult result) {

				}

				@Override
				public void OnError(WebView view, String url, String message, String errorURL) {
				}

				@Override
				public void onSSLError(WebView view, String url, SslErrorHandler handler) {
				}
			});
			webView.loadUrl("https://checkout.service.example/manager/WebView/Register/index");
		}
	}
	
	@Override
	public void handleMessage(Message msg) {
		// what 0 and what 6 share the same branch: if another service package is installed, the
		// screen closes; otherwise the intro overlay is hidden to show the login form.
		switch (msg.what) {
			case 0:
				if (StoreUtil.isInstalledOtherService(this)) {
					xkUtil.ShowToast(getString(R.string.InstalledOtherPackage));
					finish();
				} else {
					switch (((xkMan)getApplication()).getMode()) {
						case 1:
							((xkIntroUI) findViewById(R.id.ll_Intro)).setVisibility(View.GONE);
							break;

						case 2:
							((xkIntroUI_Ahn) findViewById(R.id.ll_Intro)).setVisibility(View.GONE);
							break;
					}
					// Clearing the flag here means later retries send their results without the
					// 1800 ms delay.
					autoLogin = false;
					xkUtil.ShowToast(msg.obj.toString());
					progress.dismiss();
				}
				break;
				
			case 6:
				// During auto login this message is ignored, so the intro overlay stays up until
				// the login result arrives.
				if (autoLogin == true)
					return;
				
				if (StoreUtil.isInstalledOtherService(this)) {
					xkUtil.ShowToast(getString(R.string.InstalledOtherPackage));
					finish();
				} else {
					switch (((xkMan)getApplication()).getMode()) {
						case 1:
							((xkIntroUI) findViewById(R.id.ll_Intro)).setVisibility(View.GONE);
							break;

						case 2:
							((xkIntroUI_Ahn) findViewById(R.id.ll_Intro)).setVisibility(View.GONE);
							break;
					}
				}
				break;
				
			case 1:
				// The credentials are saved from the fields, not from the request. For an auto
				// login the fields were filled from the stored values, so the same values are
				// written back.
				xkInfo.SetUserID(idEdit.getText().toString());
				xkInfo.SetUserPW(pwEdit.getText().toString());
				
				Bundle bundle = (Bundle) msg.obj;
				
				ArrayList<ProductData> plist = bundle.getParcelableArrayList("ProductData");
				ArrayList<TelecomData> tlist = bundle.getParcelableArrayList("TelecomData");
				
				Intent intent = new Intent(this, this.getActivitySettingProductCls());
				// The intent uses its own keys, "ProductList" and "TelecomList", which differ from
				// the Bundle keys used between the worker thread and this handler.
				intent.putParcelableArrayListExtra("ProductList", plist);
				intent.putParcelableArrayListExtra("TelecomList", tlist);
				
				startActivity(intent);				
				finish();
				progress.dismiss();
				
				break;
		}
	}
		
	@Override
	protected void onNewIntent(Intent intent) {
		// The return value is ignored. If no route applies, the current login screen simply stays
		// as it is.
		routeIntent(intent);
		super.onNewIntent(intent);
	}
	
	@Override
	public void onBackPressed() {
		// A pending what 6 message is dropped so it cannot change the intro view after the user
		// has backed out.
		if (handler.hasMessages(6) == true) {
			handler.removeMessages(6);			
		}
		super.onBackPressed();
	}
	
	@Override
	protected void onPause() {
		// progress stays null when routeIntent finished the activity before initialize created it,
		// so the check is needed.
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
		super.onPause();
	}
}
