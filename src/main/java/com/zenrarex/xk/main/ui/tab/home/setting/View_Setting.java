/*
 * Settings screen body that shows the product number and the installed and store versions. It also
 * opens the store page, runs a delete flow, opens the agreement, and in debug mode starts a debug
 * view or a policy update. Init loads the version and the Debug/Delete flags once on a worker
 * thread. It reports to internalHandler (what 1 disables the update row) and to parentHandler (43
 * on success, 0 with an error text in obj). The delete row either goes straight to confirmation
 * (what 46) or first shows a password dialog, whose server check leads to 46 or to wrong-password
 * 47. The flags and deleteDialog below are shared between these callbacks.
 */
package com.zenrarex.xk.main.ui.tab.home.setting;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.zenrarex.xk.commonlib.http.xkJSONParser;
import com.zenrarex.xk.commonlib.xkDebug;
import com.zenrarex.xk.commonlib.xkUtil;
import com.zenrarex.xk.main.CheckUpdate;
import com.zenrarex.xk.main.ResourceManager;
import com.zenrarex.xk.main.sendlog.SendLogMan;
import com.zenrarex.xk.main.service.xkService;
import com.zenrarex.xk.main.ui.viewgroup.tab.xkTabTitle;
import com.zenrarex.xk.main.ui.viewgroup.titleview.xkTitleBody;
import com.zenrarex.xk.main.ui.xkViewManager;
import com.zenrarex.xk.main.ui.xkWinManDialogForDel;
import com.zenrarex.xk.main.xkInfo;
import com.zenrarex.xk.main.xkMan;
import com.zenrarex.xk.retrofit.CheckoutAPI;
import com.zenrarex.xk.retrofit.CheckoutAPIResponse;
import com.zenrarex.xk.retrofit.response.CheckPasswordResponse;
import com.zenrarex.xkmonitor.R;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class View_Setting extends xkTitleBody implements View.OnClickListener, View_SettingImpl
{
	private Context context									= null;				
	private xkTabTitle tabTitle								= null;

	private View rootView									= null;
	
	private TextView productNumView							= null;
	private TextView currentVersionView						= null;
	private TextView latestVersionView						= null;	
	
	private LinearLayout updateLayout						= null;
	private LinearLayout deleteLayout						= null;
	private LinearLayout agreementLayout					= null;
	private LinearLayout debugLayout						= null;
	private LinearLayout policyUpdateLayout					= null;
	/**
	 * Holds either the password dialog or the confirmation dialog. Message 47 and the password
	 * button both read it.
	 */
	private xkWinManDialogForDel deleteDialog				= null;
	/**
	 * The owner's handler: what 0 carries an error text (or null) in obj, and what 43 follows a
	 * successful config load.
	 */
	private Handler parentHandler                           = null;
	
	/**
	 * Set only after a successful config load, so a failed load is retried on the next Init.
	 */
	private boolean configLoaded                            = false;
	/**
	 * Written by Init's worker thread before message 1 is sent, and read when message 1 is
	 * handled.
	 */
	private boolean updateAvailable                         = false;
	/**
	 * Blocks a second password request while one is in flight; each callback of both modes clears
	 * it.
	 */
	private boolean requestPending                          = false;
		
//////////////////////////////////////////////////////////////////////////////////////////////////	
	private final Handler internalHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				// If the store version is not newer, the update row and every child are disabled
				// so the row ignores clicks.
				case 1:
				{
					if(!updateAvailable)
					{
						for(int i = 0; i < updateLayout.getChildCount(); ++i)
							updateLayout.getChildAt(i).setEnabled(false);
						updateLayout.setEnabled(false);
					}
				}
				break;
				
				// Hides any current dialog, such as the password dialog, and replaces deleteDialog
				// with the confirmation dialog.
				case 46:
				{
					xkViewManager.getInstance().HideDialog();
					deleteDialog = new xkWinManDialogForDel(context);
					deleteDialog.SetMessage(ResourceManager.getInstance().getString(context, "DeleteXkeeperDesc"))
							.SetPositiveButton(ResourceManager.getInstance().getString(context, "YES"), new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							xkViewManager.getInstance().ShowLoading(true);
							CheckoutAPI.delete(xkInfo.GetProduct(), xkInfo.GetSerial()).enqueue(new retrofit2.Callback<CheckoutAPIResponse>()
							{
								@Override
								public void onResponse(Call<CheckoutAPIResponse> call, Response<CheckoutAPIResponse> response)
								{
									// The service is stopped and the views are finished only when
									// the body reports success. An error response or a transport
									// failure closes the loading overlay and is told through
									// message 0, with the server's message when there is one.
									if(response.body() != null && response.body().isSuccess())
									{
										// The service is stopped through an intent with action
										// "ServiceStop" before all views are finished.
										Intent intent = new Intent(context, getXKServiceCls());
										intent.setAction("ServiceStop");
										xkUtil.startService(context, intent);
										xkViewManager.getInstance().Finish();
									}
									else
									{
										xkViewManager.getInstance().ShowLoading(false);
										parentHandler.obtainMessage(0, response.body() != null ? response.body().message : null).sendToTarget();
									}
								}
								
								@Override
								public void onFailure(Call<CheckoutAPIResponse> call, Throwable t)
								{
									xkViewManager.getInstance().ShowLoading(false);
									parentHandler.sendEmptyMessage(0);
								}
							});
						}
					});
					deleteDialog.SetNegativeButton(ResourceManager.getInstance().getString(context, "NO"), new OnClickListener()
					{
						@Override
						public void onClick(View v) 
						{
							xkViewManager.getInstance().HideDialog();
							// Dropping the reference lets the next delete click build a fresh
							// dialog.
							deleteDialog = null;
						}
					});
					xkViewManager.getInstance().ShowDialog(deleteDialog);
				}
				break;
				// Wrong password: the dialog stays open with an empty field for another try. This
				// expects deleteDialog to still be the password dialog.
				case 47:
				{
					xkUtil.ShowToast(ResourceManager.getInstance().getString(context, "TEST_PasswordNotCorrect"));
					deleteDialog.ClearEditText();
				}
				break;
			}
		}
	};

//////////////////////////////////////////////////////////////////////////////////////////////////	
	/**
	 * 생성자.
	 * @param context
	 */
	public View_Setting(Context context, Handler handler)
	{
		super(context);
		
		this.context = context;
		this.parentHandler = handler;
		
		// Inflated with attachToRoot false and added explicitly, so rootView is the inflated
		// layout itself.
		rootView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_settings, this, false);
		addView(rootView);

		productNumView = (TextView)findViewById(R.id.tv_ProductNum);
		currentVersionView = (TextView)findViewById(R.id.tv_CurVer);
		latestVersionView = (TextView)findViewById(R.id.tv_NewVer);
		
		updateLayout = (LinearLayout)findViewById(R.id.ll_Update);
		deleteLayout = (LinearLayout)findViewById(R.id.ll_Delete);
		agreementLayout = (LinearLayout)findViewById(R.id.ll_Agreement);
		debugLayout = (LinearLayout)findViewById(R.id.ll_Debug);

		policyUpdateLayout = (LinearLayout)findViewById(R.id.ll_PolicyUpdate);
		// Visibility is decided once here from the current flag; a later SetDebug from Init does
		// not change these rows.
		if (xkInfo.IsDebug())
		{
			policyUpdateLayout.setVisibility(VISIBLE);
			debugLayout.setVisibility(VISIBLE);
		}
		else
		{
			policyUpdateLayout.setVisibility(GONE);
			debugLayout.setVisibility(GONE);
		}
		
		updateLayout.setOnClickListener(this);
		deleteLayout.setOnClickListener(this);
		agreementLayout.setOnClickListener(this);
		debugLayout.setOnClickListener(this);
		policyUpdateLayout.setOnClickListener(this);

		productNumView.setText(xkInfo.GetProduct());
		currentVersionView.setText(xkUtil.GetAppVersion());		
		
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void Init() 
	{
		// The keyboard is hidden every time the screen is initialised, even when the config is
		// already loaded.
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindowToken(), 0);
		
		// Only the first successful load does the work below.
		if(configLoaded)
			return;
		
		xkViewManager.getInstance().ShowLoading(true);
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// Applies the last fetched Firebase Remote Config values before the versions are
				// read.
				FirebaseRemoteConfig.getInstance().activateFetched();
				
				/* 현재 버전 */
				String curVersionName = "";
				// If the package lookup fails, the current version stays "" with code 0.
				long curVersionCode = 0;
				try
				{
                	PackageInfo packageInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), PackageManager.GET_META_DATA);
					curVersionName = packageInfo.versionName;
					curVersionCode = packageInfo.versionCode;
				}
				catch(PackageManager.NameNotFoundException e)
				{ }
				
				/* 스토어 버전 */
				xkMan xkMan = (xkMan)getContext().getApplicationContext();				
				
				String latestVersionName = xkMan.getLatestVersionName();
				long latestVersionCode = xkMan.getLatestVersionCode();
				
				long versionCode;
				String versionName;
				
				// With no store version name, the installed name is shown and code 0 never counts
				// as newer. With store name "2.1" code 21 and installed code 20, 21 > 20 makes
				// updateAvailable true.
				if(latestVersionName == null || latestVersionName.isEmpty())
				{
					versionName = curVersionName;
					versionCode = 0;
				}
				else
				{
					versionName = latestVersionName;
					versionCode = latestVersionCode;
				}				
				
				updateAvailable = versionCode > curVersionCode;
				// Views are changed on the UI thread.
				internalHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						latestVersionView.setText(versionName);
					}
				});
				
				/* debug on/off */
				String response = SendLogMan.getInstance().LatestVersion();
				
				xkDebug.d("response Json : " + response);

				xkJSONParser json = new xkJSONParser(response);
				
				if(json.IsSuccess())
				{
					String debug = json.GetNodeValue("Debug");
					String delete = json.GetNodeValue("Delete");
					// Only a case-insensitive "ON" turns a flag on; any other value, including
					// null, turns it off.
					xkInfo.SetDebug("ON".equalsIgnoreCase(debug));
					xkInfo.SetDelete("ON".equalsIgnoreCase(delete));				
					parentHandler.sendEmptyMessage(43);
					internalHandler.sendEmptyMessage(1);
					// Set last, after both messages are queued.
					configLoaded = true;
				}
				else
				{
					// configLoaded stays false, so the next Init tries again.
					Message message = parentHandler.obtainMessage();
					message.what = 0;
					message.obj = json.GetMessage();
					parentHandler.sendMessage(message);					
				}				
			}
		}).start();
	}
	
	@Override
	public void ResetBackground() 
	{ }

	/**
	 * xkTitleBody 의 override 처리 필요한 부분들
	 * @param viewGroup
	 */
	@Override
	public void SetTitle(ViewGroup viewGroup)
	{
		// The title is built once and reused; every call moves it into the given container.
		if(tabTitle == null)
		{
			tabTitle = new xkTabTitle(context);
			tabTitle.SetTitleText(ResourceManager.getInstance().getString(context, "Environment_Setting"));
			
			tabTitle.GetLeftButton().setBackgroundResource(ResourceManager.getInstance().getXmlId(context, "btn_bar_prev"));
			tabTitle.LeftButtonShow(true);
			tabTitle.GetLeftButton().setOnClickListener(View_Setting.this);
			tabTitle.RightButtonShow(true);
		}

		viewGroup.removeAllViews();
		viewGroup.addView(tabTitle);
		viewGroup.setVisibility(VISIBLE);
	}	
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Back is handled on key up. An open dialog is closed, back is swallowed while loading,
		// and otherwise the view manager navigates back.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
		{
			if(xkViewManager.getInstance().IsDialog())
			{
				xkViewManager.getInstance().HideDialog();
				return super.dispatchKeyEvent(event);
			}
			else if(xkViewManager.getInstance().IsLoading())
			{
				return true;
			}

            xkViewManager.getInstance().Back();
		}
		return super.dispatchKeyEvent(event);
	}			
	
	@Override
	public Class getXKServiceCls()
	{
		// The service class that the start intents in this view target.
		return xkService.class;
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		// The title's left button is wired to this listener, so this branch serves it.
		if(id == R.id.btn_Back)
		{
			xkViewManager.getInstance().Back();			
		}
		else if(id == R.id.ll_Update)
		{			
			// Views are finished before the store is opened using the URL scheme held by the
			// application object.
			xkViewManager.getInstance().Finish();
			FirebaseRemoteConfig.getInstance().activateFetched();

			String scheme = ((xkMan)getContext().getApplicationContext()).getStoreURLScheme();

			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.setData(Uri.parse(scheme));
			// A new task is needed because the context need not be an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}	
		else if(id == R.id.ll_Delete)
		{
			// When the service's delete flag is on, the password step is skipped and the
			// confirmation is shown directly.
			if(xkInfo.IsDelete())
			{
				internalHandler.sendEmptyMessage(46);
			}
			else
			{
				deleteDialog = (xkWinManDialogForDel)new xkWinManDialogForDel(context).SetEditView().
						SetPositiveButton(ResourceManager.getInstance().getString(context, "OK"), new OnClickListener() {

							@Override
							public void onClick(View v) 
							{
								// An empty password shows a prompt and sends no request.
								if(deleteDialog.GetPassword().equalsIgnoreCase(""))
								{
									xkUtil.ShowToast(ResourceManager.getInstance().getString(context, "EnterPW"));
								}
								else
								{
									if(requestPending)
										return;
									requestPending = true;
									
									InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
									
									xkMan xkMan = (xkMan)getContext().getApplicationContext();
									int mode = xkMan.getMode();
									
									// Mode 1 checks the password against the product and serial.
									// Mode 2 logs in with the user ID. Any other mode sends
									// nothing.
									if(mode == 1)
									{
										final String password = deleteDialog.GetPassword();
										CheckoutAPI.checkPassword(xkInfo.GetProduct(), xkInfo.GetSerial(), password).enqueue(new Callback<CheckPasswordResponse>()
										{
											@Override
											public void onResponse(Call<CheckPasswordResponse> call, Response<CheckPasswordResponse> response)
											{
												requestPending = false;

												boolean confirmed = false;
												String message = null;
												
												// A non-2xx error body, or body.message from an
												// unsuccessful body, goes to the parent as what 0.
												// Otherwise isConfirm() chooses between confirmation
												// (46) and wrong password (47).
												if(!response.isSuccessful())
												{
													try
													{
														// The raw error body text becomes the message; if
														// reading it fails, the exception text is used
														// instead.
														message = response.errorBody().string();
													}
													catch (IOException e)
													{
														message = e.getMessage();
													}
												}
												else
												{
													CheckPasswordResponse body = response.body();
												
													if(body.isSuccess())
														confirmed = ((CheckPasswordResponse)body).isConfirm();
													else
														message = body.message;
												}											
												
												if(message != null)
												{
													Message msg = parentHandler.obtainMessage();
													msg.what = 0;
													msg.obj = message;
													parentHandler.sendMessage(msg);
												}
												else
												{ 
													if(confirmed)
														internalHandler.sendEmptyMessage(46);
													else
														internalHandler.sendEmptyMessage(47);
												}
											}
											
											@Override
											public void onFailure(Call<CheckPasswordResponse> call, Throwable t)
											{
												requestPending = false;
												
												Message msg = parentHandler.obtainMessage();
												msg.what = 0;
												msg.obj = t.getLocalizedMessage();
												parentHandler.sendMessage(msg);
											}
										});
									}
									else if(mode == 2)
									{
										final String password = deleteDialog.GetPassword();
										// In this mode any non-2xx response or unsuccessful body
										// counts as a wrong password (47). Only a transport
										// failure reaches the parent as what 0.
										CheckoutAPI.loginAhn(xkInfo.GetUserID(), password).enqueue(new Callback<CheckoutAPIResponse>()
										{
											@Override
											public void onResponse(Call<CheckoutAPIResponse> call, Response<CheckoutAPIResponse> response)
											{
												requestPending = false;
												
												String message = null;
												if(!response.isSuccessful())
												{
													try
													{
														message = response.errorBody().string();
													}
													catch(IOException e)
													{
														message = e.getMessage();
													}
												}
												else
												{
													CheckoutAPIResponse body = response.body();
												
													if(!body.isSuccess())
														message = body.message;
												}									
												
												if(message != null)
													internalHandler.sendEmptyMessage(47);
												else
													internalHandler.sendEmptyMessage(46);
											}
											
											@Override
											public void onFailure(Call<CheckoutAPIResponse> call, Throwable t)
											{
												requestPending = false;
												
												Message msg = parentHandler.obtainMessage();
												msg.what = 0;
												msg.obj = t.getLocalizedMessage();
												parentHandler.sendMessage(msg);
											}
										});
									}
								}
							}
						}).SetNegativeButton(ResourceManager.getInstance().getString(context, "CANCEL"), new OnClickListener() {
					
					@Override
					public void onClick(View v) 
					{
						xkViewManager.getInstance().HideDialog();	
					}
				});
				
				xkViewManager.getInstance().ShowDialog(deleteDialog);
			}
		}			
		else if(id == R.id.ll_Agreement)
		{
			xkViewManager.getInstance().Agreement();
		}	
		else if(id == R.id.ll_Debug)
		{
			// Asks the service, through action "Debug" with Type "DebugView", to show the debug
			// view, then closes these views.
			Intent intent = new Intent(context, getXKServiceCls());
			intent.setAction("Debug");
			intent.putExtra("Type", "DebugView");
			xkUtil.startService(context, intent);
			
			xkViewManager.getInstance().Finish();
		}
		else if (id == R.id.ll_PolicyUpdate)
		{
			// Triggers the update handled by CheckUpdate.SetAllUpdate.
			CheckUpdate.SetAllUpdate();
		}
	}	
}
