/*
 * Backs the list of apps on the permit-request screen. It keeps a full list of app entries beside
 * the shown list, narrows the shown list by a label search, and draws each row by its permitted,
 * adult, requested or selectable state. The shown list is the caller's own ArrayList, so filter
 * clears and refills that same object. The full list is copied once in the constructor and never
 * changes membership afterwards. Selection and request flags live on PermitAppData objects shared
 * by both lists, so a change made through either list shows in both.
 */
package com.zenrarex.xk.main.ui.tab.permitapp;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrarex.xk.main.ResourceManager;
import com.zenrarex.xk.main.xkMan;
import com.zenrarex.xk.main.xkstruct.PermitAppData;

import java.util.ArrayList;
import java.util.Locale;

public class Listitem_PermitApp extends BaseAdapter implements Filterable
{
	private Context context = null;
	/**
	 * The list the ListView shows. It is the list handed to the constructor, not a copy, and
	 * filter rewrites it in place.
	 */
	private ArrayList<PermitAppData> items = null;
	/**
	 * Every entry as of construction. Filter draws from here, so entries hidden by a search are
	 * not lost.
	 */
	private ArrayList<PermitAppData> allItems = null;

	public Listitem_PermitApp(Context context, ArrayList<PermitAppData> items)
	{
		super();

		this.context = context;
		this.items = items;

		// The copy must be taken before any filter call, because filter clears items; it holds the
		// same PermitAppData objects, not duplicates.
		this.allItems = new ArrayList<PermitAppData>();
		this.allItems.addAll(this.items);
	}

	/**
	 * Saturation 0 draws the icon in grey. Adult rows use this, and every other row state undoes
	 * it with clearColorFilter.
	 */
	private void applyGrayscale(ImageView view)
	{
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0);

		ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(cm);
		view.setColorFilter(colorFilter);
	}

	/**
	 * Marks each entry whose package matches any name in packageList, ignoring case, as requested
	 * and clears its selection, so its row shows the requested label. It walks allItems, so
	 * entries hidden by the current search are updated too, and it does not refresh the list
	 * itself. Example: with packageList {"com.a"}, an entry with package "COM.A" gets request true
	 * and select false.
	 */
	public void ChangeRequestList(String[] packageList)
	{
		String package_name;

		for(int item_idx = 0; item_idx < allItems.size(); item_idx++)
		{
			package_name = allItems.get(item_idx).GetPackage();
			for(int req_idx = 0; req_idx < packageList.length; req_idx++)
			{
				if(package_name.equalsIgnoreCase(packageList[req_idx]))
				{
					allItems.get(item_idx).SetRequest(true);
					allItems.get(item_idx).SetSelect(false);
				}
			}
		}
	}

	/**
	 * Collects selected entries in display order from the shown list only, so a selected entry
	 * hidden by the current search is left out. Returns an empty list when nothing is selected.
	 */
	public ArrayList<PermitAppData> GetRequestData()
	{
		ArrayList<PermitAppData> rlt = new ArrayList<PermitAppData>();

		for(PermitAppData item : items)
		{
			if(item.IsSelect()) rlt.add(item);
		}

		return rlt;
	}

	// Filters the shown items by label; an empty string shows all items
	public void filter(String charText)
	{
		PermitAppData item;
		// Lowercasing both sides with the default locale makes the match case-insensitive: "Map"
		// matches labels "Maps" and "Roadmap".
		charText = charText.toLowerCase(Locale.getDefault());
		items.clear();
		if(charText.length() == 0)
		{
			items.addAll(allItems);
		}
		else
		{
			for (int i = 0; i < allItems.size(); i++)
			{
				item = allItems.get(i);
				if (item.GetLabel().toLowerCase(Locale.getDefault()).contains(charText))
				{
					items.add(item);
				}
			}
		}
		// Makes the ListView re-query getCount and rebuild its rows from the refilled list.
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Filter getFilter()
	{
		Filter filter = new Filter()
		{
			@Override
			protected FilterResults performFiltering(CharSequence constraint)
			{
				FilterResults rlt = new FilterResults();
				return rlt;
			}
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results)
			{

			}
		};
		return filter;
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

		// States are checked in priority order: permitted wins over adult, and adult over
		// requested. Every branch sets the enabled state, check image, requested label and icon
		// filter, because a recycled row keeps whatever the previous entry set.
		if(item.IsPermit())
		{
			pointerView.GetBaseView().setEnabled(false);
			pointerView.get_ivPermit().setImageResource(ResourceManager.getInstance().getDrawbleResID(context,"app_check_check"));
			pointerView.get_llRequested().setVisibility(View.INVISIBLE);
			pointerView.get_ivIcon().clearColorFilter();
		}
		else if(item.IsAdult())
		{
			pointerView.GetBaseView().setEnabled(false);
			pointerView.get_ivPermit().setImageResource(ResourceManager.getInstance().getDrawbleResID(context,"app_check_none"));
			pointerView.get_llRequested().setVisibility(View.INVISIBLE);
			applyGrayscale(pointerView.get_ivIcon());
		}
		else if(item.IsRequest())
		{
			pointerView.GetBaseView().setEnabled(true);
			pointerView.get_ivPermit().setImageResource(ResourceManager.getInstance().getXmlId(context, "btn_is_permit"));
			pointerView.get_ivPermit().setSelected(item.IsSelect());
			pointerView.get_llRequested().setVisibility(View.VISIBLE);
			pointerView.get_ivIcon().clearColorFilter();
		}
		else
		{
			pointerView.GetBaseView().setEnabled(true);
			pointerView.get_ivPermit().setImageResource(ResourceManager.getInstance().getXmlId(context, "btn_is_permit"));
			pointerView.get_ivPermit().setSelected(item.IsSelect());
			pointerView.get_ivPermit().setTag(position);
			pointerView.get_llRequested().setVisibility(View.INVISIBLE);
			pointerView.get_ivIcon().clearColorFilter();
		}
		// The icon is loaded by package name through the shared loader into the same ImageView, so
		// the grey filter set above stays applied.
		xkMan.iconLoader.DisplayImage(item.GetPackage(), pointerView.get_ivIcon(), true);
		pointerView.get_tvLabel().setText(item.GetLabel());

		return convertView;
	}

	@Override
	public PermitAppData getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the id, so ids shift whenever the filter changes the shown list.
		return position;
	}

	/**
	 * Row holder stored as the row view's tag. Each child view is looked up by resource name on
	 * first use and then cached. As an inner class, it uses the adapter's context for those
	 * lookups.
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

		public ImageView get_ivIcon()
		{
			if(null == iconView)
			{
				iconView = (ImageView)ResourceManager.getInstance().findViewById(context, baseView, "iv_Icon");
			}
			return iconView;
		}

		public ImageView get_ivPermit()
		{
			if(null == permitView)
			{
				permitView = (ImageView)ResourceManager.getInstance().findViewById(context, baseView, "iv_Permit");
			}
			return permitView;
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
