/*
 * Shows the app's screens as views inside one overlay window added through WindowManager, rather
 * than as activities. Init stores the context and window manager and prepares the window
 * parameters. showLayout creates the root window on first use, then pushes each screen onto
 * viewStack and into contentView. Above that, overlayView holds one dialog, loading spinner or
 * guide at a time, and its tag tells which. Builders such as Tab or Setting only set currentView,
 * and the handler's message cases put it on screen; Back pops the stack and Finish removes the
 * window and resets shared state. Most block methods clear the overlay first and do nothing while
 * an admin block window is flagged.
 */
package com.zenrarex.xk.main.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrarex.xk.commonlib.xkUtil;
import com.zenrarex.xk.main.ResourceManager;
import com.zenrarex.xk.main.service.xkService;
import com.zenrarex.xk.main.ui.block.Activity_Kill;
import com.zenrarex.xk.main.ui.block.InAppBlockView;
import com.zenrarex.xk.main.ui.block.ViewBlockTryDisableAccessibility;
import com.zenrarex.xk.main.ui.block.ViewRequestSettingsAccessibility;
import com.zenrarex.xk.main.ui.block.ViewRequestSettingsUsageStatsManager;
import com.zenrarex.xk.main.ui.block.View_Block;
import com.zenrarex.xk.main.ui.block.View_BlockAdmin;
import com.zenrarex.xk.main.ui.permission.RequestPermissionActivity;
import com.zenrarex.xk.main.ui.tab.extendtime.View_ExtendTime;
import com.zenrarex.xk.main.ui.tab.home.View_Home_Main;
import com.zenrarex.xk.main.ui.tab.home.dailyreport.View_DailyReport;
import com.zenrarex.xk.main.ui.tab.home.lock.View_Lock_Time_Zone;
import com.zenrarex.xk.main.ui.tab.home.lock.View_Unlock_Apps;
import com.zenrarex.xk.main.ui.tab.home.setting.View_Setting;
import com.zenrarex.xk.main.ui.tab.home.setting.agreement.View_Agreement;
import com.zenrarex.xk.main.ui.tab.location.View_Location;
import com.zenrarex.xk.main.ui.tab.permitapp.View_PermitApp;
import com.zenrarex.xk.main.ui.tab.timeline.View_TimeLine;
import com.zenrarex.xk.main.ui.viewgroup.tab.xkTabButton;
import com.zenrarex.xk.main.ui.viewgroup.tab.xkTabView;
import com.zenrarex.xk.main.ui.viewgroup.titleview.xkTitleView;
import com.zenrarex.xk.main.xkInfo;
import com.zenrarex.xk.main.xkMan;
import com.zenrarex.xkmonitor.R;

import java.util.ArrayList;

public class xkViewManager implements xkViewManagerImpl {

	/**
	 * Created on the first getInstance call; the handler field below is built then too, so it runs
	 * on that calling thread's looper.
	 */
	private static xkViewManager instance = null;

	public static xkViewManager getInstance() {
		if(instance == null) {
			instance = new xkViewManager();
		}
		return instance;
	}

	/**
	 * Both are null until Init runs. Every method that inflates a view or touches the window needs
	 * them, so Init must come before any show call.
	 */
	private Context context = null;
	private WindowManager windowManager = null;
	/**
	 * Parameters for stacked screens, filled once in Init. showLayout writes width and height into
	 * this same object when asked for full screen, so later calls that pass it keep that size.
	 */
	private final LayoutParams layoutParams = new LayoutParams();
	private final LayoutParams dialogParams = new LayoutParams();
	/**
	 * Replaced in Init with a full-screen, in-screen layout. It only takes effect if the block
	 * view it is used for is the one that creates the root window.
	 */
	private LayoutParams deviceAdminParams = new LayoutParams();

	/**
	 * The root overlay window. It is non-null exactly while the window is attached, which is what
	 * IsView reports; Finish nulls it together with contentView and overlayView.
	 */
	private RelativeLayout mainView = null;
	private RelativeLayout contentView = null;
	/**
	 * Holds the current dialog, loading view or guide above the stacked screens. Its tag is
	 * "Dialog", "Loading" or "", and IsDialog and IsLoading read that tag.
	 */
	private LinearLayout overlayView = null;
	/**
	 * Guards toastView, the separate toast window, which both the handler and Finish add or
	 * remove.
	 */
	private final Object toastLock = new Object();
	private LinearLayout toastView = null;
	/**
	 * The screen the handler's show and focus cases act on. Builders set it before the view is
	 * attached, and case 0 and Back reset it to the stack's top.
	 */
	private LinearLayout currentView = null;

	/**
	 * Mirrors the screens pushed by showLayout in order. Older screens leave contentView once an
	 * animation ends, but they stay here so Back can put them back.
	 */
	private ArrayList<LinearLayout> viewStack = null;
	/**
	 * Serialises showLayout, Finish, Back and the animation end so the stack, the window and the
	 * animating flag change together.
	 */
	private final Object lock = new Object();
	private AnimationDrawable loadingAnimation = null;

	/**
	 * Set by Intro and read by handler case 40 after the tab view appears. "LocationRequest" opens
	 * the location flow and "TimeLine" opens the timeline a second later.
	 */
	private String introType = "";
	/**
	 * When true, the next Finish skips sending the user to the home screen; Finish clears it each
	 * time it runs.
	 */
	private boolean suppressHome = false;

	/**
	 * While true, showLayout returns without showing anything, so a new screen cannot start over a
	 * running transition.
	 */
	private boolean animating = false;
	/**
	 * Ends a show transition. When the new screen's animation finishes, it removes the screen that
	 * was on top before, leaving one visible child in contentView.
	 */
	private class ViewManagerAnimationListener implements AnimationListener {
		private View animatedView = null;

		/**
		 * animating is raised here, at construction, rather than in onAnimationStart. showLayout
		 * is blocked from the moment it attaches the listener.
		 */
		ViewManagerAnimationListener(View animatedView) {
			super();
			animating = true;
			this.animatedView = animatedView;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Takes the same lock as showLayout and Finish. contentView may have been nulled by
			// Finish while the animation ran, hence the null check.
			synchronized (lock) {
				if(contentView != null) {
					if(animatedView != null) {
						// animatedView is null when contentView was empty before the show; then
						// nothing is removed.
						contentView.removeView(animatedView);
					}
				}

				animating = false;
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {

		}
	}

	/**
	 * Handles UI steps by message code. 6 builds the tab view. 43 and 44 show a prepared
	 * xkTitleView, and 40 shows a prepared xkTabView. 42 refreshes the tab view, 49 starts a
	 * location request and 41 shows a toast then closes. 4 shows a message dialog and 0 reports a
	 * failure with the sender's message, or a network error. 30 restores focus, and 99999 and 99998 show and hide the toast window.
	 */
	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Tab only builds the tab view and stores it in currentView; case 40 shows it.
			if (msg.what == 6) {
				Tab();
			}
			else if(msg.what == 43) {
				if (currentView != null && currentView instanceof xkTitleView) {
					xkTitleView titleView = (xkTitleView) currentView;
					// SetView fills the title view before it is attached, and focus goes to its
					// inner view so key events reach the screen.
					titleView.SetView();

					xkViewManager.this.showWindow(currentView, false);

					titleView.GetView().setFocusableInTouchMode(true);
					titleView.GetView().requestFocus();
				}

				xkViewManager.getInstance().ShowLoading(false);
			}
			else if(msg.what == 44) {
				if (currentView != null && currentView instanceof xkTitleView) {
					final xkTitleView titleView = (xkTitleView) currentView;
					titleView.SetView();

					// Attached invisibly and revealed 500 ms later, together with hiding the
					// loading overlay, so the screen appears after it has had time to lay out.
					currentView.setVisibility(View.INVISIBLE);

					xkViewManager.this.showWindow(currentView, false);

					titleView.GetView().setFocusableInTouchMode(true);
					titleView.GetView().requestFocus();

					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							titleView.setVisibility(View.VISIBLE);
							xkViewManager.getInstance().ShowLoading(false);
						}
					}, 500);
				}
			}
			else if (msg.what == 40) {
				if (currentView != null && currentView instanceof xkTabView) {
					xkViewManager.this.showWindow(currentView, false);

					xkTabView tabView = (xkTabView) currentView;
					tabView.GetChildAt(0).setFocusableInTouchMode(true);
					tabView.GetChildAt(0).requestFocus();
				}

				xkViewManager.getInstance().ShowLoading(false);

				// An empty init value marks a first run: the flag is stored and the guide image is
				// shown. On later runs the permission notice is checked instead.
				String init = xkInfo.GetInit();
				if(init.equalsIgnoreCase("")) {
					xkInfo.SetInit(false);
					xkViewManager.getInstance().ShowGuide();
				}
				else {
					xkViewManager.getInstance().checkPermission();
				}

				// introType was set by Intro before this tab view was shown. With
				// "LocationRequest", requestPending keeps case 42 from hiding the spinner, and
				// resumeTopView moves to the location tab.
				if("LocationRequest".equalsIgnoreCase(introType)) {
					View_Location.requestPending = true;
					xkViewManager.this.ShowLoading(true);
					resumeTopView();
				}
				else if("TimeLine".equalsIgnoreCase(introType)) {
					xkViewManager.this.ShowLoading(true);
					handler.postDelayed(new Runnable() {
						public void run() {
							Timeline();
						}
					}, 1000);
				}
			}
			else if(msg.what == 42) {
				if (currentView != null && currentView instanceof xkTabView) {
					xkTabView tabView = (xkTabView) currentView;
					tabView.SetView();
				}

				// While a location request is pending, the loading overlay stays up after the tab
				// view refreshes; otherwise it is hidden here.
				boolean requestPending = View_Location.requestPending;
				if(!requestPending) {
					xkViewManager.getInstance().ShowLoading(false);
				}
			}
			else if(msg.what == 49) {
				View_Location.requestPending = true;
				// msg.obj must print as an integer; for example a String "7" sets requestCode to
				// 7, and a non-numeric value throws NumberFormatException.
				View_Location.requestCode = Integer.parseInt(msg.obj.toString());

				resumeTopView();
			}
			else if(msg.what == 41) {

				xkUtil.ShowToast(msg.obj.toString());

				xkViewManager.getInstance().ShowLoading(false);

				// Finish goes to the home screen here unless suppressHome was set beforehand.
				Finish();
			}
			else if(msg.what == 4) {
				// A null message is ignored, so no empty dialog is shown.
				if(msg.obj == null) {
					return;
				}

				xkWinManDialog dialog = new xkWinManDialog(context).SetMessage(msg.obj.toString())
						.SetPositiveButton(ResourceManager.getInstance().getString(context, "OK"), new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								xkViewManager.getInstance().HideDialog();
							}
						});
				xkViewManager.getInstance().ShowDialog(dialog);
			}
			else if(msg.what == 0) {
				if(viewStack != null && viewStack.size() > 0) {

					// Restores currentView to the top of the stack, which may differ from a screen
					// that was built but never shown.
					currentView = viewStack.get(viewStack.size() - 1);
				}

				try {
					// The sender's message, when it gives one, says what failed.
					String mess = msg.obj instanceof String && !((String) msg.obj).isEmpty() ? (String) msg.obj
							: ResourceManager.getInstance().getString(context, "ErrorMessage_NetworkConnect");
					xkUtil.ShowToast(mess);
				}
				catch (Exception ignored) {

				}

				xkViewManager.getInstance().ShowLoading(false);
			}
			else if (msg.what == 30) {
				// Restores focus to the top screen after an overlay closes or the window becomes
				// visible again. A tab view focuses its current tab and a title view its inner
				// view.
				if (currentView instanceof xkTabView) {
					xkTabView tabView = (xkTabView) currentView;
					tabView.GetCurrentView().setFocusableInTouchMode(true);
					tabView.GetCurrentView().requestFocus();
				}
				else if (currentView instanceof xkTitleView) {
					xkTitleView titleView = (xkTitleView) currentView;
					titleView.GetView().setFocusableInTouchMode(true);
					titleView.GetView().requestFocus();
				}
				else if(currentView != null) {
					currentView.setFocusableInTouchMode(true);
					currentView.requestFocus();
				}
			}
			else if(msg.what == 99999) {
				String message = (String) msg.obj;
				// A separate small window, so a toast can show without the main overlay.
				// FLAG_NOT_FOCUSABLE keeps it from taking key focus from that window.
				final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
				params.windowAnimations = ResourceManager.getInstance().getStyleId(context, "xkToastAnim");
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
				}
				else {
					//noinspection deprecation
					params.type = LayoutParams.TYPE_PRIORITY_PHONE;
				}

				params.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
				params.format = PixelFormat.TRANSLUCENT;
				params.width = LayoutParams.WRAP_CONTENT;
				params.height = LayoutParams.WRAP_CONTENT;
				// 60 dp above the bottom edge; on a display with density 3 that is 180 pixels.
				params.y = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, context.getResources().getDisplayMetrics());
				params.gravity = Gravity.BOTTOM;

				synchronized (toastLock) {
					// A toast already showing is reused and only its text changes, so at most one
					// toast window exists.
					if(toastView == null) {
						LayoutInflater inflater = LayoutInflater.from(context);
						toastView = (LinearLayout) inflater.inflate(R.layout.view_toast, null);
						((TextView) toastView.findViewById(R.id.tvText)).setText(message);

						windowManager.addView(toastView,  params);
					}
					else {
						((TextView) toastView.findViewById(R.id.tvText)).setText(message);
					}
				}

				// Drops any pending hide before scheduling a new one, so each new toast gets a
				// full 3 seconds from its last text change.
				handler.removeMessages(99998);
				handler.sendMessageDelayed(handler.obtainMessage(99998), 3000);
			}
			else if(msg.what == 99998) {
				// Finish may already have removed the toast window, leaving toastView null; then
				// there is nothing to remove.
				if(toastView != null) {
					synchronized (toastLock) {
						windowManager.removeView(toastView);
						toastView = null;
					}
				}
			}
		}
	};

	/**
	 * Must run before any show call. Besides the three parameter sets, it creates viewStack, which
	 * showLayout, Back and Finish use without a null check.
	 */
	public void Init(Context context, WindowManager windowManager) {
		this.context = context;
		this.windowManager = windowManager;

		this.layoutParams.windowAnimations = ResourceManager.getInstance().getStyleId(this.context, "xkViewAnimation");
		this.layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

		// Android O and later accept only TYPE_APPLICATION_OVERLAY for app overlays; older
		// versions use the phone-priority type.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			this.layoutParams.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
		}
		else {
			//noinspection deprecation
			this.layoutParams.type = LayoutParams.TYPE_PRIORITY_PHONE;
		}

		// Unlike the toast, FLAG_NOT_FOCUSABLE is absent, so the window can take focus and receive
		// key events such as Back.
		this.layoutParams.flags = LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
		this.layoutParams.format = PixelFormat.TRANSLUCENT;

		this.dialogParams.windowAnimations = ResourceManager.getInstance().getStyleId(this.context, "xkViewAnimation");
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			this.dialogParams.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
		}
		else {
			//noinspection deprecation
			this.dialogParams.type = LayoutParams.TYPE_PRIORITY_PHONE;
		}

		this.dialogParams.flags = LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
		this.dialogParams.format = PixelFormat.TRANSLUCENT;

		// Created with the older window type, then switched to TYPE_APPLICATION_OVERLAY on O and
		// later like the other two parameter sets.
		this.deviceAdminParams = new LayoutParams(LayoutParams.TYPE_PRIORITY_PHONE,
				LayoutParams.FLAG_FULLSCREEN | LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			this.deviceAdminParams.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
		}

		viewStack = new ArrayList<>();
	}

	public boolean IsView() {
		return mainView != null;
	}

	@SuppressLint("NewApi")
	private void showLayout(LinearLayout layout, LayoutParams params, boolean useFullScreen) {
		synchronized (lock) {
			// A call that arrives during a transition is dropped, not queued.
			if(IsAnimaiton()) {
				return;
			}

			if(mainView == null) {
				mainView = (RelativeLayout) LayoutInflater.from(context).inflate(ResourceManager.getInstance().getLayoutID(context, "xkviewmanager"), null);
				contentView = (RelativeLayout) ResourceManager.getInstance().findViewById(context, mainView, "rl_View");
				overlayView = (LinearLayout) ResourceManager.getInstance().findViewById(context, mainView, "ll_OverView");
				// Starts with an empty tag so IsDialog and IsLoading can read it without a null
				// check.
				overlayView.setTag("");

				if(useFullScreen) {
					int statusBarHeight = 0;

					int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
					if (resourceId > 0) {
						statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
					}

					DisplayMetrics displayMetrics = context.getApplicationContext().getResources().getDisplayMetrics();

					params.width = displayMetrics.widthPixels;
					// Fills the screen below the status bar. For example, a 1080 by 2340 display
					// with a 63 pixel status bar gives a 1080 by 2277 window.
					params.height = displayMetrics.heightPixels - statusBarHeight;
				}

				windowManager.addView(mainView, params);
			}

			// Pushed before the animation, so the stack already includes the new screen while it
			// animates in.
			viewStack.add(layout);

			View remove = null;
			int childCount = contentView.getChildCount();
			if(childCount > 0) {
				// The current top child is handed to the animation listener, which removes it when
				// the show animation ends.
				remove = contentView.getChildAt(childCount - 1);
			}

			Animation animationShow = AnimationUtils.loadAnimation(context,  ResourceManager.getInstance().getAnimationId(context, "anim_show"));
			animationShow.setAnimationListener(new ViewManagerAnimationListener(remove));
			layout.setAnimation(animationShow);
			contentView.addView(layout);

			layout.setFocusableInTouchMode(true);
			layout.requestFocus();
		}
	}

	private void showWindow(LinearLayout layout, boolean useFullScreen) {
		// Asks the service to run in the foreground while a screen is shown; Finish sends the
		// matching StartBackground.
		Intent intent = new Intent(xkMan.GetContext(), getXKServiceCls());
		intent.setAction("ForegroundNoti");
		intent.putExtra("Type", "StartForeground");
		xkUtil.startService(xkMan.GetContext(), intent);

		showLayout(layout, layoutParams, useFullScreen);
	}

	/**
	 * Returns true when a notice dialog was shown. That happens if battery optimisation still
	 * applies to this app on Android M and later, or if background location or activity
	 * recognition is not granted on Android Q and later.
	 */
	public boolean checkPermission() {

		boolean requestPermission = false;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
			PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
			String packageName = context.getPackageName();
			if(pm != null && !pm.isIgnoringBatteryOptimizations(packageName)) {
				requestPermission = true;
			}
		}

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			if(context.checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				requestPermission = true;
			}

			if(context.checkSelfPermission(Manifest.permission.ACTIVITY_RECOGNITION) != PackageManager.PERMISSION_GRANTED) {
				requestPermission = true;
			}
		}

		if (requestPermission) {
			NoticeDialog dialog = new NoticeDialog(
					context,
					ResourceManager.getInstance().getString(context,"LocationPermissionNoticeTitle"),
					ResourceManager.getInstance().getString(context,"LocationPermissionNoticeMessage")
			);
			dialog.setPositiveBtn(ResourceManager.getInstance().getString(context,"LocationPermissionNoticeConfirm"),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The admin block flag is cleared and the overlay is closed without
							// going home before the permission screen opens.
							xkInfo.SetAdminBlockWindow(false);
							Finish(false);

							Intent intent = new Intent(context, RequestPermissionActivity.class);
							// FLAG_ACTIVITY_NEW_TASK is needed because the context here is not an
							// activity.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("Type", "PermissionSetting");
							intent.putExtra("IncapacitateType", "Gone");
							context.startActivity(intent);
						}
					}
			).setNegativeBtn(ResourceManager.getInstance().getString(context,"LocationPermissionNoticeNext"),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							xkViewManager.getInstance().HideDialog();
						}
					}
			);
			getInstance().ShowDialog(dialog);
			return true;
		}
		return false;
	}

	/**
	 * Only builds the screen and sets currentView; nothing is shown until handler case 43 or 44
	 * runs.
	 */
	public void Agreement() {
		boolean isAdminWindow = xkInfo.IsAdminBlockWindow();
		if(isAdminWindow) {
			return;
		}

		xkTitleView view = new xkTitleView(context);
		view.SetMainView(new View_Agreement(context, handler));
		currentView = view;
	}

	/**
	 * Does nothing if any overlay window already exists, or if an alert was closed less than 3
	 * seconds ago. For example, closed at 10000 ms and called at 12500 ms gives a difference of
	 * 2500, so it returns.
	 */
	public void AlertSafeWalking(String packageName) {
		if (IsView()) return; //기존 다른화면 실행중일때


		boolean isAdminWindow = xkInfo.IsAdminBlockWindow();
		if(isAdminWindow) {
			return;
		}


		boolean bDialog = IsDialog();
		boolean bLoading = IsLoading();
		if(bDialog || bLoading) {
			xkViewManager.getInstance().ShowLoading(false);
			xkViewManager.getInstance().HideDialog();
		}

		long now = SystemClock.elapsedRealtime();
		long last = xkWinManCameraPreviewDialog.noTimestamp;
		long diff = now - last;
		if (diff < 3000) //3초 이내에 다시 실행안되도록.
			return;

		// Falls back to the package name as the title when the package is not installed.
		final PackageManager pm = context.getPackageManager();
		ApplicationInfo ai;
		try {
			ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
		}
		catch( final PackageManager.NameNotFoundException e) {
			ai = null;
		}
		final String applicationName = ai != null ? pm.getApplicationLabel(ai).toString() : packageName;
		String safeWalkTitleText = applicationName + " " + context.getString(R.string.SafeWalkTitle);

		// The sensor, the OK and the alert's own button all close the alert through this listener,
		// which tells the service.
		final xkWinManCameraPreviewDialogSensorListener close = new xkWinManCameraPreviewDialogSensorListener() {
						@Override
						public void onEvent(final long timestamp, final double alpha) {
							// Stamping noTimestamp here is what the 3 second check in this method
							// and in BlockWalking compares against.
							xkWinManCameraPreviewDialog.noTimestamp = SystemClock.elapsedRealtime();

							xkViewManager.getInstance().HideDialog();
							xkViewManager.getInstance().Finish();

							Intent intent = new Intent(context, getXKServiceCls());
							intent.setAction("Sensor");
							intent.putExtra("Type", "ACTION_SENSOR_ARBLOCK_CLOSE");
							xkUtil.startService(context, intent);
						}
					};
		xkWinManCameraPreviewDialog dialog = new xkWinManCameraPreviewDialog(context)
				.SetTitle(safeWalkTitleText)
				.SetMessage(ResourceManager.getInstance().getString(context, "SafeWalk"))
					.setOnAccelerationListener(close)
				.SetPositiveButton("", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The button reuses the sensor path with fixed arguments, so a tap closes
						// the alert the same way a sensor event does.
						close.onEvent(0, 3);
					}
				});
			dialog.startCam(windowManager);
			dialog.getRootView().setBackgroundColor(Color.TRANSPARENT);
			dialog.GetRootView().setBackgroundResource(ResourceManager.getInstance().getXmlId(context, "eg_dialog_white"));
		// Set before showLayout so that closing this alert does not send the user to the home
		// screen. The alert goes through showLayout with dialogParams and skips the foreground
		// request that showWindow makes.
		suppressHome = true;
		showLayout(dialog, dialogParams, false);

		// Tells the service the alert is open; the listener above sends the matching close action.
		Intent intent = new Intent(context, getXKServiceCls());
		intent.setAction("Sensor");
		intent.putExtra("Type", "ACTION_SENSOR_ARBLOCK_OPEN");
		xkUtil.startService(context, intent);
	}

	/**
	 * Unlike the other block screens, this one and blockTryDisableAccessibility are shown even
	 * while the admin block flag is set.
	 */
	public void BlockAdmin() {
		boolean bDialog = IsDialog();
		boolean bLoading = IsLoading();

		// Both calls clear overlayView; HideDialog also posts the focus restore message.
		if(bDialog || bLoading) {
			xkViewManager.getInstance().ShowLoading(false);
			xkViewManager.getInstance().HideDialog();
		}

		View_BlockAdmin view = new View_BlockAdmin(context);
		showWindow(view, false);
	}

	public void BlockApp(String packageName, String endTime, boolean b) {
		boolean isAdminWindow = xkInfo.IsAdminBlockWindow();
		if(isAdminWindow) {
			return;
		}

		boolean bDialog = IsDialog();
		boolean bLoading = IsLoading();
		if(bDialog || bLoading) {
			xkViewManager.getInstance().ShowLoading(false);
			xkViewManager.getInstance().HideDialog();
		}

		View_Block view = new View_Block(context);
		view.SetBlockApp(packageName, endTime, b);
		showWindow(view, false);

		// Loading is shown over the new block screen right after it is attached; it stays until
		// something hides it.
		getInstance().ShowLoading(true);
	}

	public void BlockInApp(String type) {

		boolean isAdminWindow = xkInfo.IsAdminBlockWindow();
		if(isAdminWindow) {
			return;
		}

		boolean bDialog = IsDialog();
		boolean bLoading = IsLoading();
		if(bDialog || bLoading) {
			xkViewManager.getInstance().ShowLoading(false);
			xkViewManager.getInstance().HideDialog();
		}

		InAppBlockView view = new InAppBlockView(context, type);
		showWindow(view, false);

		getInstance().ShowLoading(true);
	}

	/**
	 * Uses the same guards and 3 second window as AlertSafeWalking, but shows a plain dialog. Its
	 * OK button does not update the timestamp and does not notify the service.
	 */
	public void BlockWalking() {
		if (IsView()) return; //기존 다른화면 실행중일때


		boolean isAdminWindow = xkInfo.IsAdminBlockWindow();
		if(isAdminWindow) {
			return;
		}

		boolean bDialog = IsDialog();
		boolean bLoading = IsLoading();
		if(bDialog || bLoading) {
			xkViewManager.getInstance().ShowLoading(false);
			xkViewManager.getInstance().HideDialog();
		}

		long now = SystemClock.elapsedRealtime();
		long last = xkWinManCameraPreviewDialog.noTimestamp;
		long diff = now - last;
		if (diff < 3000) //3초 이내에 다시 실행안되도록.
			return;

		xkWinManDialog dialog = new xkWinManDialog(context).SetTitle(ResourceManager.getInstance().getString(context, "WarningWalkTitle"))
				.SetMessage(ResourceManager.getInstance().getString(context, "WarningWalk"))
				.SetPositiveButton(ResourceManager.getInstance().getString(context, "OK"), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						xkViewManager.getInstance().HideDialog();
						xkViewManager.getInstance().Finish();
					}
				});
		dialog.getRootView().setBackgroundColor(Color.TRANSPARENT);
		dialog.GetRootView().setBackgroundResource(ResourceManager.getInstance().getXmlId(context, "eg_dialog_white"));
		suppressHome = true;
		showLayout(dialog, dialogParams, false);
	}

	public void BlockLimitTime(String mess) {
		boolean isAdminWindow = xkInfo.IsAdminBlockWindow();
		if(isAdminWindow) {
			return;
		}

		boolean bDialog = IsDialog();
		boolean bLoading = IsLoading();
		if(bDialog || bLoading) {
			xkViewManager.getInstance().ShowLoading(false);
			xkViewManager.getInstance().HideDialog();
		}

		View_Block view = new View_Block(context);
		view.SetBlockLimitTime(mess);
		showWindow(view, false);

		getInstance().ShowLoading(true);
	}

	public void BlockSite(String site, String endTime, boolean block, String url) {

		boolean isAdminWindow = xkInfo.IsAdminBlockWindow();
		if(isAdminWindow) {
			return;
		}

		boolean bDialog = IsDialog();
		boolean bLoading = IsLoading();
		if(bDialog || bLoading) {
			xkViewManager.getInstance().ShowLoading(false);
			xkViewManager.getInstance().HideDialog();
		}

		View_Block view = new View_Block(context);
		view.SetBlockSite(site, endTime, block, url);
		showWindow(view, false);

		getInstance().ShowLoading(true);
	}

	public void blockTryDisableAccessibility() {
		boolean bDialog = IsDialog();
		boolean bLoading = IsLoading();
		if(bDialog || bLoading) {
			xkViewManager.getInstance().ShowLoading(false);
			xkViewManager.getInstance().HideDialog();
		}

		ViewBlockTryDisableAccessibility viewBlockTryDisableAccessibility = new ViewBlockTryDisableAccessibility(context);
		showWindow(viewBlockTryDisableAccessibility, false);
	}

	public void BlockTimeSchedule(String endTime) {
		boolean isAdminWindow = xkInfo.IsAdminBlockWindow();
		if(isAdminWindow) {
			return;
		}

		boolean bDialog = IsDialog();
		boolean bLoading = IsLoading();
		if(bDialog || bLoading) {
			xkViewManager.getInstance().ShowLoading(false);
			xkViewManager.getInstance().HideDialog();
		}

		View_Block view = new View_Block(context);
		view.SetBlockTimeSchedule(endTime);
		showWindow(view, false);

		getInstance().ShowLoading(true);
	}

	public void BlockVideo(String homePackage, String appName) {

		boolean isAdminWindow = xkInfo.IsAdminBlockWindow();
		if(isAdminWindow) {
			return;
		}

		boolean bDialog = IsDialog();
		boolean bLoading = IsLoading();
		if(bDialog || bLoading) {
			xkViewManager.getInstance().ShowLoading(false);
			xkViewManager.getInstance().HideDialog();
		}

		View_Block view = new View_Block(context);
		view.SetBlockVideo(homePackage, appName);
		showWindow(view, false);

		getInstance().ShowLoading(true);
	}

	/**
	 * Only builds the screen and sets currentView; handler case 43 or 44 shows it.
	 */
	public void DailyReport(String date) {
		boolean isAdminWindow = xkInfo.IsAdminBlockWindow();
		if(isAdminWindow) {
			return;
		}

		xkTitleView view = new xkTitleView(context);
		view.SetMainView(new View_DailyReport(context, handler, date));
		currentView = view;
	}

	/**
	 * Passing false keeps the user where they are instead of going home; passing true leaves
	 * suppressHome as it is.
	 */
	public void Finish(boolean force) {
		if(force == false) {
			suppressHome = true;
		}

		Finish();
	}

	public void GoTabItem(int index) {
		boolean isAdminWindow = xkInfo.IsAdminBlockWindow();
		if(isAdminWindow) {
			return;
		}

		// contentView is non-null only while the root window exists, so this must be called while
		// the overlay is shown. Nothing happens unless the top screen is a tab view.
		int childCount = this.contentView.getChildCount();
		if(childCount > 0) {
			if(this.contentView.getChildAt(childCount - 1) instanceof xkTabView) {
				final xkTabView tabView = (xkTabView) this.contentView.getChildAt(childCount - 1);
				tabView.GoItem(index);
			}
		}
	}

	/**
	 * Clears overlayView whatever it holds, a dialog or a loading view. It returns quietly when no
	 * window exists.
	 */
	public void HideDialog() {
		if(overlayView == null) {
			return;
		}

		overlayView.removeAllViews();
		overlayView.setTag("");
		overlayView.setVisibility(View.GONE);

		handler.sendEmptyMessage(30);
	}

	public void Intro(String param) {
		// Stored before the admin check, so case 40 can still read it later even when this call
		// shows nothing.
		this.introType = param;

		boolean isAdminWindow = xkInfo.IsAdminBlockWindow();
		if(isAdminWindow) {
			return;
		}

		// Mode 1 and mode 2 pick different intro screens; any other mode shows nothing.
		int mode = ((xkMan) context.getApplicationContext()).getMode();
		switch (mode) {
			case 1: {
				xkIntroUI view = new xkIntroUI(context, true, false, handler);
				showWindow(view, true);
				view.setFocusableInTouchMode(true);
				view.requestFocus();
				break;
			}
			case 2: {
				xkIntroUI_Ahn view = new xkIntroUI_Ahn(context, true, false, handler);
				showWindow(view, true);
				view.setFocusableInTouchMode(true);
				view.requestFocus();
				break;
			}
		}
	}

	public void Intro() {
		this.Intro("");
	}

	public boolean IsAnimaiton() {
		return animating;
	}

	/**
	 * The tag is set to "" when overlayView is created, so toString never runs on null here.
	 */
	public boolean IsDialog() {
		if(overlayView == null) {
			return false;
		}

		String tag = overlayView.getTag().toString();
		return "Dialog".equalsIgnoreCase(tag);
	}

	public boolean IsLoading() {
		if(overlayView == null) {
			return false;
		}

		String tag = (String) overlayView.getTag();
		return "Loading".equalsIgnoreCase((tag));
	}

	public void LockTimeZone() {
		boolean isAdminWindow = xkInfo.IsAdminBlockWindow();
		if(isAdminWindow) {
			return;
		}

		xkTitleView titleView = new xkTitleView(context);
		View_Lock_Time_Zone view = new View_Lock_Time_Zone(context, handler);
		titleView.SetMainView(view);

		view.setFocusable(true);
		view.requestFocus();

		currentView = titleView;
	}

	/**
	 * Does the same as HideDialog: clears the overlay, empties its tag, hides it and restores
	 * focus.
	 */
	public void RemoveGuide() {
		if(overlayView == null) {
			return;
		}

		overlayView.removeAllViews();
		overlayView.setTag("");
		overlayView.setVisibility(View.GONE);

		handler.sendEmptyMessage(30);
	}

	public void Setting() {
		boolean isAdminWindow = xkInfo.IsAdminBlockWindow();
		if(isAdminWindow) {
			return;
		}

		xkTitleView view = new xkTitleView(context);
		view.SetMainView(new View_Setting(context, handler));
		currentView = view;
	}

	/**
	 * Replaces whatever overlayView holds, including a loading view, with the given view.
	 */
	public void ShowDialog(View view) {
		if(overlayView == null) {
			return;
		}

		overlayView.removeAllViews();
		overlayView.addView(view);
		overlayView.setTag("Dialog");
		overlayView.setVisibility(View.VISIBLE);
	}

	public void ShowDialogMessage(String message) {
		boolean isAdminWindow = xkInfo.IsAdminBlockWindow();
		if(isAdminWindow) {
			return;
		}

		boolean bDialog = IsDialog();
		boolean bLoading = IsLoading();
		if(bDialog || bLoading) {
			xkViewManager.getInstance().ShowLoading(false);
			xkViewManager.getInstance().HideDialog();
		}

		xkWinManDialog dialog = new xkWinManDialog(context)
				.SetMessage(message).SetPositiveButton(ResourceManager.getInstance().getString(context, "Close"), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						xkViewManager.getInstance().HideDialog();
						xkViewManager.getInstance().Finish();
					}
				});
		dialog.getRootView().setBackgroundColor(Color.TRANSPARENT);
		dialog.GetRootView().setBackgroundResource(ResourceManager.getInstance().getXmlId(context, "eg_dialog_white"));
		// Shown as a stacked screen through showWindow, not in overlayView. Its close button then
		// finishes the whole overlay.
		showWindow(dialog, false);
	}

	public void ShowDialogMessageToLink(String message, final String link) {
		boolean isAdminWindow = xkInfo.IsAdminBlockWindow();
		if(isAdminWindow) {
			return;
		}

		boolean bDialog = IsDialog();
		boolean bLoading = IsLoading();
		if(bDialog || bLoading) {
			xkViewManager.getInstance().ShowLoading(false);
			xkViewManager.getInstance().HideDialog();
		}

		xkWinManDialog dialog = new xkWinManDialog(context)
				.SetMessage(message).SetPositiveButton(ResourceManager.getInstance().getString(context, "ConnectLink"), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only a URL that URLUtil accepts opens a browser; the dialog closes and
						// the overlay finishes either way.
						if(URLUtil.isValidUrl(link)) {
							String url = link;

							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse(url));
							intent.addCategory(Intent.CATEGORY_BROWSABLE);
							// NEW_TASK is required from a non-activity context, and CLEAR_TASK
							// starts the browser's task fresh.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							context.startActivity(intent);
						}
						xkViewManager.getInstance().HideDialog();
						xkViewManager.getInstance().Finish();
					}
				}).SetNegativeButton(ResourceManager.getInstance().getString(context, "Close"), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						xkViewManager.getInstance().HideDialog();
						xkViewManager.getInstance().Finish();
					}
				});
		dialog.getRootView().setBackgroundColor(Color.TRANSPARENT);
		dialog.GetRootView().setBackgroundResource(ResourceManager.getInstance().getXmlId(context, "eg_dialog_white"));
		showWindow(dialog, false);
	}

	public void ShowGuide() {
		if(overlayView == null) {
			return;
		}

		overlayView.removeAllViews();

		LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		layout.setBackgroundResource(ResourceManager.getInstance().getDrawbleResID(context, "main_guide_keep_720"));
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				xkViewManager.this.RemoveGuide();
				xkViewManager.getInstance().checkPermission();
			}
		});

		overlayView.addView(layout);
		// Tagged as a dialog so IsDialog reports true while the guide is up. Tapping anywhere on
		// it removes it and runs the permission check.
		overlayView.setTag("Dialog");
		overlayView.setVisibility(View.VISIBLE);
	}

	public void ShowLoading(boolean bShow) {
		this.ShowLoading(bShow, 0);
	}

	@SuppressLint("InflateParams")
	public void ShowLoading(boolean bShow, long waitTime) {
		if(overlayView == null) {
			return;
		}

		// Hiding stops the frame animation and clears overlayView even when it holds a dialog
		// rather than the spinner.
		if(bShow == false) {
			if(loadingAnimation != null) {
				loadingAnimation.stop();
				loadingAnimation = null;
			}

			overlayView.removeAllViews();
			overlayView.setTag("");
			overlayView.setVisibility(View.GONE);
		}
		else {

			// A second show request while loading is already visible leaves the current spinner
			// running.
			boolean isLoading = IsLoading();
			if(isLoading) {
				return;
			}

			overlayView.removeAllViews();

			LayoutInflater inflater = LayoutInflater.from(context);
			View view = inflater.inflate(ResourceManager.getInstance().getLayoutID(context, "xkloading"), null);
			view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			overlayView.addView(view);

			overlayView.setTag("Loading");
			overlayView.setVisibility(View.VISIBLE);

			final ImageView logo = (ImageView) ResourceManager.getInstance().findViewById(context, view, "iv_loading_logo");
			// Started through post so it runs after the view is attached; the logo's background
			// must be an AnimationDrawable or the cast fails.
			logo.post(new Runnable() {
				public void run() {
					loadingAnimation = (AnimationDrawable) logo.getBackground();
					loadingAnimation.setOneShot(false);
					loadingAnimation.start();
				}
			});

			// With waitTime above 0 the overlay hides itself after that many milliseconds; it
			// clears whatever the overlay holds at that moment.
			if(waitTime > 0) {
				new Handler().postDelayed(new Runnable() {
					public void run() {
						xkViewManager.this.ShowLoading(false);
					}
				}, waitTime);
			}
		}
	}

	public void Tab() {
		boolean isAdminWindow = xkInfo.IsAdminBlockWindow();
		if(isAdminWindow) {
			return;
		}

		// Clears the stack before the tab view is built, so the tab view that case 40 shows
		// becomes the bottom of a new stack.
		viewStack.clear();

		xkTabView tabView = new xkTabView(context);
		tabView.addTabItem(new View_Home_Main(context, handler), new xkTabButton(context, ResourceManager.getInstance().getXmlId(context, "btn_menu_home") , ResourceManager.getInstance().getString(context, "Home")));
		tabView.addTabItem(new View_ExtendTime(context, handler), new xkTabButton(context, ResourceManager.getInstance().getXmlId(context, "btn_menu_time_extend") , ResourceManager.getInstance().getString(context, "TimeExtend")));
		tabView.addTabItem(new View_PermitApp(context, handler), new xkTabButton(context, ResourceManager.getInstance().getXmlId(context, "btn_menu_app_permit") , ResourceManager.getInstance().getString(context, "AppPermit")));
		tabView.addTabItem(new View_Location(context, handler), new xkTabButton(context, ResourceManager.getInstance().getXmlId(context, "btn_menu_location") , ResourceManager.getInstance().getString(context, "LocationSend")));
		// The fifth tab gets only a button, with null as its content.
		tabView.addTabItem(null, new xkTabButton(context, ResourceManager.getInstance().getXmlId(context, "btn_menu_news") , ResourceManager.getInstance().getString(context, "News")));
		tabView.SetAbsoluteHeight(true);

		currentView = tabView;
	}

	public void Timeline() {
		boolean isAdminWindow = xkInfo.IsAdminBlockWindow();
		if(isAdminWindow) {
			return;
		}

		xkTitleView view = new xkTitleView(context);
		View_TimeLine timeline = new View_TimeLine(context, handler);
		// Unlike Tab, the timeline title view is built with SetAbsoluteHeight(false).
		view.SetAbsoluteHeight(false);
		view.SetMainView(timeline);

		timeline.setFocusableInTouchMode(true);
		timeline.requestFocus();

		currentView = view;
	}

	public void UnlockApps() {
		this.UnlockApps(false);
	}

	/**
	 * The block flag goes to View_Unlock_Apps; as with the other builders, the screen is shown
	 * later by handler case 43 or 44.
	 */
	public void UnlockApps(boolean block) {
		boolean isAdminWindow = xkInfo.IsAdminBlockWindow();
		if(isAdminWindow) {
			return;
		}

		xkTitleView view = new xkTitleView(context);
		View_Unlock_Apps appsView = new View_Unlock_Apps(context, handler, block);
		view.SetMainView(appsView);

		appsView.setFocusable(true);
		appsView.requestFocus();

		currentView = view;
	}

	public void Finish() {
		synchronized (lock) {
			// Unless suppressHome was set, closing the overlay also sends the user to the home
			// screen. The flag is cleared so only one Finish is affected.
			if(suppressHome == false) {
				xkUtil.GoHome();
			}
			suppressHome = false;

			// Closes the Activity_Kill activity, found by class name.
			xkMan.FinishActivity(getInstance().getActivityKillCls().getName());

			Intent intent = new Intent(xkMan.GetContext(), getXKServiceCls());
			intent.setAction("ForegroundNoti");
			intent.putExtra("Type", "StartBackground");
			xkUtil.startService(xkMan.GetContext(), intent);

			if(mainView != null) {
				// Removing the window and nulling the three views makes IsView false and turns the
				// overlay methods into no-ops until showLayout builds a new window.
				windowManager.removeView(mainView);
				mainView = null;
				contentView = null;
				overlayView = null;
			}

			if(toastView != null) {
				synchronized (toastLock) {
					windowManager.removeView(toastView);
					toastView = null;
				}
			}

			// Cleared here because removing the window ends any transition, and a stale true would
			// make showLayout refuse every later screen.
			animating = false;
			viewStack.clear();

			if(xkMan.finishTarget != null) {
				xkMan.finishTarget.Finish();
			}

			// A pending tab build is dropped so it does not run after the overlay is gone.
			if (handler.hasMessages(6)) {
				handler.removeMessages(6);
			}
		}
	}

	/**
	 * With two or more screens it returns to the previous one; with one or none it finishes the
	 * overlay. While an admin block window is flagged it always finishes.
	 */
	public void Back() {
		synchronized (lock) {

			boolean isAdminWindow = xkInfo.IsAdminBlockWindow();
			if(isAdminWindow) {
				this.Finish(true);
				return;
			}

			int vCount = viewStack.size();

			if(vCount > 1) {

				LinearLayout prev = viewStack.get(vCount - 2);
				// If the previous screen is still the first child, the show animation that removes
				// it has not ended. Adding it again would throw, since a view can have only one
				// parent, so Back does nothing.
				if(contentView.getChildAt(0) == prev) {
					return;
				}

				viewStack.remove(vCount - 1);

				int childCount = contentView.getChildCount();
				if(childCount > 0) {
					View remove = contentView.getChildAt(childCount - 1);
					Animation animationHide = AnimationUtils.loadAnimation(context,  ResourceManager.getInstance().getAnimationId(context, "anim_hide"));
					remove.setAnimation(animationHide);
					// prev is added before the top is removed. The top child keeps its hide
					// animation, and contentView's child count ends where it started.
					contentView.addView(prev);
					contentView.removeView(remove);
				}
				else {

					contentView.addView(prev);
				}

				currentView = prev;

				handler.sendEmptyMessage(30);
			}
			else {
				this.Finish();
			}
		}
	}

	public void setGoneMainView() {
		synchronized (lock) {
			if(mainView != null) {
				if(mainView.getVisibility() != View.GONE) {
					mainView.setVisibility(View.GONE);
				}
			}
		}
	}

	public void setVisibleMainView() {
		synchronized (lock) {
			if(mainView != null) {
				if(mainView.getVisibility() != View.VISIBLE) {
					mainView.setVisibility(View.VISIBLE);

					handler.sendEmptyMessage(30);
				}
			}
		}
	}

	/**
	 * Focus is restored on any change, including a change to GONE or INVISIBLE.
	 */
	public void setVisible(int visibility) {
		synchronized (lock) {
			if(mainView != null) {
				if(visibility != mainView.getVisibility()) {
					mainView.setVisibility(visibility);

					handler.sendEmptyMessage(30);
				}
			}
		}
	}

	/**
	 * Brings the location tab forward. If a title view is on top, Back pops it first; the same
	 * index then holds the screen Back put back. Index 3 is the fourth tab Tab adds,
	 * View_Location; when GoItem returns false, the current tab is initialised instead.
	 */
	private void resumeTopView() {
		int childCount = contentView.getChildCount();
		if(childCount > 0) {
			if(contentView.getChildAt(childCount - 1) instanceof xkTitleView) {
				this.Back();
			}

			if(contentView.getChildAt(childCount - 1) instanceof xkTabView) {
				final xkTabView tabView = (xkTabView) contentView.getChildAt(childCount - 1);
				if(tabView.GoItem(3) == false) {
					tabView.GetCurrentView().Init();
				}
			}
		}
	}


	/**
	 * Used by Finish, through getInstance, to find the activity to close.
	 */
	@Override
	public Class getActivityKillCls() {
		return Activity_Kill.class;
	}

	/**
	 * The service that receives the foreground, background and sensor actions sent by this class.
	 */
	@Override
	public Class getXKServiceCls() {
		return xkService.class;
	}

	public boolean isShowBlockDeviceAdminDisable() {
		// Only the top child of contentView is checked.
		if(contentView == null) return false;
		int childCount = contentView.getChildCount();
		if(childCount == 0) return false;
		View view = contentView.getChildAt(childCount - 1);
		// resolved by name; false when the class is absent
		try {
			Class<?> viewBlockDeviceAdminDisable = Class.forName("com.zenrarex.xk.main.ui.block.ViewBlockDeviceAdminDisable");
			return viewBlockDeviceAdminDisable.isInstance(view);
		} catch (ClassNotFoundException e) {
			return false;
		}

	}

	/**
	 * Built by name through a (Context, String) constructor. Any failure, such as a missing class
	 * or constructor, is swallowed and nothing is shown. It does not go through showWindow, so no
	 * foreground request is sent.
	 */
	public void showBlockDeviceAdminDisable(String passwordCode) {
		boolean bDialog = IsDialog();
		boolean bLoading = IsLoading();
		if(bDialog || bLoading) {
			xkViewManager.getInstance().ShowLoading(false);
			xkViewManager.getInstance().HideDialog();
		}

		try {
			Class<?> viewBlockDeviceAdminDisable = Class.forName("com.zenrarex.xk.main.ui.block.ViewBlockDeviceAdminDisable");
			LinearLayout view = (LinearLayout) viewBlockDeviceAdminDisable.getConstructor(Context.class, String.class).newInstance(context, passwordCode);
			showLayout(view, deviceAdminParams, false);
		}catch (Exception ex) {
		}

	}

	/**
	 * Like blockTryDisableAccessibility, this runs without the admin block check and replaces any
	 * dialog or spinner before stacking the screen.
	 */
	public void showRequestSettingsUsageStatsManager() {
		boolean bDialog = IsDialog();
		boolean bLoading = IsLoading();
		if(bDialog || bLoading) {
			xkViewManager.getInstance().ShowLoading(false);
			xkViewManager.getInstance().HideDialog();
		}

		ViewRequestSettingsUsageStatsManager viewRequestSettingsUsageStatsManager = new ViewRequestSettingsUsageStatsManager(context);
		showWindow(viewRequestSettingsUsageStatsManager, false);
	}

	public void showRequestSettingsAccessibility() {
		boolean bDialog = IsDialog();
		boolean bLoading = IsLoading();
		if(bDialog || bLoading) {
			xkViewManager.getInstance().ShowLoading(false);
			xkViewManager.getInstance().HideDialog();
		}

		ViewRequestSettingsAccessibility viewRequestSettingsAccessibility = new ViewRequestSettingsAccessibility(context);
		showWindow(viewRequestSettingsAccessibility, false);
	}

	/**
	 * Posts to the handler, so callers on any thread get the toast window handled on the handler's
	 * thread; the text shows for 3 seconds after the last call.
	 */
	public void showToast(String message) {
		handler.sendMessage(handler.obtainMessage(99999, message));
	}
}
