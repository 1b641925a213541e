/*
 * Guides the user through granting the settings the monitoring service depends on, then either
 * registers the product or moves straight on to the intro screen. Launch extras fill the
 * registration fields, and rebuildRows inflates one row per permission into the contents layout.
 * Each request button is tagged 100 to 500 so onClick can open the matching system screen.
 * onResume re-reads every grant, updates each row's button and lets updateStartServiceVisibility
 * decide whether the start button may show. The worker thread, layout listener and dialogs report
 * back through handler messages, and the admin receiver paused in onCreate is resumed in onDestroy
 * and on the registration and finish paths.
 */
package com.zenrarex.xk.main.ui.permission;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenrarex.xk.commonlib.handler.OnHandlerMessage;
import com.zenrarex.xk.commonlib.handler.xkHandler;
import com.zenrarex.xk.commonlib.http.xkJSONParser;
import com.zenrarex.xk.commonlib.monitor.TopPackageMonitorManager;
import com.zenrarex.xk.commonlib.service.xkAccessibilityService;
import com.zenrarex.xk.commonlib.xkDebug;
import com.zenrarex.xk.commonlib.xkUtil;
import com.zenrarex.xk.commonui.dialog.xkDialog;
import com.zenrarex.xk.devicemanager.AdminMan;
import com.zenrarex.xk.devicemanager.AdminReceiver;
import com.zenrarex.xk.devicemanager.xkDeviceManager;
import com.zenrarex.xk.main.ResourceManager;
import com.zenrarex.xk.main.fcm.MessagingHelper;
import com.zenrarex.xk.main.sendlog.SendLogMan;
import com.zenrarex.xk.main.service.xkService;
import com.zenrarex.xk.main.ui.intro.Activity_Intro;
import com.zenrarex.xk.main.ui.xkProgress;
import com.zenrarex.xk.main.xkInfo;
import com.zenrarex.xk.main.xkMan;
import com.zenrarex.xk.main.xkstruct.ProductData;
import com.zenrarex.xk.main.xkstruct.TelecomData;
import com.zenrarex.xkmonitor.R;

/**
 * Acts as the click listener for every row button and the start button, and as the xkHandler
 * callback, so registerProduct's worker thread reports results through handler messages instead of
 * touching views itself.
 */
public class RequestSystemPermissionActivity extends Activity implements View.OnClickListener, OnHandlerMessage {

	/**
	 * Each row view is kept so the update methods and message 1000 can reach that row's button and
	 * layout params; a row field stays null until its row is first added.
	 */
	LinearLayout contentsLayout;
	View adminRow;
	View accessibilityRow;
	View usageStatsRow;
	View blockAppRow;
	View batteryRow;

	LinearLayout startServiceLayout;

	LinearLayout startServiceButton;

	private xkProgress progress;
	private ProductData product;
	private String childName;
	private String sex;
	private String birthDay;
	private TelecomData telecom;
	private String telNum;
	private String telecomCarrier;
	/**
	 * Comes from the "Type" extra; a non-empty value makes the start button skip registerProduct
	 * and go straight to the intro screen.
	 */
	private String type = "";

	/**
	 * 0 until the block dialog is answered, then 1 for block or -1 for no block; both answers
	 * count as done for the row button and the start-button check, and registerProduct sends a
	 * request only when it is not 0.
	 */
	private int blockState = 0;

	xkHandler handler = null;

	private xkDeviceManager deviceManager = null;

	/**
	 * Set in onCreate from the API level; the accessibility row, and the usage-stats row nested
	 * under it, are added only when these are true, and the start-button check skips the matching
	 * grants when they are false.
	 */
	boolean accessibilitySupported = false;
	boolean usageStatsSupported = false;

	/**
	 * Either "Show", which adds the block row and needs a dialog answer, or "Gone", which hides
	 * the row and counts the block step as done; readIncapacitateType turns a missing extra into
	 * "Show".
	 */
	private String incapacitateType = "Show";

	/**
	 * Number of rows added by the latest rebuildRows, read by message 1000 to pick the row height.
	 */
	int rowCount = 0;


	/**
	 * Tells the start button apart by view id and every row button by the Integer tag set in
	 * addPermissionRow; the tag cast assumes only those two kinds of views register this listener.
	 */
	@Override
	public void onClick(View v) {
		//---▶Button 클릭한 경우의 처리를 한다.
		if (v.getId() == ResourceManager.getInstance().getViewID(this, "ll_btn_Service_Start"))
		{
			// Both settings are written before the branch, so they hold for the skip path and for
			// registration alike.
			xkInfo.setOneTimeSettingsUsageStats(true);
			try {
				// A NameNotFoundException is swallowed, so a failed lookup leaves the stored last
				// login version unchanged.
				xkInfo.SetLastLoginVersion(getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA).versionCode);
			} catch (PackageManager.NameNotFoundException e) {

			}
			// A non-empty type skips registration: the service is started only if no license flag
			// was set yet, then the admin receiver paused in onCreate is resumed before leaving
			// for the intro screen.
			if (type != null && type.length() > 0) {
				if (xkInfo.IsLicense() == false) {
					xkInfo.SetLicense(true);
					Intent intent = new Intent(xkMan.GetContext(), xkService.class);
					intent.setAction("ServiceStart");
					xkUtil.startService(RequestSystemPermissionActivity.this, intent);
				}
				com.zenrarex.xk.devicemanager.AdminMan.getInstance().resumeAdminReceiver();
				Intent intent = new Intent(this, Activity_Intro.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			} else {
				// Without a type the permission state is reset first; registerProduct then works
				// on a separate thread and finishes through message 21 or 0.
				if (deviceManager != null) {
					deviceManager.initPermissionState();
				}
				registerProduct();
			}
		}
		else
		{
			// Row tags: 100 admin, 200 accessibility, 300 usage stats, 400 block choice, 500
			// battery.
			int tag = (Integer) v.getTag();
			switch (tag) {
				//---▶1. 어드민 설치버튼을 클릭하는 경우의 처리를 한다.
				case 100:
					// Launch the activity to have the user enable our admin.
					Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
					intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,
							new ComponentName(RequestSystemPermissionActivity.this, AdminReceiver.class));
					intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
							ResourceManager.getInstance().getString(this, "DeviceAdmin_Add_Extra"));

					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					// The admin row is brought up to date by onResume, which re-reads IsAdmin when
					// the system screen closes.
					startActivityForResult(intent, 10000);
					break;
				//---▶2. 접근성설치버튼 클릭시 접근성설정화면을 표시한다.
				case 200:
					// Settings screens are opened without expecting a result; onResume re-reads
					// each grant when the user comes back.
					intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					xkUtil.ShowAccessToast(ResourceManager.getInstance().getString(RequestSystemPermissionActivity.this, "Accessibility_Message"));
					break;
				case 300:
					// Usage access settings exist only from Lollipop, so on older versions the tap
					// does nothing.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
					}
					break;
				//---▶3. 아이나쁜앱차단버튼 클릭시 처리를 한다.
				case 400:
					// The dialog opens through message 2000; refreshBlockAppRow disables this
					// button for -1 and 1, so a tap normally arrives only in the unanswered state
					// 0.
					if (blockState == -1 || blockState == 0) {
						handler.sendMessage(handler.obtainMessage(2000));
					}
					break;
				//---▶batteryRow
				case 500:
					// Asks the system to exempt this package from battery optimization; below
					// Marshmallow the request does not exist and the tap is ignored.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						Intent ignoreBatteryIntent = new Intent();
						ignoreBatteryIntent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
						ignoreBatteryIntent.setData(Uri.parse("package:" + getPackageName()));
						ignoreBatteryIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(ignoreBatteryIntent);
					}
					break;
			}
		}

	}


	/**
	 * Keeps the registration fields across recreation, since readIntentExtras strips them from the
	 * launch intent after reading; each key string must match the one read in
	 * onRestoreInstanceState exactly.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (outState != null) {
		    outState.putParcelable("SelectProduct", product);
		    outState.putString("ChildName", childName);
		    outState.putString("Sex", sex);
		    outState.putString("BirthDay", birthDay);
		    outState.putParcelable("Telecom", telecom);
		    outState.putString("TelNum", telNum);
		    outState.putString("TelecomCarriar", telecomCarrier);
		    outState.putString("Type", type);
		    outState.putString("IncapacitateType", incapacitateType);
		}


		super.onSaveInstanceState(outState);
	}


	/**
	 * Runs after onCreate has already built the rows, so restored values reach the rows only at
	 * the next rebuildRows, while onResume's start-button check sees them at once.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		if (savedInstanceState != null) {
		    product = savedInstanceState.getParcelable("SelectProduct");
		    childName = savedInstanceState.getString("ChildName");
		    sex = savedInstanceState.getString("Sex");
		    birthDay = savedInstanceState.getString("BirthDay");
		    telecom = savedInstanceState.getParcelable("Telecom");
		    telNum = savedInstanceState.getString("TelNum");
		    telecomCarrier = savedInstanceState.getString("TelecomCarriar");
		    type = savedInstanceState.getString("Type");
		    incapacitateType = savedInstanceState.getString("IncapacitateType");
		}

	}


	/**
	 * Order matters: the intent values and support flags must be set before rebuildRows, and
	 * deviceManager, contentsLayout and startServiceLayout must exist before it, because row
	 * building and the start-button check use them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Accessibility rows need Jelly Bean or later; usage stats also need Lollipop and a usage
		// stats manager reported by the device.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			accessibilitySupported = true;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			usageStatsSupported = TopPackageMonitorManager.hasUsageStatsManager(RequestSystemPermissionActivity.this);
		}
		//---▶전달된 값들을 본 멤버변수들에 기록한다.
		Intent intent = getIntent();
		if (intent != null) {
			// Checked before the extras are read, so a "finish" launch heads to the intro screen.
			handleFinishIntent(intent);

			readIntentExtras(intent);
		}

		//---▶본 activity 의 화면설계책(layout_requestsystempermission.xml)을 지정한다.
		ResourceManager.getInstance().setContentView(this, "layout_requestsystempermission");

		// Only API 26 leaves orientation unspecified; every other level is locked to portrait.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		//---▶팝업작업창을 창조한다.
		progress = new xkProgress(this);
		//---▶기기관리자를 얻는다.
		deviceManager = xkDeviceManager.GetInstance(this, null);
		/**
		 * 핸들러를 창조한다.
		 * 이 핸들러를 통해 메세지를 보낸다.
		 */
		handler = new xkHandler(this);

		//---▶화면설계책에서 해당한 Layout 들을 얻는다.
		contentsLayout = (LinearLayout) ResourceManager.getInstance().findViewById(this, "LinearLayoutContents");
		ScrollView scrollView =  (ScrollView) ResourceManager.getInstance().findViewById(this, "ScrollView");
		startServiceLayout = (LinearLayout) ResourceManager.getInstance().findViewById(this, "ll_Start_Service");

		// Needs deviceManager and startServiceLayout assigned above, since row creation reads
		// IsAdmin and the closing visibility check shows or hides startServiceLayout.
		rebuildRows();  //---▶Row 들을 추가한다.
		
		/**
		 * OnGlobalLayout Listener 를 등록한다.
		 */
		final LinearLayout backgroundLayout = (LinearLayout) ResourceManager.getInstance().findViewById(this, "LinearLayoutBackground");
		// The listener stays registered, so it fires after every layout pass of the background; it
		// posts only a height it has not posted yet. The row heights are applied in handleMessage,
		// not inside the layout callback.
		backgroundLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			// Starts at -1 so the first layout pass always posts, because a measured height is
			// never negative.
			private int sentHeight = -1;

			@Override
			public void onGlobalLayout() {
				//---▶Row들의 높이를 계산해서 적용하기 위하여 배경 Layout 의 높이를 얻는다.
				int height = backgroundLayout.getMeasuredHeight();
				if (height == sentHeight) {
					return;
				}
				sentHeight = height;
				// Message 1000 carries the height in its Bundle under EXTRA_HEIGHT.
				Message msg = handler.obtainMessage();
				msg.what = 1000;
				//---▶핸드러에 넘길 Bundle 을 창조하여 높이를 전달한다.
				Bundle bundle = new Bundle();
				bundle.putInt("EXTRA_HEIGHT", height);
				msg.setData(bundle);
				//---▶메세지를 핸드러에 보낸다.
				handler.sendMessage(msg);
			}
		});

		//---▶Start Service 버튼 Listener 설정
		startServiceButton = (LinearLayout) ResourceManager.getInstance().findViewById(this, "ll_btn_Service_Start");

		// The start button shares onClick with the row buttons and is told apart there by view id
		// rather than by tag.
		startServiceButton.setOnClickListener(this);

		// Paired with resumeAdminReceiver in onDestroy, so the pause ends however the user leaves.
		com.zenrarex.xk.devicemanager.AdminMan.getInstance().pauseAdminReceiver();

	}

	/**
	 * Resumes the admin receiver however the activity ends; on the registration, start-button and
	 * finish paths it has already been resumed once before this.
	 */
	@Override
	protected void onDestroy() {
		com.zenrarex.xk.devicemanager.AdminMan.getInstance().resumeAdminReceiver();
		super.onDestroy();
	}


	/**
	 * Only the IncapacitateType extra is re-read here; the other registration fields keep their
	 * earlier values, and the rows are rebuilt so the block row follows the new value.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			handleFinishIntent(intent);
		}
		if (intent != null) {
			readIncapacitateType(intent);
		}
		contentsLayout.removeAllViews();
		rebuildRows();
	}


	/**
	 * Re-reads every grant on each return, which is how changes made in the settings screens
	 * opened by onClick reach the rows and the start button.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		updateAdminRow(deviceManager.IsAdmin());
		updateAccessibilityRow(xkAccessibilityService.IsAccessibilityEnabled());
		updateUsageStatsRow(TopPackageMonitorManager.canGetUsageStats(this));
		refreshBlockAppRow();
		// Battery state is checked only from Marshmallow; below it the battery row is never built.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
			if (powerManager != null) {
				updateBatteryRow(powerManager.isIgnoringBatteryOptimizations(getPackageName()));
			}
		}
		updateStartServiceVisibility();
	}


	/**
	 * Shows the start layout and returns true only when every required step is done; each failed
	 * check hides it and returns false at once. Example: admin active, incapacitateType "Show" and
	 * blockState 0 leave blocked false, so the layout stays hidden even with all other grants
	 * given.
	 */
	private boolean updateStartServiceVisibility() {
		if (deviceManager.IsAdmin() == false) {
			startServiceLayout.setVisibility(View.GONE);
			return false;
		}
		boolean blocked = false;
		// Here blocked means the block step is settled: either the row is hidden by "Gone" or the
		// dialog was answered with 1 or -1.
		if (incapacitateType != null && incapacitateType.equals("Gone")) {
			blocked = true;
		}
		if (blockState == 1 || blockState == -1) {
			blocked = true;
		}
		if (blocked == false) {
			startServiceLayout.setVisibility(View.GONE);
			return false;
		}
		// Usage stats are checked only inside the accessibility branch, matching rebuildRows,
		// which adds that row only when accessibility is supported.
		if (accessibilitySupported) {
			if (xkAccessibilityService.IsAccessibilityEnabled() == false) {
				startServiceLayout.setVisibility(View.GONE);
				return false;
			}
			if (usageStatsSupported) {
				if (TopPackageMonitorManager.canGetUsageStats(this) == false) {
					startServiceLayout.setVisibility(View.GONE);
					return false;
				}
			}
		}
		// A null PowerManager skips the battery check instead of hiding the layout.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
			if (powerManager != null && powerManager.isIgnoringBatteryOptimizations(getPackageName()) == false) {
				startServiceLayout.setVisibility(View.GONE);
				return false;
			}
		}
		startServiceLayout.setVisibility(View.VISIBLE);
		return true;
	}


	/**
	 * Dispatches on msg.what: 21 and 0 come from registerProduct's worker thread, 1000 from the
	 * layout listener, 2000 from the block button and 2001 from the block dialog.
	 */
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			/**
			 * 작업창을 닫는다.
			 */
			case 3001:
				// After this case progress is null, and the later cases pass over their dismiss
				// through the same null check.
				if ((progress != null) && progress.isShowing()){
					progress.dismiss();
					progress = null;
				}
			break;
			/**
			 * 현재 몇개의 Row 가 나타나는가를 판정하여 Row 높이를 설정한다.
			 */
			case 1000:
			{
				// Worked numbers: with height 1200, one row gets 1200, two rows 600 each, three
				// 400 each; four or five rows get 1200/16*5 = 375 each. Integer division rounds
				// down first, so height 1000 gives 62*5 = 310. A rowCount of 0 also lands in the
				// last branch.
				int defaultHeight = 0;
				Bundle bundle = msg.getData();

				int height = bundle.getInt("EXTRA_HEIGHT");

				if(rowCount == 1) {
					defaultHeight = height / 1;
				}else if(rowCount == 2) {
					defaultHeight = height / 2;
				}else if(rowCount == 3) {
					defaultHeight = height / 3;
				}else {
					if(rowCount == 4) {
						defaultHeight = height / 16;
					}else {
						defaultHeight = height / 16;
					}
					defaultHeight *= 5;
				}
				
				// Every stored row gets the same height, written into the params addPermissionRow
				// created with height 0 and weight 1; setLayoutParams triggers another layout
				// pass, but the listener posts nothing while the background height stays the same.
				if (adminRow != null) {
					ViewGroup.LayoutParams params = adminRow.getLayoutParams();
					params.height = defaultHeight;
					adminRow.setLayoutParams(params);
				}
				if (accessibilityRow != null) {
					ViewGroup.LayoutParams params = accessibilityRow.getLayoutParams();
					params.height = defaultHeight;
					accessibilityRow.setLayoutParams(params);
				}
				if (usageStatsRow != null) {
					ViewGroup.LayoutParams params = usageStatsRow.getLayoutParams();
					params.height = defaultHeight;
					usageStatsRow.setLayoutParams(params);
				}
				if (blockAppRow != null) {
					ViewGroup.LayoutParams params = blockAppRow.getLayoutParams();
					params.height = defaultHeight;
					blockAppRow.setLayoutParams(params);
				}
				if (batteryRow != null) {
					ViewGroup.LayoutParams params = batteryRow.getLayoutParams();
					params.height = defaultHeight;
					batteryRow.setLayoutParams(params);
				}
			}
			break;
			/**
			 * 오류 메세지일때
			 */
			case 0:
			{
				// progress is dismissed but kept, so registerProduct can show it again on a retry;
				// msg.obj must not be null or toString throws.
				if ((progress != null) && progress.isShowing()){
					progress.dismiss();
				}

				xkUtil.ShowToast(msg.obj.toString());
			}
			break;
			/**
			 * 제품설치가 끝났을때
			 */
			case 21:
			{
				if ((progress != null) && progress.isShowing()){
					progress.dismiss();
				}

				// Copies the installed product into xkInfo; expiry is derived from the day count,
				// so a GetExpireDay() of -1 marks it expired while 0 does not.
				ProductData product = (ProductData) msg.obj;
				xkInfo.SetProduct(product.GetProduct());
				xkInfo.SetSerial(product.GetSerial());
				xkInfo.SetChildName(product.GetChildName());
				xkInfo.SetExpireDate(product.GetExpireDate());
				xkInfo.SetExpireDay(product.GetExpireDay());
				//---▶제품시험사용기간이 끝난 경우의 처리
				xkInfo.SetExpire(product.GetExpireDay() < 0);
				xkInfo.SetSex(product.GetSex());
				xkUtil.ShowToast(ResourceManager.getInstance().getString(this, "ProductRegistOk"));
				// Registration is done, so the admin receiver paused in onCreate guards again.
				com.zenrarex.xk.devicemanager.AdminMan.getInstance().resumeAdminReceiver();

				// The UsedTime parsed from the server reply reaches the service through this
				// extra.
				Intent intent = new Intent(xkMan.GetContext(), xkService.class);
				intent.setAction("ServiceStart");
				intent.putExtra("UsedTime", product.GetAppUsedTime());
				xkUtil.startService(RequestSystemPermissionActivity.this, intent);

				Intent introIntent = new Intent(this, Activity_Intro.class);
				introIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(introIntent);
				finish();
				// The cast and sync run after finish(); any exception there, including a failed
				// cast, is caught and ignored, so the navigation above still stands.
				try {
					xkMan context = (xkMan) getApplicationContext();
					if (context != null) {
						context.syncFabricUserInfo();
					}
				} catch (Exception e) { }
			}
			break;

			/**
			 * block 요청시 확인결과에 따라 blockstate를 적용한다.
			 */
			case 2000:
			{
	            // Both answers store the choice, refresh the block row and the start-button state,
	            // close the dialog, and then post 2001 with the matching alert text so the alert
	            // opens in a later handler turn.
	            xkDialog.Builder builder = new xkDialog.Builder(RequestSystemPermissionActivity.this);
	            builder.SetMessage(ResourceManager.getInstance().getString(RequestSystemPermissionActivity.this, "FuncCheck_BlockIncapacitateApp_Dialog_Info"))
	            	   .SetOnClickLeftBtnListener(ResourceManager.getInstance().getString(RequestSystemPermissionActivity.this, "FuncCheck_BlockIncapacitateApp_NO"), new DialogInterface.OnClickListener() {
			            	   @Override
							   public void onClick(DialogInterface dialog, int which) {
								   // -1 records the no-block answer; registerProduct later sends
								   // an unblock request for the new serial.
								   blockState = -1;
								   refreshBlockAppRow();
								   updateStartServiceVisibility();
								   dialog.dismiss();
								   String pushMessage = ResourceManager.getInstance().getString(RequestSystemPermissionActivity.this, "FuncCheck_BlockIncapacitateApp_No_Alert");
								   handler.sendMessage(handler.obtainMessage(2001, pushMessage));

			            	   }
	            			})
	            	   .SetOnClickRightBtnListener(ResourceManager.getInstance().getString(RequestSystemPermissionActivity.this, "FuncCheck_BlockIncapacitateApp_OK"), new DialogInterface.OnClickListener() {
						            @Override
							        public void onClick(DialogInterface dialog, int which) {
								        // 1 records the block answer; registerProduct later sends
								        // a block request for the new serial.
								        blockState = 1;
								        refreshBlockAppRow();
								        updateStartServiceVisibility();
										dialog.dismiss();
										String pushMessage = ResourceManager.getInstance().getString(RequestSystemPermissionActivity.this, "FuncCheck_BlockIncapacitateApp_Ok_Alert");
								        handler.sendMessage(handler.obtainMessage(2001, pushMessage));
							        }
	            		   })
	            		   .Show();
			}
			break;

			case 2001:
			{
				// msg.obj must be a String; this case shows it in a dialog whose single button
				// only closes it.
				String message = (String) msg.obj;
				xkDialog.Builder builder = new xkDialog.Builder(this);
				/**
		         * 일반적인 모든 상황과 오류들을 이 핸들러를 통해 보여준다.
		         */
				builder.SetMessage(message)
						.SetOnClickRightBtnListener(ResourceManager.getInstance().getString(this, "OK"), new DialogInterface.OnClickListener() {
			                  @Override
							  public void onClick(DialogInterface dialog, int which) {
			            	      dialog.dismiss();
			                  }
						});
				builder.Show();
		}
		break;

		default:

			break;
		}
	}

	////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////

	/**
	 * 제품을 등록한다.
	 * 제품번호와 자녀의 기본정보들을 보내여 결과로부터 serial 을 얻는다.
	 * 현재 local 의 install 된 상태값은 "Install"로 정해준다.
	 * 실패하면 0, 성공하면 21 메세지를 Handler 에 보낸다.
	 */
	private void registerProduct()
	{
		// Shows the progress dialog on the calling thread; the network calls and parsing run on
		// the worker thread, which reaches the UI only through handler messages 21 and 0.
		progress.show();
		//---▶등록요청을 주동하는 thread 를 창조한다.
		Thread thread = new Thread(new Runnable()
		{
			@Override
			public void run() {
				// When the admin invalidation check is active, the version sent is wrapped in the
				// CheckDeviceAdminAppVersionFormat string resource.
				String appVersion = xkUtil.GetAppVersion();
				if (AdminMan.getInstance().isActiveCheckDeviceInvalidation()) {
					appVersion = getString(R.string.CheckDeviceAdminAppVersionFormat, appVersion);
				}
				// Uses the product from the launch extras or saved state, so product must not be
				// null by the time the start button is pressed.
				String response = SendLogMan.getInstance().InstallProduct(product.GetProduct(), product.GetSerial(),
						childName, sex, birthDay, "", telNum, telecomCarrier, appVersion);

				xkDebug.d("response Json : " + response);

				xkJSONParser parser = new xkJSONParser(response);
				//---▶결과가 success 일때
				if (parser.IsSuccess())
				{
					//---▶자식의 serial 값을 얻는다.
					String serial = parser.GetNodeValue("Serial");

					// UsedTime must be a decimal number; parseLong throws otherwise, nothing in
					// run catches it, and then neither 21 nor 0 is posted, so the progress dialog
					// stays up.
					long usedTime = Long.parseLong(parser.GetNodeValue("UsedTime"));

					// The block or unblock request is sent only when the block row was shown and
					// answered; a null type counts as "Show", while "Gone" or an unanswered 0 go
					// straight to subscribing and message 21.
					if (incapacitateType == null || incapacitateType.equals("Show")) {

						if (blockState != 0) {
							String response_requestBlock = "";
							if (blockState == 1) {
								response_requestBlock = com.zenrarex.xk.main.sendlog.SendLogMan.getInstance().requestBlockIncapacitateApp(product.GetProduct(), serial);
							}
							else {
								response_requestBlock = com.zenrarex.xk.main.sendlog.SendLogMan.getInstance().requestUnBlockIncapacitateApp(product.GetProduct(), serial);
							}

							xkJSONParser parser_requestBlock = new xkJSONParser(response_requestBlock);
							// Only a successful block reply leads to subscribing and message 21; a
							// failed one posts its own message as error 0 after the install itself
							// succeeded.
							if (parser_requestBlock.IsSuccess()){

								/**
								 * 구독한다.
								 * 1. 사용자 ID 구독
								 * 2. 제품구독
								 */
								MessagingHelper.INSTANCE.subscribeToMobileId(xkInfo.GetUserID());
								MessagingHelper.INSTANCE.subscribeToMobileProduct(product.GetProduct());

								//---▶제품의 serial값을 기록하고 설치상태값을 기록한다.
								ProductData installedProduct = new ProductData(product.GetProduct(), serial, childName, sex, telecom,
									telNum, product.GetExpireDate(), "Install", product.GetExpireDay(), 0, usedTime);
								//---▶후에 Handler 로 보내기 위한 새 Message 를 창조한다.
								Message msg = handler.obtainMessage();
								msg.what = 21;
								msg.obj = installedProduct;
								//---▶핸드러에 message 를 보낸다.
								handler.sendMessage(msg);
							}
							else {
								//---▶결과가 오류일때 오유통보를 한다.
								Message msg = handler.obtainMessage();
								msg.what = 0;
								msg.obj = parser_requestBlock.GetMessage();
								handler.sendMessage(msg);
							}

						}
						else {
							/**
							 * 구독한다.
							 * 1. 사용자 ID 구독
							 * 2. 제품구독
							 */
							MessagingHelper.INSTANCE.subscribeToMobileId(xkInfo.GetUserID());
							// Same subscribe-and-post sequence as the block branch, taken when the
							// block row was shown but never answered.
							MessagingHelper.INSTANCE.subscribeToMobileProduct(product.GetProduct());

							//---▶제품의 serial값을 기록하고 설치상태값을 기록한다.
							ProductData installedProduct = new ProductData(product.GetProduct(), serial, childName, sex, telecom,
								telNum, product.GetExpireDate(), "Install", product.GetExpireDay(), 0, usedTime);
							//---▶후에 Handler 로 보내기 위한 새 Message 를 창조한다.
							Message msg = handler.obtainMessage();
							msg.what = 21;
							msg.obj = installedProduct;
							//---▶핸드러에 message 를 보낸다.
							handler.sendMessage(msg);

						}
					}
					else {
						/**
						 * 구독한다.
						 * 1. 사용자 ID 구독
						 * 2. 제품구독
						 */
						MessagingHelper.INSTANCE.subscribeToMobileId(xkInfo.GetUserID());
						// Same sequence for a "Gone" type, where no block request is made at all.
						MessagingHelper.INSTANCE.subscribeToMobileProduct(product.GetProduct());

						//---▶제품의 serial값을 기록하고 설치상태값을 기록한다.
						ProductData installedProduct = new ProductData(product.GetProduct(), serial, childName, sex, telecom,
							telNum, product.GetExpireDate(), "Install", product.GetExpireDay(), 0, usedTime);
						//---▶후에 Handler 로 보내기 위한 새 Message 를 창조한다.
						Message msg = handler.obtainMessage();
						msg.what = 21;
						msg.obj = installedProduct;
						//---▶핸드러에 message 를 보낸다.
						handler.sendMessage(msg);
					}
				}
				else
				{
					//---▶결과가 오류일때 오유통보를 한다.
					Message msg = handler.obtainMessage();
					// An unsuccessful install posts the parser's message as error 0, which
					// dismisses the progress dialog and shows it as a toast.
					msg.what = 0;
					msg.obj = parser.GetMessage();
					handler.sendMessage(msg);
				}
			}
		});
		//---▶thread 를 기동시킨다.
		thread.start();
	}


	/**
	 * 권한항목이 추가될때 이 부분을 현화면설계책의 Contents Layout 속에 추가해준다.
	 */
	private void addAccessibilityRow() {
		String title = ResourceManager.getInstance().getString(this,"FuncCheck_Accessibility");
		String content = ResourceManager.getInstance().getString(this,"FuncCheck_Accessibility_Info_Title");
		String description = ResourceManager.getInstance().getString(this,"FuncCheck_Accessibility_Info");
        Drawable drawable = ContextCompat.getDrawable(this, ResourceManager.getInstance().getDrawbleResID(this, "ic_accessibility"));
		// Tag 200; showFlag true makes the row's top line view visible.
		addPermissionRow(title, content, description, drawable, true, 200);
	}

	private void addDeviceAdminRow() {
		String title = ResourceManager.getInstance().getString(this,"FuncCheck_DeviceManager");
		String content = ResourceManager.getInstance().getString(this,"FuncCheck_DeviceManager_Info_Title");
		String description = ResourceManager.getInstance().getString(this,"FuncCheck_DeviceManager_Info");
		Drawable drawable = ContextCompat.getDrawable(this, ResourceManager.getInstance().getDrawbleResID(this, "ic_security"));
		// Goes through addRow, so the admin row, always added first, has its top line hidden.
		addRow(title, content, description, drawable,100);
	}

	private void addBlockAppRow() {
		String title = ResourceManager.getInstance().getString(this,"FuncCheck_BlockIncapacitateApp");
		String content = ResourceManager.getInstance().getString(this,"FuncCheck_BlockIncapacitateApp_Info_Title");
		String description = ResourceManager.getInstance().getString(this,"FuncCheck_BlockIncapacitateApp_Info");
        Drawable drawable = ContextCompat.getDrawable(this, ResourceManager.getInstance().getDrawbleResID(this, "ic_block_incapacitateapp"));
		// Tag 400 ties this row's button to the block dialog in onClick.
		addPermissionRow(title, content, description, drawable, true, 400);
	}

	private void addRow(String title, String content, String description, Drawable drawable, int id) {
		//---▶주어진 값들로부터 상단선이 없는 Row를 창조한다.
		addPermissionRow(title,content,description,drawable,false,id);
	}
	
	/**
	 * Inflates one row, fills its texts and icon, tags its button with id, stores the row in the
	 * matching field and sets the button from the current grant, then appends it and counts it.
	 * Height 0 with weight 1 splits the contents layout evenly until message 1000 writes fixed
	 * heights.
	 */
	private void addPermissionRow(String title, String content, String description, Drawable drawable, boolean showFlag, int id) {
		// Build view
		//---▶주어진 값들로부터 Row를 창조한다.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f);
		View row = ResourceManager.getInstance().inflate(this,"layout_requestpermission_unit", null);
		LinearLayout topView = (LinearLayout) ResourceManager.getInstance().findViewById(this, row, "LinearLayoutTopLine");

		if (showFlag) {
			topView.setVisibility(View.VISIBLE);
		} else {
			topView.setVisibility(View.GONE);
		}

		ImageView icon = (ImageView)ResourceManager.getInstance().findViewById(this, row, "ImageViewPermissionIcon");
		icon.setImageDrawable(drawable);
		// Every icon is tinted black whatever the colours of its drawable.
		icon.setColorFilter(Color.BLACK);

		TextView contentTextView = (TextView)ResourceManager.getInstance().findViewById(this, row, "TextViewPermissionName");
		// Bolds from the first '[' up to but not including the first ']': for "Set [Admin] now",
		// start 4 and end 10 bold "[Admin" and leave ']' plain. Both brackets are needed for any
		// bolding, and ']' must come after '[' or setSpan throws.
		int startIndex = title.indexOf("[");
		int endIndex = title.indexOf("]");
		SpannableStringBuilder spannable = null;
		if (startIndex >= 0 && endIndex >= 0) {
			spannable = new SpannableStringBuilder();
			spannable.append(title);
			spannable.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if (spannable != null) {
			contentTextView.setText(spannable);
		} else {
			contentTextView.setText(title);
		}

		Button requestButton = (Button)ResourceManager.getInstance().findViewById(this, row, "ButtonPermissionRequest");
		// This Integer tag is what onClick casts and switches on.
		requestButton.setTag(Integer.valueOf(id));
		requestButton.setOnClickListener(this);

		TextView titleView = (TextView)ResourceManager.getInstance().findViewById(this, row, "TextViewPermissionTitle");
		titleView.setText(content);
		TextView desView = (TextView)ResourceManager.getInstance().findViewById(this, row, "TextViewPermissionDesc");
		desView.setText(description);

		// The row is stored before its update call because each update method finds the button
		// through the stored field.
		switch (id) {
			case 100:
				adminRow = row;
				updateAdminRow(deviceManager.IsAdmin());
				break;
			case 200:
				accessibilityRow = row;
				updateAccessibilityRow(xkAccessibilityService.IsAccessibilityEnabled());
				break;
			case 300:
				usageStatsRow = row;
				updateUsageStatsRow(TopPackageMonitorManager.canGetUsageStats(this));
				break;
			case 400:
				blockAppRow = row;
				refreshBlockAppRow();
				break;
			case 500:
				batteryRow = row;
				PowerManager powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
				boolean isIgnoring = false;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (powerManager != null) {
						isIgnoring = powerManager.isIgnoringBatteryOptimizations(getPackageName());
					}
				} else {
					isIgnoring = true;
				}
				updateBatteryRow(isIgnoring);
				break;
			default:
				break;
		}
		
		// rowCount counts only rows actually added, for the height split in message 1000.
		contentsLayout.addView(row, params);
        rowCount++;
	}

	/**
	 * Relies on adminRow being set, which holds because rebuildRows adds the admin row first in
	 * onCreate, before onResume calls this.
	 */
	private void updateAdminRow(boolean bEnabled) {
		Button button = (Button)ResourceManager.getInstance().findViewById(this, adminRow, "ButtonPermissionRequest");
		if (button != null) {
			// A granted step shows the success text and disables the button so it cannot be
			// requested again; otherwise the need text and an enabled button.
			if(bEnabled) {
				button.setEnabled(false);
				button.setText(ResourceManager.getInstance().getString(this, "FuncCheck_Regist_Success"));
			}
			else {
				button.setEnabled(true);
				button.setText(ResourceManager.getInstance().getString(this, "FuncCheck_Regist_Need"));
			}
		}
	}

	/**
	 * Same pattern as updateAdminRow, but does nothing when the accessibility row was never built
	 * on this device.
	 */
	private void updateAccessibilityRow(boolean bEnabled) {
		if (accessibilityRow != null) {
			Button button = (Button)ResourceManager.getInstance().findViewById(this, accessibilityRow, "ButtonPermissionRequest");
			if (button != null) {
				if(bEnabled) {
					button.setEnabled(false);
					button.setText(ResourceManager.getInstance().getString(this,"FuncCheck_Regist_Success"));
				}
				else {
					button.setEnabled(true);
					button.setText(ResourceManager.getInstance().getString(this,"FuncCheck_Regist_Need"));
				}
			}
		}
	}

	/**
	 * Tag 300; added only when both accessibility and usage stats are supported.
	 */
	private void addUsageStatsRow() {
		String title = ResourceManager.getInstance().getString(this,"FuncCheck_UsageStatsManager");
		String content = ResourceManager.getInstance().getString(this,"FuncCheck_UsageStatsManager_Info_Title");
		String description = ResourceManager.getInstance().getString(this,"FuncCheck_UsageStatsManager_Info");
        Drawable drawable = ContextCompat.getDrawable(this, ResourceManager.getInstance().getDrawbleResID(this, "ic_usagestats"));
		addPermissionRow(title, content, description, drawable, true, 300);
	}

	/**
	 * Same pattern as updateAdminRow, skipped when the usage-stats row was never built.
	 */
	private void updateUsageStatsRow(boolean bEnabled) {
		if (usageStatsRow != null) {
			Button button = (Button)ResourceManager.getInstance().findViewById(this, usageStatsRow, "ButtonPermissionRequest");
			if (button != null) {
				if(bEnabled) {
					button.setEnabled(false);
					button.setText(ResourceManager.getInstance().getString(this,"FuncCheck_Regist_Success"));
				}
				else {
					button.setEnabled(true);
					button.setText(ResourceManager.getInstance().getString(this,"FuncCheck_Regist_Need"));
				}
			}
		}
	}

	/**
	 * Clears old rows and resets rowCount before adding, in fixed order admin, accessibility,
	 * usage stats, block, battery, so the count covers only this pass: between one and five rows.
	 */
	private void rebuildRows() {
		if (contentsLayout != null) {
			contentsLayout.removeAllViews();
		}
		rowCount = 0;
		addDeviceAdminRow();
		if(accessibilitySupported) {
	        addAccessibilityRow();
			if(usageStatsSupported) {
				addUsageStatsRow();
			}
		}
		if (incapacitateType != null && incapacitateType.equals("Show")) {
			addBlockAppRow();
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			addBatteryRow();
		}
		// Ends with the start-button check, since the set of rows and incapacitateType may have
		// changed.
		updateStartServiceVisibility();
	}

	/**
	 * Tag 500; built only from Marshmallow by rebuildRows.
	 */
	private void addBatteryRow() {
		String title = ResourceManager.getInstance().getString(this,"PermissionNameIgnoreBatteryOptimization");
		String content = ResourceManager.getInstance().getString(this,"PermissionTitleIgnoreBatteryOptimization");
		String description = ResourceManager.getInstance().getString(this,"PermissionDescIgnoreBatteryOptimization");
		Drawable drawable = ContextCompat.getDrawable(this, ResourceManager.getInstance().getDrawbleResID(this, "ic_battery_full_black_24dp"));
		addPermissionRow(title, content, description, drawable, true,500);
	}

	/**
	 * Same pattern as updateAdminRow, with bEnabled meaning the package is already exempt from
	 * battery optimization.
	 */
	private void updateBatteryRow(boolean bEnabled) {
		if (batteryRow != null) {
			Button button = (Button)ResourceManager.getInstance().findViewById(this, batteryRow, "ButtonPermissionRequest");
			if (button != null) {
				if(bEnabled) {
					button.setEnabled(false);
					button.setText(ResourceManager.getInstance().getString(this,"FuncCheck_Regist_Success"));
				}
				else {
					button.setEnabled(true);
					button.setText(ResourceManager.getInstance().getString(this,"FuncCheck_Regist_Need"));
				}
			}
		}
	}

	////////////////////////////////////////////////////////////////////////////////
	private void handleFinishIntent(Intent intent) {
		// A "method" extra equal to "finish" ends the permission flow from outside: the admin
		// block window flag is cleared, the admin receiver resumed, the intro screen opened, and
		// the service started if no license flag is set yet. Any other value, or none, leaves the
		// activity running.
		if (intent == null) {
			return;
		}
		String action = intent.getStringExtra("method");
		if (action != null && "finish".equals(action)) {
			xkInfo.SetAdminBlockWindow(false);
			com.zenrarex.xk.devicemanager.AdminMan.getInstance().resumeAdminReceiver();

			// finish() only marks the activity to close, so the calls below still run.
			finish();

			Intent goIntroIntent = new Intent(this, Activity_Intro.class);
			goIntroIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(goIntroIntent);

			if (xkInfo.IsLicense() == false) {
				xkInfo.SetLicense(true);
				Intent serviceIntent = new Intent(xkMan.GetContext(), xkService.class);
				serviceIntent.setAction("ServiceStart");
				xkUtil.startService(RequestSystemPermissionActivity.this, serviceIntent);
			}
		}
	}

	/**
	 * A missing value becomes "Show"; a value other than "Show" or "Gone" hides the block row, yet
	 * only "Gone" settles the block step in updateStartServiceVisibility.
	 */
	private void readIncapacitateType(Intent intent) {
		incapacitateType = intent.getStringExtra("IncapacitateType");

		if (incapacitateType == null) {
			incapacitateType = "Show";
		}
	}

	/**
	 * Copies every registration extra into fields, then strips them from this Intent object, so
	 * later getIntent() reads see none of them and the fields plus the saved-state bundle hold the
	 * values.
	 */
	private void readIntentExtras(Intent intent){
		if(intent == null){
			return;
		}

		product = intent.getParcelableExtra("SelectProduct");
		childName = intent.getStringExtra("ChildName");
		sex = intent.getStringExtra("Sex");
		birthDay = intent.getStringExtra("BirthDay");
		telecom = intent.getParcelableExtra("Telecom");
		telNum = intent.getStringExtra("TelNum");
		telecomCarrier = intent.getStringExtra("TelecomCarriar");
		type = intent.getStringExtra("Type");

		// Also replaces a missing IncapacitateType with "Show".
		readIncapacitateType(intent);

		intent.removeExtra("SelectProduct");
		intent.removeExtra("ChildName");
		intent.removeExtra("Sex");
		intent.removeExtra("BirthDay");
		intent.removeExtra("Telecom");
		intent.removeExtra("TelecomCarriar");
		intent.removeExtra("Type");
		intent.removeExtra("IncapacitateType");
	}

	/**
	 * Both answers, 1 and -1, count as done: the button shows the success text and is disabled so
	 * the dialog cannot reopen; only 0 leaves it enabled.
	 */
	private void refreshBlockAppRow()
	{
		if(blockAppRow != null) {
			Button button = (Button)ResourceManager.getInstance().findViewById(this, blockAppRow, "ButtonPermissionRequest");
			if (button != null) {
				if(blockState == -1 || blockState == 1) {
					button.setEnabled(false);
					button.setText(ResourceManager.getInstance().getString(this, "FuncCheck_Regist_Success"));
				} else {
					button.setEnabled(true);
					button.setText(ResourceManager.getInstance().getString(this, "FuncCheck_Regist_Need"));
				}
			}
		}
	}

}
