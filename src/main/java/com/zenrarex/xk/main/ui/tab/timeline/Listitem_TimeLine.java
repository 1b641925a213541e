/*
 * Adapts a list of TimeLineData into timeline rows for a ListView. getView picks one of two
 * layouts by the item's image type, reuses the PointerView holder kept in a recycled row's tag,
 * and hides every part of the row. It then formats the entry's date in the app time zone and shows
 * only the icon, message text and action button that the entry's type calls for. The action
 * button's tag is read by onClick: "AppUpdate" opens the store link, an empty tag does nothing,
 * and any other tag is sent to the constructor's handler as message 49. PointerView getters also
 * make their enclosing row section visible, so the order of hide and get calls matters.
 */
package com.zenrarex.xk.main.ui.tab.timeline;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.zenrarex.xk.main.ACRAHelper;
import com.zenrarex.xk.main.ResourceManager;
import com.zenrarex.xk.main.ui.xkViewManager;
import com.zenrarex.xk.main.xkInfo;
import com.zenrarex.xk.main.xkMan;
import com.zenrarex.xk.main.xkstruct.TimeLineData;
import com.zenrarex.xkmonitor.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * One adapter instance is the click listener for every row's action button, so onClick tells rows
 * apart only by the button's tag.
 */
public class Listitem_TimeLine extends ArrayAdapter<TimeLineData> implements View.OnClickListener {

	private Context context = null;

	/**
	 * Receives message 49, carrying the button tag, when an action other than app update is
	 * clicked.
	 */
	private Handler handler = null;

	public Listitem_TimeLine(Context context, ArrayList<TimeLineData> Objects, Handler handler) {
		// Resource id 0 is passed because getView inflates its own layouts and never uses
		// ArrayAdapter's default row.
		super(context, 0, Objects);
		this.context	= context;
		this.handler	= handler;
	}

	@Override
	public int getItemViewType(int position){
		// The image type must be 0 or 1 to fit the two view types below; View_TimeLine sets 1 for
		// "Message" entries and 0 for all others.
		return super.getItem(position).GetImageType();
	}

	@Override
	public int getViewTypeCount(){
		// Two types make the ListView recycle black rows and orange rows separately, so a recycled
		// row always has the layout its type needs.
		return 2;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent){

		int nType					= getItemViewType(position);
		PointerView oPointerView	= null;
		View oView					= contentView;

		if(null == contentView){
			// Type 1 (a "Message" entry) gets the black layout; type 0 gets the orange one.
			if(nType == 1)	{
				oView				= LayoutInflater.from(this.context).inflate(ResourceManager.getInstance().getLayoutID(context, "listitem_timeline_black_in"), parent, false);
			}else{
				oView				= LayoutInflater.from(this.context).inflate(ResourceManager.getInstance().getLayoutID(context, "listitem_timeline_orange_in"), parent, false);
			}
			// The holder is kept in the row's tag so a recycled row skips the view lookups.
			oPointerView			= new PointerView(oView);
			oView.setTag(oPointerView);
		}else{
			oPointerView			= (PointerView) oView.getTag();
		}

		// These getters hide the four parts but make both sections visible as a side effect;
		// InitVisible below hides the sections again, and each type branch then re-shows only the
		// section it needs.
		oPointerView.get_ivIcon().setVisibility(View.GONE);
		oPointerView.get_btnAction().setVisibility(View.GONE);
		oPointerView.get_tvHorMessage().setVisibility(View.GONE);
		oPointerView.get_tvVerMessage().setVisibility(View.GONE);

		// Clearing the text stops a recycled row from showing an earlier entry's message.
		oPointerView.get_tvHorMessage().setText("");
		oPointerView.get_tvVerMessage().setText("");

		TimeLineData oTimeLineData		= getItem(position);
		oPointerView.InitVisible();

		// The stored date is parsed as "yyyy-MM-dd HH:mm:ss" in the app time zone and shown as
		// "yyyy-MM-dd a KK:mm" with US AM/PM, so a time of 14:05:00 shows as "PM 02:05" and
		// 12:30:00 as "PM 00:30".
		SimpleDateFormat oSimpleDateFormat	= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		oSimpleDateFormat.setTimeZone(TimeZone.getTimeZone(xkInfo.GetTimeZone()));

		SimpleDateFormat oSimpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd a KK:mm", Locale.US);
		oSimpleDateFormat2.setTimeZone(TimeZone.getTimeZone(xkInfo.GetTimeZone()));

		try {
			Date oDate						= oSimpleDateFormat.parse(oTimeLineData.GetDate());
			oPointerView.get_tvDate().setText(oSimpleDateFormat2.format(oDate));

		} catch (ParseException e) {
			// If the full timestamp fails, it is reported and retried as a date-only value. If
			// that also fails, the date text is cleared, so a recycled row shows no earlier date.
			ACRAHelper.sendThrowable(e, 1);
			try {
				oSimpleDateFormat		= new SimpleDateFormat("yyyy-MM-dd");
				oSimpleDateFormat.setTimeZone(TimeZone.getTimeZone(xkInfo.GetTimeZone()));

				Date oDate				= oSimpleDateFormat.parse(oTimeLineData.GetDate());

				SimpleDateFormat oTimeLineSimpleDateFormat	= new SimpleDateFormat("yyyy-MM-dd", Locale.US);
				oTimeLineSimpleDateFormat.setTimeZone(TimeZone.getTimeZone(xkInfo.GetTimeZone()));

				oPointerView.get_tvDate().setText(oTimeLineSimpleDateFormat.format(oDate));

			} catch (ParseException e1) {
				oPointerView.get_tvDate().setText("");
			}
		}

		// Types are compared ignoring case; an unmatched type leaves a row that shows only its
		// date.
		if ("Message".equalsIgnoreCase(oTimeLineData.GetType()))
		{
			oPointerView.get_ivIcon().			setVisibility(View.VISIBLE);
			oPointerView.get_tvHorMessage().	setVisibility(View.VISIBLE);

			// A "Mobile" entry gets the son image when sex is "Male" in any case, and the daughter
			// image for any other value, including null.
			if (oTimeLineData.GetFrom().equalsIgnoreCase("Mobile"))
			{
				if ("Male".equalsIgnoreCase(oTimeLineData.GetSex()))
					oPointerView.get_ivIcon().	setImageResource(ResourceManager.getInstance().getDrawbleResID(context, "timeline_img_son"));
				else
					oPointerView.get_ivIcon().	setImageResource(ResourceManager.getInstance().getDrawbleResID(context, "timeline_img_daughter"));

				// The text has the shape "[Label(Device)]", a line break, then the message.
				String sReceiveMSG				= "[" + oTimeLineData.GetLabel() + "(" + oTimeLineData.GetDevice() + ")]\n" + oTimeLineData.GetMessage();
				oPointerView.get_tvHorMessage().setText(sReceiveMSG);
			}

			else
			{
				oPointerView.get_ivIcon().		setImageResource(ResourceManager.getInstance().getDrawbleResID(context, "timeline_img_mother"));

				String sRefer					= oTimeLineData.GetLabel();

				// A missing label, the literal text "null", or an empty label falls back to the
				// localized "Parents" string.
				if (sRefer == null || sRefer.equalsIgnoreCase("null") || sRefer.equalsIgnoreCase(""))
					sRefer						= ResourceManager.getInstance().getString(context, "Parents");

				String sSendMSG					= "[" + sRefer + "]\n" + oTimeLineData.GetMessage();
				oPointerView.get_tvHorMessage().setText(sSendMSG);
			}
		}
		else if ("AppUpdate".equalsIgnoreCase(oTimeLineData.GetType()))
		{
			oPointerView.get_tvVerMessage().setVisibility(View.VISIBLE);
			oPointerView.get_tvVerMessage().setText(oTimeLineData.GetMessage());
			
			oPointerView.get_btnAction().setVisibility(View.VISIBLE);
			oPointerView.get_btnAction().setText(ResourceManager.getInstance().getString(context, "AppUpdate"));
			oPointerView.get_btnAction().setOnClickListener(this);
			// The tag is the type itself, which is how onClick recognizes the update button.
			oPointerView.get_btnAction().setTag(oTimeLineData.GetType());
		}
		else if ("Modify UseableTime".equalsIgnoreCase(oTimeLineData.GetType()))
		{
			oPointerView.get_tvHorMessage().	setVisibility(View.VISIBLE);
			oPointerView.get_tvHorMessage().	setText(oTimeLineData.GetMessage());
		}
		else if ("Location Request".equalsIgnoreCase(oTimeLineData.GetType()))
		{
			oPointerView.get_tvVerMessage().setVisibility(View.VISIBLE);
			oPointerView.get_tvVerMessage().setText(oTimeLineData.GetMessage());
			
			// The button appears only while the result is "Request"; its tag is the Refer value
			// that onClick forwards as message 49, and an empty Refer makes the click do nothing.
			if ("Request".equalsIgnoreCase(oTimeLineData.GetResult()))
			{
				oPointerView.get_btnAction().setVisibility(View.VISIBLE);
				oPointerView.get_btnAction().setText(ResourceManager.getInstance().getString(context, "LocationCurrentSend2"));
				oPointerView.get_btnAction().setOnClickListener(this);
				oPointerView.get_btnAction().setTag(oTimeLineData.GetRefer());
			}
		}
		else if ("TempPermit App".equalsIgnoreCase(oTimeLineData.GetType()))
		{
			oPointerView.get_ivIcon().setVisibility(View.VISIBLE);
			// The icon is loaded by package name through the shared icon loader, not from a
			// drawable resource.
			xkMan.iconLoader.DisplayImage(oTimeLineData.GetPackage(), oPointerView.get_ivIcon(), true);
			
			oPointerView.get_tvHorMessage().setVisibility(View.VISIBLE);
			oPointerView.get_tvHorMessage().setText(oTimeLineData.GetMessage());
		}
		else if ("TempPermit Time".equalsIgnoreCase(oTimeLineData.GetType()))
		{
			oPointerView.get_ivIcon().setVisibility(View.VISIBLE);
			oPointerView.get_ivIcon().setImageResource(ResourceManager.getInstance().getDrawbleResID(context, "timeline_img_time"));
			
			oPointerView.get_tvHorMessage().setVisibility(View.VISIBLE);
			oPointerView.get_tvHorMessage().setText(oTimeLineData.GetMessage());
		}
		
		return oView;
	}
	
	@Override
	public void onClick(View oView){
		String sTag									= oView.getTag().toString();
		
		if ("AppUpdate".equalsIgnoreCase(sTag)){
			// Activates the last fetched Remote Config values, then reads the store link from the
			// application object.
			FirebaseRemoteConfig.getInstance().activateFetched();
			
			String sLink							= ((xkMan)getContext().getApplicationContext()).getStoreURLScheme();
			
    		Intent oIntent							= new Intent(Intent.ACTION_VIEW);
    		oIntent.addCategory(Intent.CATEGORY_DEFAULT);
    		oIntent.setData(Uri.parse(sLink));
    		// NEW_TASK lets startActivity work when the adapter's context is not an Activity.
    		oIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		context.startActivity(oIntent);
    		
    		xkViewManager.getInstance().Finish();
		}
		else if ("".equalsIgnoreCase(sTag)){

		}
		else{
			
			// The loading indicator is shown before the handler receives message 49 with the tag
			// as its object.
			xkViewManager.getInstance().ShowLoading(true);
			
            Message oMessage	= handler.obtainMessage();
            oMessage.what		= 49;
            oMessage.obj 		= sTag;
            handler.sendMessage(oMessage);
		}
	}

	/**
	 * A row holder that caches child views on first use; get_ivIcon and get_tvHorMessage show the
	 * horizontal section, get_btnAction and get_tvVerMessage show the vertical one, and get_tvDate
	 * touches neither.
	 */
	private class PointerView{
		private LinearLayout baseView		= null;
		private TextView dateView			= null;
		private ImageView iconView			= null;
		private TextView horMessageView		= null;
		private Button actionButton			= null;
		private TextView verMessageView		= null;
		
		private LinearLayout verticalItemLayout		= null;
		private LinearLayout horizontalItemLayout	= null;

		public PointerView(View view){
			baseView				= (LinearLayout) view;

			// The two sections are looked up at once because every getter except get_tvDate sets
			// their visibility.
			verticalItemLayout		= (LinearLayout) view.findViewById(R.id.ll_VerticalItem);
			horizontalItemLayout	= (LinearLayout) view.findViewById(R.id.ll_HorizontalItem);
		}

		public LinearLayout GetBaseView(){
			return baseView;
		}

		public void InitVisible(){
			get_ivIcon().setVisibility(View.GONE);
			get_btnAction().setVisibility(View.GONE);

			// The sections are hidden after the getters run, because those getters re-show them.
			horizontalItemLayout.setVisibility(View.GONE);
			verticalItemLayout.setVisibility(View.GONE);
		}

		public Button get_btnAction(){
			verticalItemLayout.setVisibility(View.VISIBLE);

			if(null == actionButton){
				actionButton = (Button) baseView.findViewById(R.id.btn_Action);
				// Visible on first lookup, but getView hides it again before any type branch runs.
				actionButton.setVisibility(View.VISIBLE);
			}
			return this.actionButton;
		}

		public ImageView get_ivIcon(){
			horizontalItemLayout.setVisibility(View.VISIBLE);

			if(null == iconView){
				iconView				= (ImageView)baseView.findViewById(R.id.iv_Icon);
				iconView.setVisibility(View.VISIBLE);
			}

			return this.iconView;
		}

		public TextView get_tvDate(){
			if(null == dateView){
				// The date view is found by resource name through ResourceManager rather than
				// through an R.id constant.
				dateView = (TextView) ResourceManager.getInstance().findViewById(context, this.baseView, "tv_Date");
			}
			
			return this.dateView;
		}

		public TextView get_tvHorMessage(){
			horizontalItemLayout.setVisibility(View.VISIBLE);

			if(null == horMessageView){
				horMessageView		= (TextView) baseView.findViewById(R.id.tv_horMsg);
			}
			return this.horMessageView;
		}
		
		public TextView get_tvVerMessage(){
			verticalItemLayout.setVisibility(View.VISIBLE);
			
			if(null == verMessageView){
				verMessageView		= (TextView) baseView.findViewById(R.id.tv_VerMsg);
			}
			return this.verMessageView;
		}
	}
}
