/*
 * Shows debug values passed to the activity. When the launching intent's "Message" extra is a
 * HashMap, each entry whose value is a String, Integer, Long or Boolean is appended to one text
 * view as a "key : value" line. The activity closes itself whenever it is paused.
 */
package com.zenrarex.xk.main.ui.tab.home.setting;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.zenrarex.xk.main.ResourceManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

public class Activity_Debug extends Activity
{
	private TextView	messageView		= null;				

//////////////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * 액티비티 활성화.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		ResourceManager.getInstance().setContentView(this, "activity_debug");
		
		messageView = (TextView)ResourceManager.getInstance().findViewById(this, "tv_DebugMsg");
		
		Serializable data = getIntent().getSerializableExtra("Message");
		
		// A missing extra or one of any other type leaves the view empty.
		if(data instanceof HashMap)
		{
			HashMap debugMsg = (HashMap)data;
			for(String key : (Set<String>)debugMsg.keySet())
			{
				Object value = debugMsg.get(key);
				
				String message = null;
				
				// Values of other types are skipped with no line. For example, an Integer 5 under
				// "Level" appends "Level : 5" and a newline.
				if(value instanceof String)
					message = String.format(Locale.getDefault(), "%s : %s", key, value);
				else if(value instanceof Integer)
					message = String.format(Locale.getDefault(), "%s : %d", key, (int)value);
				else if(value instanceof Long)
					message = String.format(Locale.getDefault(), "%s : %d", key, (long)value);
				else if(value instanceof Boolean)
					message = String.format(Locale.getDefault(), "%s : %b", key, value);
				
				if(message != null)
				{
					messageView.append(message);
					messageView.append("\n");
				}
			}
		}
	}
	
	@Override	
	protected void onPause()
	{
		// Finishing here means the screen never comes back after the user leaves it.
		finish();
		super.onPause();		
	}
}
