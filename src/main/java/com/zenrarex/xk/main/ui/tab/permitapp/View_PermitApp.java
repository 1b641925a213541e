/*
 * Tab screen where the user picks apps and asks for them to be permitted. Init fetches the app
 * list on a worker thread and passes it to resultHandler, which builds the list adapter on the
 * handler's thread. Item clicks toggle selection. The request button opens a popup of the selected
 * apps, whose confirm button sends the request on another worker thread. A successful request
 * flags those apps and posts back to resultHandler to redraw; failures and some progress events go
 * as numbered messages to the handler passed to the constructor.
 */
package com.zenrarex.xk.main.ui.tab.permitapp;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrarex.xk.commonlib.http.xkJSONParser;
import com.zenrarex.xk.commonlib.http.xkhttpSend;
import com.zenrarex.xk.commonlib.xkDebug;
import com.zenrarex.xk.commonlib.xkUtil;
import com.zenrarex.xk.main.ResourceManager;
import com.zenrarex.xk.main.sendlog.SendLogMan;
import com.zenrarex.xk.main.ui.viewgroup.tab.xkTabBody;
import com.zenrarex.xk.main.ui.viewgroup.tab.xkTabTitle;
import com.zenrarex.xk.main.ui.xkViewManager;
import com.zenrarex.xk.main.ui.xkWinManDialog;
import com.zenrarex.xk.main.xkstruct.PermitAppData;

import java.util.ArrayList;

public class View_PermitApp extends xkTabBody implements View.OnClickListener, AdapterView.OnItemClickListener
{
	private View rootView = null;

	private Context context = null;
	private xkTabTitle title = null;
	private EditText searchEdit = null;
	private ImageButton searchButton = null;
	private ListView appList = null;
	private Button requestButton = null;

	/**
	 * Null until the first app list arrives; the search and request paths check for this.
	 */
	private Listitem_PermitApp adapter = null;
	/**
	 * Handler supplied by the caller. This screen only posts numbered messages to it and clears
	 * message 42 on back.
	 */
	private Handler uiHandler = null;

	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that builds this view.
	 * Worker threads post here so that adapter and view changes run on that thread.
	 */
	private final Handler resultHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			xkViewManager mgr = xkViewManager.getInstance();

			switch(msg.what)
			{
				case 1:		// APP List
				{
					ArrayList<PermitAppData> list = (ArrayList<PermitAppData>)msg.obj;

					// A fresh adapter is built for each load and replaces any earlier one, so
					// selections from a previous load are dropped.
					adapter = new Listitem_PermitApp(context, list);
					appList.setAdapter(adapter);
					appList.setOnItemClickListener(View_PermitApp.this);

					uiHandler.sendEmptyMessage(42);
				}
				break;
				case 50:	// App Request
				{
					// By the time message 50 arrives, ChangeRequestList has already flagged the
					// requested entries. Filtering with an empty string restores the full list and
					// redraws it, which also drops any active search.
					adapter.filter("");

					mgr.ShowLoading(false);
					setBackgroundColor(Color.WHITE);
				}
				break;
			}
		}
	};

	private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener()
	{
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
		{
			// No adapter is set until the app list has loaded.
			if(v.getId() == ResourceManager.getInstance().getViewID(context, "edt_Search") && adapter != null)
			{
				adapter.filter(searchEdit.getText().toString());
			}

			// Returning false leaves the event unconsumed, so the editor's default handling of the
			// action still runs.
			return false;
		}
	};

	public View_PermitApp(Context context, Handler handler)
	{
		super(context);

		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		uiHandler = handler;
		this.context = context;	
		// Inflated with attachToRoot false and then added, so the layout's root parameters are
		// resolved against this view.
		rootView = inflater.inflate(ResourceManager.getInstance().getLayoutID(this.context, "view_permit_app"), this, false);
		addView(rootView);

		searchEdit = (EditText)ResourceManager.getInstance().findViewById(this.context, rootView, "edt_Search");
		searchButton = (ImageButton)ResourceManager.getInstance().findViewById(this.context, rootView, "btn_Search");
		appList = (ListView)ResourceManager.getInstance().findViewById(this.context, rootView, "lv_AppList");
		requestButton = (Button) ResourceManager.getInstance().findViewById(this.context, rootView, "btn_Request");

		searchEdit.setOnEditorActionListener(editorActionListener);
		searchButton.setOnClickListener(this);
		requestButton.setOnClickListener(this);

		setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * An empty selection only shows a toast. Otherwise the popup lists the chosen apps, and
	 * confirming shows the loading indicator and sends their package names from a worker thread.
	 * Success flags the entries and posts 50 to resultHandler. A system failure posts 4 with the
	 * server message to uiHandler, and any other failure posts 0.
	 */
	private void showRequestDialog(ArrayList<PermitAppData> list)
	{
		if(list.size() == 0)
		{
			xkUtil.ShowToast(ResourceManager.getInstance().getString(context, "RequestSizeEmpty"));
		}
		else
		{
			ResourceManager mgr = ResourceManager.getInstance();
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View rlt = inflater.inflate(mgr.getLayoutID(context, "popup_request_permit_view"), this, false);

			ListView lvRft = (ListView) mgr.findViewById(context, rlt, "lv_RequestPermitApps");

			final Listitem_Request_PermitApp requestAdapter =new Listitem_Request_PermitApp(context, list);
			lvRft.setAdapter(requestAdapter);
			xkWinManDialog dialog = new xkWinManDialog(context).SetView(rlt).SetPositiveButton(mgr.getString(context, "Request"), new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					xkViewManager mgr = xkViewManager.getInstance();
					mgr.ShowLoading(true);
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							String resonseStr = SendLogMan.getInstance().ReqestPermit("App", requestAdapter.GetRequestPackage());

							xkDebug.d("response Json : " + resonseStr);

							xkJSONParser parser = new xkJSONParser(resonseStr);

							if(parser.IsSuccess())
							{
								// Runs on the worker thread and only changes flags on the entry
								// objects; the redraw waits for message 50.
								adapter.ChangeRequestList(requestAdapter.GetRequestPackage());
								resultHandler.sendEmptyMessage(50);
							}
							else if(parser.IsSystemFail())
							{
								Message msg = uiHandler.obtainMessage();
								msg.what = 4;
								msg.obj = parser.GetMessage();
								uiHandler.sendMessage(msg);
							}
							else
							{
								Message msg = uiHandler.obtainMessage();
								msg.what = 0;
								msg.obj = parser.GetMessage();
								uiHandler.sendMessage(msg);
							}
						}
					}).start();
				}
			}).SetNegativeButton(mgr.getString(context, "CANCEL"), new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					xkViewManager.getInstance().HideDialog();
				}
			});
			xkViewManager.getInstance().ShowDialog(dialog);
		}
	}

	@Override
	public void Init()
	{
		InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides any keyboard left open before the list reloads.
		imm.hideSoftInputFromWindow(this.getWindowToken(), 0);

		searchEdit.setText("");

		xkViewManager mgr = xkViewManager.getInstance();
		mgr.ShowLoading(true);

		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				String resonseStr = SendLogMan.getInstance().GetApplist("Permit");

				xkDebug.d("response Json : " + resonseStr);

				xkJSONParser parser = new xkJSONParser(resonseStr);

				if(parser.IsSuccess())
				{
					// Entries are read from the App nodes of the response, one PermitAppData per
					// node.
					parser.SetTag("App");

					int cnt = parser.GetNodeCnt();
					ArrayList<PermitAppData> list = new ArrayList<PermitAppData>();
					for(int i = 0; i < cnt; i++)
					{
						String package_name = parser.GetNodeArrayValue(i, "PackageName");
						String label_name = parser.GetNodeArrayValue(i, "LabelName");
						String action = parser.GetNodeArrayValue(i, "Action");

						// The action is compared without case and maps to one state: "Request"
						// marks the entry requested, "Adult" or "ZenrarexAdult" marks it adult,
						// and "None" marks it permitted. Any other value leaves all three false,
						// so the row is selectable. For example, "adult" sets only isAdult.
						final boolean isRequest = action.equalsIgnoreCase("Request");
						final boolean isAdult = "ZenrarexAdult".equalsIgnoreCase(action) || "Adult".equalsIgnoreCase(action);
						final boolean isPermit = action.equalsIgnoreCase("None");

						list.add(new PermitAppData(isPermit, package_name, label_name, isRequest, isAdult));
					}
					Message msg = resultHandler.obtainMessage();
					msg.what = 1;
					msg.obj = list;
					resultHandler.sendMessage(msg);
				}
				else
				{
					// A failed list fetch posts 0 with the parser's message to uiHandler.
					// resultHandler gets nothing, so the adapter stays as it was.
					Message msg = uiHandler.obtainMessage();
					msg.what = 0;
					msg.obj = parser.GetMessage();
					uiHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	@Override
	public void ResetBackground()
	{
		rootView.getRootView().setBackgroundColor(Color.WHITE);
	}

	@Override
	public void SetTitle(ViewGroup root_view)
	{
		// The title bar is built once and reused; later calls only move it into the given
		// container.
		if(title == null)
		{
			title = new xkTabTitle(context);
			title.SetTitleText(ResourceManager.getInstance().getString(context, "AppPermitRequest"));
			title.GetLeftButton().setBackgroundResource(ResourceManager.getInstance().getXmlId(context, "btn_bar_prev"));
			title.LeftButtonShow(true);
			title.GetLeftButton().setOnClickListener(this);
			title.RightButtonShow(true);
		}
		root_view.removeAllViews();
		root_view.addView(title);
		root_view.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Acts on back-key release only. An open dialog is closed first and the event is passed
		// on. Otherwise any pending message 42 is dropped and the event is consumed while loading
		// is shown; if nothing is loading, the view switches to tab 0.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
		{
			xkViewManager mgr = xkViewManager.getInstance();

			if(mgr.IsDialog())
			{
				mgr.HideDialog();
				return super.dispatchKeyEvent(event);
			}

			if(uiHandler.hasMessages(42)) uiHandler.removeMessages(42);
			if(xkViewManager.getInstance().IsLoading()) return true;

			xkViewManager.getInstance().GoTabItem(0);
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onClick(View v)
	{
		ResourceManager mgr = ResourceManager.getInstance();
		final int id = v.getId();

		if(id == mgr.getViewID(context, "btn_Search"))
		{
			if(adapter != null)
				adapter.filter(searchEdit.getText().toString());
		}
		else
		if(id == mgr.getViewID(context, "btn_Request"))
		{
			// Connectivity is checked first, so the request popup never opens while offline.
			if(!xkhttpSend.IsNetworkAvailable(context))
			{
				xkUtil.ShowToast(ResourceManager.getInstance().getString(context, "ErrorMessage_NetworkConnect"));
			}
			else
			{
				// Before the app list has loaded, nothing can be selected.
				showRequestDialog(adapter == null ? new ArrayList<PermitAppData>() : adapter.GetRequestData());
			}
		}
		else
		if(id == mgr.getViewID(context, "btn_Back"))
		{
			xkViewManager.getInstance().GoTabItem(0);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		PermitAppData item = (PermitAppData)parent.getAdapter().getItem(position);

		// Adult and permitted entries cannot be toggled, in line with their disabled rows. Other
		// entries flip their selection and redraw so the check image follows.
		if(!(item.IsAdult() || item.IsPermit()))
		{
			item.SetSelect(!item.IsSelect());
			adapter.notifyDataSetChanged();
		}
	}
}
