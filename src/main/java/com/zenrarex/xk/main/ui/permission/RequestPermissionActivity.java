/*
 * Shows one unit per runtime permission group (icon, name, title, description and a request
 * button) and moves to the next screen once the checked permissions are granted. onCreate builds
 * the units in a fixed order through addAllPermissionUnits and addPermissionUnit, which keeps each
 * unit's view in a field chosen by its request code; updatePermissionButtons and the resize
 * message then read those fields. The codes 100 to 600 link a button's tag, the array passed to
 * requestPermissions and the branch in onRequestPermissionsResult. After each permission result
 * and on each resume, the buttons are refreshed and the next-step layout is shown only when
 * isAllGranted holds. A global layout listener posts the background height through the handler,
 * and unit heights are then set as fractions of it.
 */
package com.zenrarex.xk.main.ui.permission;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrarex.xk.commonlib.handler.OnHandlerMessage;
import com.zenrarex.xk.commonlib.handler.xkHandler;
import com.zenrarex.xk.commonlib.xkUtil;
import com.zenrarex.xk.main.ResourceManager;
import com.zenrarex.xk.main.xkstruct.ProductData;
import com.zenrarex.xk.main.xkstruct.TelecomData;

@TargetApi(Build.VERSION_CODES.M)
public class RequestPermissionActivity extends Activity implements View.OnClickListener,  OnHandlerMessage
{

	/**
	 * Each array is passed whole to requestPermissions. Granted state, however, is judged only by
	 * element 0, in isAllGranted, updatePermissionButtons, addPermissionUnit and
	 * onRequestPermissionsResult.
	 */
	private static final String[] storagePermissions =
			{
					Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.READ_EXTERNAL_STORAGE
			};
	private static final String[] cameraPermissions =
			{
					Manifest.permission.CAMERA
			};
	private static final String[] locationPermissions =
			{
					Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.ACCESS_COARSE_LOCATION
			};
	/**
	 * Built from the SDK level when the class loads: READ_PHONE_STATE alone below R, plus
	 * READ_PHONE_NUMBERS on R and above. Element 0 is READ_PHONE_STATE in both cases, and that
	 * element is the one checked for granted state.
	 */
	private static final String[] phonePermissions =
			loadPhonePermissions();
	private static String[] cachedPhonePermissions = null;

	/**
	 * The unit for this group is added only on Q and above, and isAllGranted checks it only there.
	 */
	private static final String[] activityRecognitionPermissions =
			{
					Manifest.permission.ACTIVITY_RECOGNITION
			};

	/**
	 * Builds the unit for request code 600. addAllPermissionUnits calls it only on Q and above.
	 */
	@RequiresApi(api = Build.VERSION_CODES.Q)
	private void addActivityRecognitionUnit()
	{
		String permissionName = ResourceManager.getInstance().getString(this, "PermissionNameActivityRecognition");
		String permissionTitle = ResourceManager.getInstance().getString(this, "PermissionTitleRecognitionActivity");
		String permissionDesc = ResourceManager.getInstance().getString(this, "PermissionDescRecognitionActivity");

		PermissionGroupInfo permissionGroupInfo = null;
		Drawable drawable = null;

		// The icon is the permission group's icon id resolved against the system package's
		// resources. If any lookup throws, the exception is dropped and drawable stays null, so
		// the unit is shown with no icon.
		try
		{
			permissionGroupInfo = getPackageManager().getPermissionGroupInfo(Manifest.permission_group.ACTIVITY_RECOGNITION, 0);
			Resources resources = getPackageManager().getResourcesForApplication("android");
			drawable = resources.getDrawable(permissionGroupInfo.icon);
		}
		catch (Exception e)
		{
		}

		addPermissionUnit(permissionName, permissionTitle, permissionDesc, drawable, true, 600);
	}

	/**
	 * Builds the unit for request code 500, reusing the LOCATION group icon. addAllPermissionUnits
	 * calls it only on Q and above.
	 */
	private void addBackgroundLocationUnit()
	{
		String permissionName = ResourceManager.getInstance().getString(this, "PermissionNameBackgroundLocation");
		String permissionTitle = ResourceManager.getInstance().getString(this, "PermissionTitleBackgroundLocation");
		String permissionDesc = ResourceManager.getInstance().getString(this, "PermissionDescBackgroundLocation");

		PermissionGroupInfo permissionGroupInfo = null;
		Drawable drawable = null;

		// Same icon lookup as the other units; a failure leaves drawable null.
		try
		{
			permissionGroupInfo = getPackageManager().getPermissionGroupInfo(Manifest.permission_group.LOCATION, 0);
			Resources resources = getPackageManager().getResourcesForApplication("android");
			drawable = resources.getDrawable(permissionGroupInfo.icon);
		}
		catch (Exception e)
		{
		}

		addPermissionUnit(permissionName, permissionTitle, permissionDesc, drawable, true, 500);
	}

	/**
	 * Builds the unit for request code 400.
	 */
	private void addCameraUnit()
	{
		String permissionName = ResourceManager.getInstance().getString(this, "PermissionNameCamera");
		String permissionTitle = ResourceManager.getInstance().getString(this, "PermissionTitleCamera");
		String permissionDesc = ResourceManager.getInstance().getString(this, "PermissionDescCamera");

		PermissionGroupInfo permissionGroupInfo = null;
		Drawable drawable = null;

		try
		{
			permissionGroupInfo = getPackageManager().getPermissionGroupInfo(Manifest.permission_group.CAMERA, 0);
			Resources resources = getPackageManager().getResourcesForApplication("android");
			drawable = resources.getDrawable(permissionGroupInfo.icon);
		}
		catch (Exception e)
		{
		}

		addPermissionUnit(permissionName, permissionTitle, permissionDesc, drawable, true, 400);
	}

	/**
	 * Builds the unit for request code 200. The description text depends on whether the device
	 * runs Q or later.
	 */
	private void addLocationUnit()
	{
		String permissionName = ResourceManager.getInstance().getString(this, "PermissionNameLocation");
		String permissionTitle = ResourceManager.getInstance().getString(this, "PermissionTitleLocation");

		String permissionDesc;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
			permissionDesc = ResourceManager.getInstance().getString(this, "PermissionDescLocationForUpperQ");
		else
			permissionDesc = ResourceManager.getInstance().getString(this, "PermissionDescLocation");

		PermissionGroupInfo permissionGroupInfo = null;
		Drawable drawable = null;

		// Same icon lookup as the other units; a failure leaves drawable null.
		try
		{
			permissionGroupInfo = getPackageManager().getPermissionGroupInfo(Manifest.permission_group.LOCATION, 0);
			Resources resources = getPackageManager().getResourcesForApplication("android");
			drawable = resources.getDrawable(permissionGroupInfo.icon);
		}
		catch (Exception e)
		{
		}

		addPermissionUnit(permissionName, permissionTitle, permissionDesc, drawable, true, 200);
	}

	/**
	 * Parent that addPermissionUnit adds every unit to. onCreate sets it before
	 * addAllPermissionUnits runs, which needs it to be non-null.
	 */
	LinearLayout contentsLayout;
	/**
	 * Each of these unit views is set by addPermissionUnit according to its request code. Below Q
	 * the background-location and activity-recognition views stay null, because their units are
	 * never built.
	 */
	View storageUnitView;
	View locationUnitView;
	View backgroundLocationUnitView;
	View phoneUnitView;
	View cameraUnitView;
	View activityRecognitionUnitView;
	/**
	 * Same as addPermissionUnit with the top line hidden. Only the storage unit, which comes first
	 * in the list, uses it.
	 */
	private void addPermissionUnitWithoutTopLine(String permissionName, String permissionTitle, String permissionDesc, Drawable icon, int requestCode)
	{
		addPermissionUnit(permissionName, permissionTitle, permissionDesc, icon, false, requestCode);
	}

	/**
	 * Inflates one unit, fills in its texts and icon, tags the button with requestCode, stores the
	 * view in the matching field and adds it to contentsLayout. The button text is set later by
	 * updatePermissionButtons; this method sets only the enabled state.
	 */
	private void addPermissionUnit(String permissionName, String permissionTitle, String permissionDesc, Drawable icon, boolean isTopLineVisible, int requestCode)
	{
		// 권한 항목 하나를 만들어 목록에 추가

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0, 1);
		View view = ResourceManager.getInstance().inflate(this, "layout_requestpermission_unit",null);

		LinearLayout linearLayoutTopLine = (LinearLayout) ResourceManager.getInstance().findViewById(this, view, "LinearLayoutTopLine");
		if(isTopLineVisible == true)
			linearLayoutTopLine.setVisibility(View.VISIBLE);
		else
			linearLayoutTopLine.setVisibility(View.GONE);

		ImageView imageViewIcon = (ImageView) ResourceManager.getInstance().findViewById(this, view, "ImageViewPermissionIcon");
		imageViewIcon.setImageDrawable(icon);
		// Tints the system icon black whatever its own colors are.
		imageViewIcon.setColorFilter(Color.BLACK);


		TextView textViewName = (TextView) ResourceManager.getInstance().findViewById(this, view, "TextViewPermissionName");

		// Bold runs from the '[' up to but not including the ']'. For example, "ab[cd]" gives
		// namesStart 2 and namesEnd 5, so "[cd" is bold. Styling applies only when both brackets
		// are found.
		int namesStart = permissionName.indexOf("[");
		int namesEnd = permissionName.indexOf("]");
		SpannableStringBuilder spannable = null;
		if(namesStart >= 0 && namesEnd >= 0)
		{
			spannable = new SpannableStringBuilder();
			spannable.append(permissionName);
			spannable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),namesStart, namesEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		if(spannable != null)
			textViewName.setText(spannable);
		else
			textViewName.setText(permissionName);
		Button buttonPermissionRequest = (Button) ResourceManager.getInstance().findViewById(this, view, "ButtonPermissionRequest");
		// The tag is an Integer that onClick unboxes to choose which permissions to request.
		buttonPermissionRequest.setTag(requestCode);
		buttonPermissionRequest.setOnClickListener(this);

		TextView textViewTitle = (TextView) ResourceManager.getInstance().findViewById(this, view, "TextViewPermissionTitle");
		textViewTitle.setText(permissionTitle);

		TextView textViewDesc = (TextView) ResourceManager.getInstance().findViewById(this, view, "TextViewPermissionDesc");
		spannable = null;
		// On Q and above, the text from the first " * " up to but not including the last character
		// is bolded. For example, "Use x * needed." has length 15, so summaryStart is 5 and
		// summaryEnd is 14, and " * needed" is bold while the final "." is not.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
		{
			int summaryStart = permissionDesc.indexOf(" * ");
			int summaryEnd = permissionDesc.length()-1;
			if(summaryStart >= 0 && summaryEnd >= 0)
			{
				spannable = new SpannableStringBuilder();
				spannable.append(permissionDesc);
				spannable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),summaryStart, summaryEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}

		if(spannable != null)
			textViewDesc.setText(spannable);
		else
			textViewDesc.setText(permissionDesc);


		// Maps the request code to the permission that decides the initial button state and to the
		// field that holds the view. For an unknown code, permission stays null and no field is
		// set.
		String permission = null;
		switch (requestCode)
		{
			case 100:
				permission = storagePermissions[0];
				storageUnitView = view;
				break;
			case 200:
				permission = locationPermissions[0];
				locationUnitView = view;
				break;
			case 300:
				permission = phonePermissions[0];
				phoneUnitView = view;
				break;

			case 400:
				permission = cameraPermissions[0];
				cameraUnitView = view;
				break;

			case 500:
				permission = "android.permission.ACCESS_BACKGROUND_LOCATION";
				backgroundLocationUnitView = view;
				break;
			case 600:
				permission = activityRecognitionPermissions[0];
				activityRecognitionUnitView = view;
				break;
		}


		// A granted permission starts with a disabled button. A missing or unknown permission
		// starts enabled.
		if (permission != null)
		{
			if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED)
			{
				buttonPermissionRequest.setEnabled(false);
			}
			else
			{
				buttonPermissionRequest.setEnabled(true);
			}
		}
		else
		{
			buttonPermissionRequest.setEnabled(true);
		}

		// The unit is added with zero height and weight 1. Message 1000 later replaces the height
		// with a fraction of the background height.
		contentsLayout.addView(view, layoutParams);
	}


	/**
	 * Builds the unit for request code 300.
	 */
	private void addPhoneStateUnit()
	{
		String permissionName = ResourceManager.getInstance().getString(this, "PermissionNamePhoneState");
		String permissionTitle = ResourceManager.getInstance().getString(this, "PermissionTitlePhoneState");
		String permissionDesc = ResourceManager.getInstance().getString(this, "PermissionDescPhoneState");

		PermissionGroupInfo permissionGroupInfo = null;
		Drawable drawable = null;
		try
		{
			permissionGroupInfo = getPackageManager().getPermissionGroupInfo(Manifest.permission_group.PHONE, 0);
			Resources resources = getPackageManager().getResourcesForApplication("android");
			drawable = resources.getDrawable(permissionGroupInfo.icon);
		}
		catch (Exception e)
		{
		}

		addPermissionUnit(permissionName, permissionTitle, permissionDesc, drawable, true, 300);
	}

	/**
	 * Builds the unit for request code 100 without a top line, since it is the first unit.
	 */
	private void addStorageUnit()
	{
		String permissionName = ResourceManager.getInstance().getString(this, "PermissionNameStorage");
		String permissionTitle = ResourceManager.getInstance().getString(this, "PermissionTitleStorage");
		String permissionDesc = ResourceManager.getInstance().getString(this, "PermissionDescStorage");

		PermissionGroupInfo permissionGroupInfo = null;
		Drawable drawable = null;
		try
		{
			permissionGroupInfo = getPackageManager().getPermissionGroupInfo(Manifest.permission_group.STORAGE, 0);
			Resources resources = getPackageManager().getResourcesForApplication("android");
			drawable = resources.getDrawable(permissionGroupInfo.icon);
		}
		catch (Exception e)
		{
		}

		addPermissionUnitWithoutTopLine(permissionName, permissionTitle, permissionDesc, drawable, 100);

	}

	/**
	 * Returns the cached array if one is set; otherwise builds it according to whether the SDK is
	 * R or later.
	 */
	private static String[] loadPhonePermissions()
	{
		if (cachedPhonePermissions == null)
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
			{
				cachedPhonePermissions = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS};
			}
			else
			{
				cachedPhonePermissions = new String[]{Manifest.permission.READ_PHONE_STATE};
			}
		}
		return cachedPhonePermissions;

	}


	/**
	 * Returns true below M, where runtime permissions are not checked. Otherwise it checks element
	 * 0 of each group in the order storage, location, phone, background location (Q+), camera,
	 * activity recognition (Q+) and returns false at the first one not granted.
	 */
	public static boolean isAllGranted(Context context)
	{
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
		{
			return true;
		}
		if(context.checkSelfPermission(storagePermissions[0]) != PackageManager.PERMISSION_GRANTED)
		{
			return false;
		}
		if (context.checkSelfPermission(locationPermissions[0]) != PackageManager.PERMISSION_GRANTED)
		{
			return false;
		}
		if (context.checkSelfPermission(phonePermissions[0]) != PackageManager.PERMISSION_GRANTED)
		{
			return false;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
		{
			if(context.checkSelfPermission("android.permission.ACCESS_BACKGROUND_LOCATION") != PackageManager.PERMISSION_GRANTED)
			{
				return false;
			}
		}

		if(context.checkSelfPermission(cameraPermissions[0]) != PackageManager.PERMISSION_GRANTED)
		{
			return false;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
		{
			if(context.checkSelfPermission(activityRecognitionPermissions[0]) != PackageManager.PERMISSION_GRANTED)
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Sets each unit's button to disabled with "PermissionGranted" text, or enabled with
	 * "PermissionGrant" text. Unit views must already exist, so this runs only after
	 * addAllPermissionUnits. The Q-only blocks are skipped below Q, where their views are null.
	 */
	private void updatePermissionButtons()
	{
		if (checkSelfPermission(storagePermissions[0]) == PackageManager.PERMISSION_GRANTED)
		{
			Button button = (Button) ResourceManager.getInstance().findViewById(this, storageUnitView, "ButtonPermissionRequest");
			button.setEnabled(false);
			button.setText(ResourceManager.getInstance().getString(this, "PermissionGranted"));
		}
		else
		{
			Button button = (Button) ResourceManager.getInstance().findViewById(this, storageUnitView, "ButtonPermissionRequest");
			button.setEnabled(true);
			button.setText(ResourceManager.getInstance().getString(this, "PermissionGrant"));
		}

		if(checkSelfPermission(locationPermissions[0]) == PackageManager.PERMISSION_GRANTED)
		{
			Button button = (Button) ResourceManager.getInstance().findViewById(this, locationUnitView, "ButtonPermissionRequest");
			button.setEnabled(false);
			button.setText(ResourceManager.getInstance().getString(this, "PermissionGranted"));
		}
		else
		{
			Button button = (Button) ResourceManager.getInstance().findViewById(this, locationUnitView, "ButtonPermissionRequest");
			button.setEnabled(true);
			button.setText(ResourceManager.getInstance().getString(this, "PermissionGrant"));
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
		{
			if(checkSelfPermission("android.permission.ACCESS_BACKGROUND_LOCATION") == PackageManager.PERMISSION_GRANTED)
			{
				Button button = (Button) ResourceManager.getInstance().findViewById(this, backgroundLocationUnitView, "ButtonPermissionRequest");
				button.setEnabled(false);
				button.setText(ResourceManager.getInstance().getString(this, "PermissionGranted"));
			}
			else
			{
				Button button = (Button) ResourceManager.getInstance().findViewById(this, backgroundLocationUnitView, "ButtonPermissionRequest");
				button.setEnabled(true);
				button.setText(ResourceManager.getInstance().getString(this, "PermissionGrant"));
			}
		}

		if (checkSelfPermission(phonePermissions[0]) == PackageManager.PERMISSION_GRANTED)
		{
			Button button = (Button) ResourceManager.getInstance().findViewById(this, phoneUnitView, "ButtonPermissionRequest");
			button.setEnabled(false);
			button.setText(ResourceManager.getInstance().getString(this, "PermissionGranted"));
		}
		else
		{
			Button button = (Button) ResourceManager.getInstance().findViewById(this, phoneUnitView, "ButtonPermissionRequest");
			button.setEnabled(true);
			button.setText(ResourceManager.getInstance().getString(this, "PermissionGrant"));
		}

		if(checkSelfPermission(cameraPermissions[0]) == PackageManager.PERMISSION_GRANTED)
		{
			Button button = (Button) ResourceManager.getInstance().findViewById(this, cameraUnitView, "ButtonPermissionRequest");
			button.setEnabled(false);
			button.setText(ResourceManager.getInstance().getString(this, "PermissionGranted"));
		}
		else
		{
			Button button = (Button) ResourceManager.getInstance().findViewById(this, cameraUnitView, "ButtonPermissionRequest");
			button.setEnabled(true);
			button.setText(ResourceManager.getInstance().getString(this, "PermissionGrant"));
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
		{
			if(checkSelfPermission(activityRecognitionPermissions[0]) == PackageManager.PERMISSION_GRANTED)
			{
				Button button = (Button) ResourceManager.getInstance().findViewById(this, activityRecognitionUnitView, "ButtonPermissionRequest");
				button.setEnabled(false);
				button.setText(ResourceManager.getInstance().getString(this, "PermissionGranted"));
			}
			else
			{
				Button button = (Button) ResourceManager.getInstance().findViewById(this, activityRecognitionUnitView, "ButtonPermissionRequest");
				button.setEnabled(true);
				button.setText(ResourceManager.getInstance().getString(this, "PermissionGrant"));
			}
		}
	}

	/**
	 * The order here is the order the units appear on screen.
	 */
	private void addAllPermissionUnits()
	{
		// 순서: 저장소, 위치, 백그라운드 위치(Q 이상), 전화, 카메라, 신체 활동(Q 이상)
		addStorageUnit();
		addLocationUnit();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
		{
			addBackgroundLocationUnit();
		}
		addPhoneStateUnit();
		addCameraUnit();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
		{
			addActivityRecognitionUnit();
		}
	}

	/**
	 * Created in onCreate before the layout listener that sends messages through it.
	 */
	xkHandler handler = null;
	/**
	 * Handles only message 1000, which carries the background height under "EXTRA_HEIGHT". Each
	 * unit built so far gets a height in sixteenths of that value.
	 */
	@Override
	public void handleMessage(Message message)
	{
		int msg = message.what;

		switch (msg)
		{
			case 1000:
			{
				Bundle bundle = message.getData();
				int height = bundle.getInt("EXTRA_HEIGHT");

				if(storageUnitView != null)
				{
					ViewGroup.LayoutParams params = storageUnitView.getLayoutParams();
					// For example, a height of 1600 gives 1600 / 16 = 100, then 100 * 5 = 500
					// pixels.
					params.height =(height/16) * 5;
					storageUnitView.setLayoutParams(params);
				}
				if(locationUnitView != null)
				{
					ViewGroup.LayoutParams params = locationUnitView.getLayoutParams();
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
					{
						// height / 16 is integer division done before the float conversion. A
						// height of 1000 gives 62, and 62 * 5.5 = 341.
						float perValue = height / 16;
						double p = perValue * 5.5;
						params.height = (int) p;
					}
					else
					{
						params.height = (height / 16) * 5;
					}
					locationUnitView.setLayoutParams(params);
				}

				if(backgroundLocationUnitView != null)
				{
					ViewGroup.LayoutParams params = backgroundLocationUnitView.getLayoutParams();
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
					{
						// Dividing by 16.0f keeps the fraction. A height of 1000 gives 62.5 * 5.5
						// = 343.75, truncated to 343.
						float perValue = height / 16.0f;
						double p = perValue * 5.5;
						params.height = (int) p;
					}
					else
					{
						params.height = (height / 16) * 5;
					}
					backgroundLocationUnitView.setLayoutParams(params);
				}

				if(phoneUnitView != null)
				{
					ViewGroup.LayoutParams params = phoneUnitView.getLayoutParams();
					params.height = (height/16) * 5;
					phoneUnitView.setLayoutParams(params);
				}

				if(cameraUnitView != null)
				{
					ViewGroup.LayoutParams params = cameraUnitView.getLayoutParams();
					params.height = (height/16) * 5;
					cameraUnitView.setLayoutParams(params);
				}

				if(activityRecognitionUnitView != null)
				{
					ViewGroup.LayoutParams params = activityRecognitionUnitView.getLayoutParams();
					params.height = (height/16) * 5;
					activityRecognitionUnitView.setLayoutParams(params);
				}
			}
			break;
		}
	}

	/**
	 * nextLayout is hidden at creation and shown only while isAllGranted holds. startServiceLayout
	 * is the view whose click starts the next screen.
	 */
	LinearLayout nextLayout;
	LinearLayout startServiceLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The content view has to be set before any of the findViewById lookups below.
		ResourceManager.getInstance().setContentView(this, "layout_requestpermission");
		// API 26에서는 화면 방향을 고정하지 않음
		if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
		else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// The handler must exist before the layout listener can post through it.
		handler = new xkHandler(this);
		contentsLayout = (LinearLayout) ResourceManager.getInstance().findViewById(this, "LinearLayoutContents");
		ScrollView scrollView = (ScrollView) ResourceManager.getInstance().findViewById(this, "ScrollView");

		// Units are built before onResume runs updatePermissionButtons, which reads their views.
		addAllPermissionUnits();



		// 배경 레이아웃 높이가 정해지면 항목 높이를 다시 계산
		LinearLayout backgroundLayout = (LinearLayout) ResourceManager.getInstance().findViewById(this,"LinearLayoutBackground");
		// The listener runs after every layout pass, including passes caused by the
		// setLayoutParams calls in message 1000, so it sends only a height it has not sent yet.
		// Sending through the handler moves the resizing out of the layout callback and into a
		// later message.
		backgroundLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			// Starts at -1, so the first layout pass always sends a message.
			private int sentHeight = -1;

			@Override
			public void onGlobalLayout()
			{
				int layoutHeight = backgroundLayout.getMeasuredHeight();
				if (layoutHeight == sentHeight) {
					return;
				}
				sentHeight = layoutHeight;
				Message message = handler.obtainMessage();
				message.what = 1000;
				Bundle bundle = new Bundle();
				bundle.putInt("EXTRA_HEIGHT", layoutHeight);
				message.setData(bundle);
				handler.sendMessage(message);

			}
		});

		// Stays hidden until onResume or a permission result finds every checked permission
		// granted.
		nextLayout = (LinearLayout)ResourceManager.getInstance().findViewById(this, "ll_Next");
		nextLayout.setVisibility(View.GONE);

		startServiceLayout = (LinearLayout)ResourceManager.getInstance().findViewById(this, "ll_btn_Service_Start");
		startServiceLayout.setOnClickListener(this);
	}


	// 사용자 권한 설정 콜백 //
	@Override
	public void onRequestPermissionsResult(int requestCode,
	                                       String permissions[], int[] grantResults)
	{
		// Each branch acts only if element 0 of the group is still not granted. On R and above it
		// shows the "PermissionDenyToastOS_R" toast with the group's label. Below R, a false
		// shouldShowRequestPermissionRationale leads to the long "PermissionDenyNeverAgain" toast;
		// otherwise the short "PermissionDenyToast" is shown.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			// 사용자 허용을 누르지 않으면 어플리케이션 Toast내용으로 표시도록함.
			switch (requestCode)
			{
				case 100: //저장소권한

					if (checkSelfPermission(storagePermissions[0]) != PackageManager.PERMISSION_GRANTED)
					{
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
						{
							xkUtil.ShowToast(ResourceManager.getInstance().getString(this, "PermissionDenyToastOS_R", "저장소"), Toast.LENGTH_LONG);
						}
						else
						{
							if(!shouldShowRequestPermissionRationale(storagePermissions[0]))
							{
								xkUtil.ShowToast(ResourceManager.getInstance().getString(this, "PermissionDenyNeverAgain", "저장소"), Toast.LENGTH_LONG);
							}
							else
							{
								xkUtil.ShowToast(ResourceManager.getInstance().getString(this, "PermissionDenyToast"), Toast.LENGTH_SHORT);
							}
						}
					}
					break;


				case 200: //위치정보
					if(checkSelfPermission(locationPermissions[0]) != PackageManager.PERMISSION_GRANTED)
					{


						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
						{
							xkUtil.ShowToast(ResourceManager.getInstance().getString(this, "PermissionDenyToastOS_R", "위치"), Toast.LENGTH_LONG);
						}
						else
						{
							if(!shouldShowRequestPermissionRationale(locationPermissions[0]))
							{
								xkUtil.ShowToast(ResourceManager.getInstance().getString(this, "PermissionDenyNeverAgain", "위치"), Toast.LENGTH_LONG);
							}
							else
							{
								xkUtil.ShowToast(ResourceManager.getInstance().getString(this, "PermissionDenyToast"), Toast.LENGTH_SHORT);
							}
						}
					}
					break;

				case 300: //디바이스 및 통화 관련
					if(checkSelfPermission(phonePermissions[0]) != PackageManager.PERMISSION_GRANTED)
					{


						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
						{
							xkUtil.ShowToast(ResourceManager.getInstance().getString(this, "PermissionDenyToastOS_R", "전화"), Toast.LENGTH_LONG);
						}
						else
						{
							if(!shouldShowRequestPermissionRationale(phonePermissions[0]))
							{
								xkUtil.ShowToast(ResourceManager.getInstance().getString(this, "PermissionDenyNeverAgain", "전화"), Toast.LENGTH_LONG);
							}
							else
							{
								xkUtil.ShowToast(ResourceManager.getInstance().getString(this, "PermissionDenyToast"), Toast.LENGTH_SHORT);
							}
						}

					}
					break;

				case 400: // 카메라
					if(checkSelfPermission(cameraPermissions[0]) != PackageManager.PERMISSION_GRANTED)
					{


						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
						{
							xkUtil.ShowToast(ResourceManager.getInstance().getString(this, "PermissionDenyToastOS_R", "카메라"), Toast.LENGTH_LONG);
						}
						else
						{
							if(!shouldShowRequestPermissionRationale(cameraPermissions[0]))
							{
								xkUtil.ShowToast(ResourceManager.getInstance().getString(this, "PermissionDenyNeverAgain", "카메라"), Toast.LENGTH_LONG);
							}
							else
							{
								xkUtil.ShowToast(ResourceManager.getInstance().getString(this, "PermissionDenyToast"), Toast.LENGTH_SHORT);
							}
						}

					}
					break;

				// Uses the permission by its string name, as elsewhere in this class.
				case 500: // 백그라운드 위치
					if(checkSelfPermission("android.permission.ACCESS_BACKGROUND_LOCATION") != PackageManager.PERMISSION_GRANTED)
					{
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
						{
							xkUtil.ShowToast(ResourceManager.getInstance().getString(this, "PermissionDenyToastOS_R", "백그라운드 위치 접근"), Toast.LENGTH_LONG);
						}
						else
						{
							if(!shouldShowRequestPermissionRationale("android.permission.ACCESS_BACKGROUND_LOCATION"))
							{
								xkUtil.ShowToast(ResourceManager.getInstance().getString(this, "PermissionDenyNeverAgain", "백그라운드 위치 접근"), Toast.LENGTH_LONG);
							}
							else
							{
								xkUtil.ShowToast(ResourceManager.getInstance().getString(this, "PermissionDenyToast"), Toast.LENGTH_SHORT);
							}
						}
					}
					break;

				case 600:
					if (checkSelfPermission(activityRecognitionPermissions[0]) != PackageManager.PERMISSION_GRANTED)
					{
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
						{
							xkUtil.ShowToast(ResourceManager.getInstance().getString(this, "PermissionDenyToastOS_R", "활동 감지"), Toast.LENGTH_LONG);
						}
						else
						{
							if(!shouldShowRequestPermissionRationale(activityRecognitionPermissions[0]))
							{
								xkUtil.ShowToast(ResourceManager.getInstance().getString(this, "PermissionDenyNeverAgain","활동 감지"), Toast.LENGTH_LONG);
							}
							else
							{
								xkUtil.ShowToast(ResourceManager.getInstance().getString(this, "PermissionDenyToast"), Toast.LENGTH_SHORT);
							}
						}
					}
					break;
			}
		}

		// Runs for every result, whatever the request code, so all buttons and the next-step
		// layout match the current grants.
		updatePermissionButtons();

		if(isAllGranted(this) == true)
		{
			nextLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			nextLayout.setVisibility(View.GONE);
		}

		// Passes the result on to the Activity implementation after this class's own handling.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}


	@Override
	public void onClick(View view)
	{
		// The view id is looked up by name on each click and compared against the start layout;
		// any other view reaching here is treated as a unit button.
		if(view.getId() == ResourceManager.getInstance().getViewID(this, "ll_btn_Service_Start"))
		{
			// Forwards the intent extras this screen received to RequestSystemPermissionActivity,
			// then finishes so this screen leaves the back stack.
			ProductData product = this.getIntent().getParcelableExtra("SelectProduct");
			String ChildName = this.getIntent().getStringExtra("ChildName");
			String sex = this.getIntent().getStringExtra("Sex");
			String birthday = this.getIntent().getStringExtra("BirthDay");
			TelecomData telecom = this.getIntent().getParcelableExtra("Telecom");
			String telnum = this.getIntent().getStringExtra("TelNum");
			String telecomCarriar = this.getIntent().getStringExtra("TelecomCarriar");

			Intent intent = new Intent(this, RequestSystemPermissionActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("SelectProduct",product);
			intent.putExtra("ChildName",ChildName);
			intent.putExtra("Sex",sex);
			intent.putExtra("BirthDay",birthday);
			intent.putExtra("Telecom", telecom);
			intent.putExtra("TelNum", telnum);
			intent.putExtra("TelecomCarriar", telecomCarriar);
			intent.putExtra("Type", this.getIntent().getStringExtra("Type"));
			intent.putExtra("IncapacitateType", this.getIntent().getStringExtra("IncapacitateType"));
			startActivity(intent);
			finish();
		}
		else
		{
			// In this class only unit buttons and startServiceLayout register this listener, so
			// the tag here is the Integer request code set in addPermissionUnit.
			int requestCode = (int)view.getTag();
			switch(requestCode)
			{
				case 100:
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
						requestPermissions(storagePermissions, requestCode);
					break;
				case 200:
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
						requestPermissions(locationPermissions, requestCode);

					break;
				case 300:
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
						requestPermissions(phonePermissions, requestCode);
					break;

				case 400:
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
						requestPermissions(cameraPermissions, requestCode);
					break;

				// The result still arrives in onRequestPermissionsResult as code 500.
				case 500: // 위치 권한이 승인되어야 백그라운드 위치 권한을 요청
					if(checkSelfPermission(locationPermissions[0]) == PackageManager.PERMISSION_GRANTED)
						requestPermissions(new String[]{"android.permission.ACCESS_BACKGROUND_LOCATION"}, requestCode);
					else
						xkUtil.ShowToast(ResourceManager.getInstance().getString(this, "PermissionNotGrantedLocation"), Toast.LENGTH_SHORT);
					break;

				case 600:
					// Activity recognition is requested only on Q and above; the other codes check
					// for M.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
						requestPermissions(activityRecognitionPermissions, requestCode);
					break;
			}
		}
	}


	/**
	 * Copies the nine intent extras into the saved state under the same keys they use in the
	 * intent.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		if(outState != null)
		{
			ProductData product = this.getIntent().getParcelableExtra("SelectProduct");
			String ChildName = this.getIntent().getStringExtra("ChildName");
			String sex = this.getIntent().getStringExtra("Sex");
			String birthday = this.getIntent().getStringExtra("BirthDay");
			TelecomData telecom = this.getIntent().getParcelableExtra("Telecom");
			String telnum = this.getIntent().getStringExtra("TelNum");
			String telecomCarriar = this.getIntent().getStringExtra("TelecomCarriar");
			String type = this.getIntent().getStringExtra("Type");
			String incapacitateType = this.getIntent().getStringExtra("IncapacitateType");

			outState.putParcelable("SelectProduct",product);
			outState.putString("ChildName", ChildName);
			outState.putString("Sex", sex);
			outState.putString("BirthDay", birthday);
			outState.putParcelable("Telecom", telecom);
			outState.putString("TelNum", telnum);
			outState.putString("TelecomCarriar", telecomCarriar);
			outState.putString("Type",type);
			outState.putString("IncapacitateType", incapacitateType);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Always call the superclass so it can restore the view hierarchy
		super.onRestoreInstanceState(savedInstanceState);

		// Puts the saved values back into the current intent, so onClick and later saves read them
		// from there. Type and IncapacitateType are read from the intent itself rather than from
		// the bundle.
		Intent intent = this.getIntent();
		if(savedInstanceState != null && intent != null)
		{
			ProductData product = savedInstanceState.getParcelable("SelectProduct");
			String ChildName = savedInstanceState.getString("ChildName");
			String sex = savedInstanceState.getString("Sex");
			String birthday = savedInstanceState.getString("BirthDay");
			TelecomData telecom = savedInstanceState.getParcelable("Telecom");
			String telnum = savedInstanceState.getString("TelNum");
			String telecomCarriar = savedInstanceState.getString("TelecomCarriar");

			String type = this.getIntent().getStringExtra("Type");
			String incapacitateType = this.getIntent().getStringExtra("IncapacitateType");

			intent.putExtra("SelectProduct",product);
			intent.putExtra("ChildName",ChildName);
			intent.putExtra("Sex",sex);
			intent.putExtra("BirthDay",birthday);
			intent.putExtra("Telecom", telecom);
			intent.putExtra("TelNum", telnum);
			intent.putExtra("TelecomCarriar", telecomCarriar);
			intent.putExtra("Type",type);
			intent.putExtra("IncapacitateType", incapacitateType);
		}
	}

	/**
	 * Rechecks grants every time the screen comes back, so changes made outside this screen show
	 * up in the buttons and in nextLayout.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(isAllGranted(this) == true)
		{
			nextLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			nextLayout.setVisibility(View.GONE);
		}

		updatePermissionButtons();
	}

}
