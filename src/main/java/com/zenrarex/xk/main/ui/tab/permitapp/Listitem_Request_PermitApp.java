/*
 * Adapter for the confirmation popup that lists the apps chosen for a permit request. It reuses
 * the permit row layout but hides the check image and the requested label, so each row shows only
 * an icon and a label. It can also return the package names of all listed apps for the request
 * call.
 */
package com.zenrarex.xk.main.ui.tab.permitapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrarex.xk.main.ResourceManager;
import com.zenrarex.xk.main.xkMan;
import com.zenrarex.xk.main.xkstruct.PermitAppData;

import java.util.ArrayList;

public class Listitem_Request_PermitApp extends ArrayAdapter<PermitAppData>
{
	private Context context = null;

	public Listitem_Request_PermitApp(Context context, ArrayList<PermitAppData> list)
	{
		// The layout resource 0 is never inflated, because the overridden getView below builds its
		// own rows.
		super(context, 0, list);

		this.context = context;
	}

	/**
	 * Returns package names in list order, one per entry. An empty adapter gives a zero-length
	 * array.
	 */
	public String[] GetRequestPackage()
	{
		String[] rlt = new String[getCount()];
		for(int i = 0; i < getCount(); i++)
		{
			rlt[i] = getItem(i).GetPackage();
		}
		return rlt;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		PointerView pointerView = null;
		PermitAppData item = getItem(position);

		if(null == convertView)
		{
			LayoutInflater inflater = LayoutInflater.from(context);

			convertView = inflater.inflate(ResourceManager.getInstance().getLayoutID(context, "listitem_permit_app"), parent, false);
			pointerView = new PointerView(convertView);
			convertView.setTag(pointerView);
		}
		else
		{
			pointerView = (PointerView)convertView.getTag();
		}

		// GONE rather than INVISIBLE removes the space these views take in the shared row layout,
		// leaving only icon and label.
		pointerView.get_btnPermit().setVisibility(View.GONE);
		pointerView.get_llRequested().setVisibility(View.GONE);
		xkMan.iconLoader.DisplayImage(item.GetPackage(), pointerView.get_ivIcon(), true);
		pointerView.get_tvLabel().setText(item.GetLabel());

		return convertView;
	}

	/**
	 * Same lazy, cached child lookups as the main list's holder, kept as the row view's tag so
	 * recycled rows skip the lookup.
	 */
	private class PointerView
	{
		private View baseView = null;
		private ImageView permitView = null;
		private ImageView iconView = null;
		private TextView labelView = null;
		private LinearLayout requestedView = null;

		public PointerView(View base_view)
		{
			baseView = base_view;
		}

		public View GetBaseView() { return baseView; }

		public ImageView get_btnPermit()
		{
			if(null == permitView)
			{
				permitView = (ImageView)ResourceManager.getInstance().findViewById(context, baseView, "iv_Permit");
			}
			return permitView;
		}

		public ImageView get_ivIcon()
		{
			if(null == iconView)
			{
				iconView = (ImageView)ResourceManager.getInstance().findViewById(context, baseView, "iv_Icon");
			}
			return iconView;
		}

		public LinearLayout get_llRequested()
		{
			if(null == requestedView)
			{
				requestedView = (LinearLayout)ResourceManager.getInstance().findViewById(context, baseView, "ll_Requested");
			}
			return requestedView;
		}

		public TextView get_tvLabel()
		{
			if(null == labelView)
			{
				labelView = (TextView)ResourceManager.getInstance().findViewById(context, baseView, "tv_Label");
			}
			return labelView;
		}
	}
}
