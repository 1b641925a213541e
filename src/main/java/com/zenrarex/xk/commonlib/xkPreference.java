/*
 * Wraps one SharedPreferences file, either the app default or a named private file, with typed Get
 * and Set overloads. Every access locks on the prefs object. Each Set commits synchronously and
 * returns whether the write reached storage. The device ID is a string stored under the key
 * xkDeviceID.
 */
package com.zenrarex.xk.commonlib;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

public class xkPreference
{
	private SharedPreferences prefs;

	public xkPreference( Context in_oContext )
	{
		prefs = PreferenceManager.getDefaultSharedPreferences( in_oContext );
	}

	public xkPreference( Context in_oContext, String in_strPrefName )
	{
		prefs = in_oContext.getSharedPreferences( in_strPrefName, Context.MODE_PRIVATE );
	}

	public void DeletePreference()
	{
		synchronized( prefs )
		{
			Editor editor = prefs.edit();
			editor.clear();
			// Removes every key in this file, the device ID included.
			editor.commit();
		}
	}

	/**
	 * The overload is picked by the type of the default: Get("k", 5) reads an int and Get("k", 5L)
	 * reads a long. A key stored with another type makes SharedPreferences throw
	 * ClassCastException.
	 */
	public String Get( String in_strName, String in_strDefValue )
	{
		String strValue = null;

		synchronized( prefs )
		{
			strValue = prefs.getString( in_strName, in_strDefValue );
		}

		return strValue;
	}

	public boolean Get( String in_strName, boolean in_boDefValue )
	{
		boolean bValue = false;

		synchronized( prefs )
		{
			bValue = prefs.getBoolean( in_strName, in_boDefValue );
		}

		return bValue;
	}

	public int Get( String in_strName, int in_nDefValue )
	{
		// The -1 start value is never returned; the stored value or the caller's default replaces
		// it.
		int nValue = -1;

		synchronized( prefs )
		{
			nValue = prefs.getInt( in_strName, in_nDefValue );
		}

		return nValue;
	}

	public long Get( String in_strName, long in_lDefValue )
	{
		long lValue = -1;

		synchronized( prefs )
		{
			lValue = prefs.getLong( in_strName, in_lDefValue );
		}

		return lValue;
	}

	public float Get( String in_strName, float in_fDefValue )
	{
		float fValue = -1;

		synchronized( prefs )
		{
			fValue = prefs.getFloat( in_strName, in_fDefValue );
		}

		return fValue;
	}

	public String GetDeviceID()
	{
		String strValue = null;

		synchronized( prefs )
		{
			// Returns "" when no ID has been saved yet.
			strValue = prefs.getString( "xkDeviceID", "" );
		}

		return strValue;
	}

	public boolean Set( String in_strName, String in_strVal )
	{
		boolean bSaveRst = false;

		synchronized( prefs )
		{
			Editor editor = prefs.edit();
			editor.putString( in_strName, in_strVal );
			// commit writes before returning, and its success flag is passed back to the caller.
			bSaveRst = editor.commit();
		}

		return bSaveRst;
	}

	public boolean Set( String in_strName, boolean in_boVal )
	{
		boolean bSaveRst = false;

		synchronized( prefs )
		{
			Editor editor = prefs.edit();
			editor.putBoolean( in_strName, in_boVal );
			bSaveRst = editor.commit();
		}

		return bSaveRst;
	}

	public boolean Set( String in_strName, int in_nVal )
	{
		boolean bSaveRst = false;

		synchronized( prefs )
		{
			Editor editor = prefs.edit();
			editor.putInt( in_strName, in_nVal );
			bSaveRst = editor.commit();
		}

		return bSaveRst;
	}

	public boolean Set( String in_strName, long in_lVal )
	{
		boolean bSaveRst = false;

		synchronized( prefs )
		{
			Editor editor = prefs.edit();
			editor.putLong( in_strName, in_lVal );
			bSaveRst = editor.commit();
		}

		return bSaveRst;
	}

	public boolean Set( String in_strName, float in_fVal )
	{
		boolean bSaveRst = false;

		synchronized( prefs )
		{
			Editor editor = prefs.edit();
			editor.putFloat( in_strName, in_fVal );
			bSaveRst = editor.commit();
		}

		return bSaveRst;
	}

	public boolean SetDeviceID( String in_strDeviceID )
	{
		boolean bSaveRst = false;

		synchronized( prefs )
		{
			// Set locks prefs again; Java monitors are reentrant, so the nested lock does not
			// deadlock.
			bSaveRst = this.Set( "xkDeviceID", in_strDeviceID );
		}

		return bSaveRst;
	}
}
