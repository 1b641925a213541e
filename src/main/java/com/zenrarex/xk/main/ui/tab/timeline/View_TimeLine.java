/*
 * Shows a timeline screen that lists about the last two months of entries and lets the user post a
 * message. Init hides the keyboard, sets pendingInit and starts loadTimeLine. On a worker thread,
 * loadTimeLine requests entries between a start and end date, parses the "Contents" array into
 * TimeLineData, and posts the list to messageHandler, which installs a fresh adapter. The register
 * button checks the network, then sendMessage posts the text on a worker thread; success makes
 * messageHandler clear the list and reload. Failures from either request go to the outer handler
 * as message 0 with the server's message.
 */
package com.zenrarex.xk.main.ui.tab.timeline;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zenrarex.xk.commonlib.http.xkJSONParser;
import com.zenrarex.xk.commonlib.http.xkhttpSend;
import com.zenrarex.xk.commonlib.xkDebug;
import com.zenrarex.xk.commonlib.xkUtil;
import com.zenrarex.xk.main.ResourceManager;
import com.zenrarex.xk.main.sendlog.SendLogMan;
import com.zenrarex.xk.main.ui.viewgroup.titleview.xkTitleBody;
import com.zenrarex.xk.main.ui.xkViewManager;
import com.zenrarex.xk.main.xkInfo;
import com.zenrarex.xk.main.xkMan;
import com.zenrarex.xk.main.xkstruct.TimeLineData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class View_TimeLine extends xkTitleBody implements View.OnClickListener {
	
	private Context context						= null;
	
	private View contentView					= null;
	private ListView listView					= null;
	private Listitem_TimeLine adapter				= null;
	
	private ImageButton editButton				= null;
	private ImageButton closeButton				= null;
	
	private LinearLayout editLayout				= null;
	private EditText messageInput				= null;
	private Button registButton					= null;
	
	private Handler handler						= null;
	/**
	 * Set by Init and consumed by the first load that succeeds after it, which sends 43 to the
	 * outer handler once; reloads after sending a message do not send it.
	 */
	private boolean pendingInit					= false;
	
	public View_TimeLine(Context context, Handler handler){
		super(context);
		
		this.context							= context;
		this.handler							= handler;
		
		LayoutInflater layoutInflater			= (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without attaching so the view can be added explicitly below.
		this.contentView						= layoutInflater.inflate(ResourceManager.getInstance().getLayoutID(this.context, "view_timeline"), this, false);
		
		RelativeLayout rlTimeLinelayout			= (RelativeLayout) ResourceManager.getInstance().findViewById(this.context, this.contentView, "view_timeline");
		this.listView							= (ListView) ResourceManager.getInstance().findViewById(this.context, this.contentView, "lv_TimeLine");
		this.editButton							= (ImageButton) ResourceManager.getInstance().findViewById(this.context, this.contentView, "btn_Edit");
		this.closeButton						= (ImageButton) ResourceManager.getInstance().findViewById(this.context, this.contentView, "btn_Close");
		this.editLayout							= (LinearLayout) ResourceManager.getInstance().findViewById(this.context, this.contentView, "ll_Edit");
		this.messageInput						= (EditText) ResourceManager.getInstance().findViewById(this.context, this.contentView, "edt_SendMsg");
		this.registButton						= (Button) ResourceManager.getInstance().findViewById(this.context, this.contentView, "btn_Regist");
		
		this.editButton.setOnClickListener(this);
		this.closeButton.setOnClickListener(this);
		this.registButton.setOnClickListener(this);
		
		addView(this.contentView);
		
		LinearLayout.LayoutParams params		= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// The body fills its parent in both directions.
		setLayoutParams(params);
	}
	
	private void loadTimeLine(){
		xkViewManager.getInstance().ShowLoading(true);
		
		Thread oTaskThread	= new Thread(new Runnable(){
			@Override
			public void run() {
				// The end date is the time manager's total time, formatted as a day in the app
				// time zone.
				long lLogTotalTime			= xkMan.timeManager.GetTotalTime();
				
				Date oLogDate				= new Date(lLogTotalTime);
				
				SimpleDateFormat oSimpleDateFormat	= new SimpleDateFormat("yyyy-MM-dd");
				oSimpleDateFormat.setTimeZone(TimeZone.getTimeZone(xkInfo.GetTimeZone()));
				
				String sCurrentEndDate		= oSimpleDateFormat.format(oLogDate);
				
				Calendar cal				= Calendar.getInstance(TimeZone.getTimeZone(xkInfo.GetTimeZone()));
				cal.setTimeInMillis(lLogTotalTime);
				// Calendar is lenient, so going back two months from January or February wraps
				// into the previous year, and a day missing from the earlier month rolls into the
				// following month.
				cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) - 2);
				
				Date oLogFirstDate			= new Date(cal.getTimeInMillis());
				String sCurrentStartDate	= oSimpleDateFormat.format(oLogFirstDate);
				
				// This request blocks, which is why the load runs on its own thread.
				String sResponseJson		= SendLogMan.getInstance().TimeLine(sCurrentStartDate, sCurrentEndDate);
				xkDebug.d("response Json : " + sResponseJson);

				xkJSONParser oJSONMain		= new xkJSONParser(sResponseJson);
				
				if (oJSONMain.IsSuccess())
				{					
					oJSONMain.SetTag("Contents");
					int nCnt						= oJSONMain.GetNodeCnt();
				
					ArrayList<TimeLineData> listSetData	= new ArrayList<TimeLineData>();
					
					for (int i = 0; i < nCnt; i++)
					{
						String sType			= oJSONMain.GetNodeArrayValue(i, "Type");
						String sDate			= oJSONMain.GetNodeArrayValue(i, "Date_Entry");
						String sFrom			= oJSONMain.GetNodeArrayValue(i, "From");
						String sDevice			= oJSONMain.GetNodeArrayValue(i, "Device");
						String sSex				= oJSONMain.GetNodeArrayValue(i, "Sex");
						String sLabel			= oJSONMain.GetNodeArrayValue(i, "Label");
						String sResult			= oJSONMain.GetNodeArrayValue(i, "Result");
						String sPackage			= oJSONMain.GetNodeArrayValue(i, "PackageName");
						String sMessage			= oJSONMain.GetNodeArrayValue(i, "Content");
						String sRefer			= oJSONMain.GetNodeArrayValue(i, "Refer");
						
						// A null Refer becomes empty, so the adapter's click on that row is a
						// no-op rather than a message 49 with no object.
						if(sRefer == null)
							sRefer				= "";
						
						TimeLineData oTimeData	= null;
						// Image type 1 marks "Message" entries, which picks the black row layout
						// in the adapter.
						if ("Message".equalsIgnoreCase(sType))
							oTimeData			= new TimeLineData(sType, sDate, sFrom, sDevice, sSex, sLabel, sPackage, sResult, sMessage, sRefer, 1);
						else
							oTimeData			= new TimeLineData(sType, sDate, sFrom, sDevice, sSex, sLabel, sPackage, sResult, sMessage, sRefer, 0);
						
						listSetData.add(oTimeData);
					}
					
					
					// messageHandler is bound to the looper of the thread that built this view, so
					// the list is handed over there instead of touching views from the worker.
					Message oMessage	= messageHandler.obtainMessage();
					oMessage.what		= 1;
					oMessage.obj		= listSetData;
					messageHandler.sendMessage(oMessage);
					
					if(pendingInit == true)
					{
						handler.sendEmptyMessage(43);
						pendingInit		= false;
					}
				}else{
					// On failure no list is posted; the server message goes to the outer handler
					// as message 0.
					Message oMessage	= handler.obtainMessage();
					oMessage.what		= 0;
					oMessage.obj		= oJSONMain.GetMessage();
					handler.sendMessage(oMessage);
				}
			}
		});
		oTaskThread.start();
	}
	
	private void sendMessage()
	{
		final String text				= this.messageInput.getText().toString();
		
		// Blank or whitespace-only text shows a toast and sends nothing.
		if(text.trim().equalsIgnoreCase("") )
		{
			xkUtil.ShowToast(ResourceManager.getInstance().getString(context, "MessageEmpty"));
		}
		else
		{
			xkViewManager.getInstance().ShowLoading(true);
			
			Thread oTaskThread	= new Thread(new Runnable(){
				@Override
				public void run() {
					String sResponseJson		= SendLogMan.getInstance().SendMessage(text);
					xkDebug.d("response Json : " + sResponseJson);
					
					xkJSONParser oJSONMain		= new xkJSONParser(sResponseJson);
					
					if (oJSONMain.IsSuccess())
					{
						// Success only triggers a reload; the input is cleared and the edit panel
						// closed when that reload's list arrives in case 1.
						messageHandler.sendEmptyMessage(50);
					}else{
						Message oMessage		= handler.obtainMessage();
						oMessage.what			= 0;
						oMessage.obj			= oJSONMain.GetMessage();
						handler.sendMessage(oMessage);
					}
				}
			});
			
			oTaskThread.start();
		}
	}
	
	private final Handler messageHandler	= new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
				case 1:
				{
					@SuppressWarnings("unchecked")
					ArrayList<TimeLineData> listSetData				= (ArrayList<TimeLineData>)msg.obj;
					// Each load builds a new adapter over the new list instead of refilling the
					// old one.
					adapter											= new Listitem_TimeLine(context, listSetData, handler);
					listView.setAdapter(adapter);
					
					// After the list is shown, the keyboard is hidden, the input cleared, the edit
					// panel closed and loading hidden.
					InputMethodManager in								= (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
					in.hideSoftInputFromWindow(contentView.getWindowToken(), 0);
					
					messageInput.setText("");
					editLayout.setVisibility(View.GONE);
					
					xkViewManager.getInstance().ShowLoading(false);
					
				}
					break;
				case 50:
				{
					
					// Empties the current rows while loadTimeLine fetches the list again.
					adapter.clear();
					loadTimeLine();
				}
				break;
			}
		}
	};
	
	@Override
	public void Init(){
		InputMethodManager in	= (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		in.hideSoftInputFromWindow(getWindowToken(), 0);
		
		pendingInit				= true;
		
		loadTimeLine();
	}

	@Override
	public void ResetBackground(){
		editLayout.getRootView().invalidate();
	}

	@Override
	public void SetTitle(ViewGroup viewGroup) {
		// This screen hides the title area it is given.
		viewGroup.setVisibility(View.GONE);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is handled on key up in order: an open dialog is hidden, else an open edit panel is
		// closed and cleared, else a pending 43 is dropped and the screen goes back unless loading
		// is showing, which consumes the key.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			if(event.getAction() == KeyEvent.ACTION_UP)
			{
				if(xkViewManager.getInstance().IsDialog())
				{
					xkViewManager.getInstance().HideDialog();
					
				}
				else
				{
					if (editLayout.getVisibility() == View.VISIBLE)
					{
						editLayout.setVisibility(View.GONE);
						messageInput.setText("");
						this.requestFocus();
						this.requestFocusFromTouch();
					}
					else
					{
						if(handler.hasMessages(43))
							handler.removeMessages(43);
						
						if(xkViewManager.getInstance().IsLoading())
							return true;
						else
							xkViewManager.getInstance().Back();
					}
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onClick(View v) {
		int nID					= v.getId();
		
		// Button ids are resolved by resource name and compared with the clicked view's id.
		if (nID == ResourceManager.getInstance().getViewID(this.context, "btn_Edit"))
		{
			editLayout.setVisibility(View.VISIBLE);
			
			messageInput.requestFocus();
			messageInput.requestFocusFromTouch();
		}
		else if (nID == ResourceManager.getInstance().getViewID(this.context, "btn_Close"))
		{
			xkViewManager.getInstance().Back();
		}
		else if (nID == ResourceManager.getInstance().getViewID(this.context, "btn_Regist"))
		{
			// Sending starts only when a network is available; otherwise a connection error toast
			// is shown.
			boolean bNetworkState	= xkhttpSend.IsNetworkAvailable(this.context);
			
			if(bNetworkState == false){
				xkUtil.ShowToast(ResourceManager.getInstance().getString(this.context, "ErrorMessage_NetworkConnect"));
			}else{
				sendMessage();
			}
		}
	}
}
