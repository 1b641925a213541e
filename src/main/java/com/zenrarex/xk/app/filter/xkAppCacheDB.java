/*
 * Keeps app-hash-to-status pairs in the local SQLite table App, so answers survive restarts. Every
 * public method locks on the single DBManager, opens the database, runs its statement and closes
 * the database in finally. SQLite errors are swallowed, so callers see an empty map or nothing
 * happening.
 */
package com.zenrarex.xk.app.filter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

class xkAppCacheDB
{
	private DBManager	dbManager	= null;
	/**
	 * The two values written to the Status column; xkAppFilter compares cached values against
	 * these fields.
	 */
	public int statusAdult = 1;
	public int statusNotAdult = 2;
	public xkAppCacheDB ( Context in_oContext )
	{
		dbManager = new DBManager(in_oContext);
	}

	public class DBManager extends SQLiteOpenHelper
	{
		public DBManager( Context context )
		{
			// Database file name and schema version 1; onCreate runs only when this file does not
			// exist yet.
			super( context, "xkAppCacheDB.db", null, 1 );
		}

		@Override
		public void onCreate( SQLiteDatabase db )
		{
			String strQuery = null;

			try
			{
				// Hash is the primary key, so each app hash has at most one row.
				strQuery = "CREATE TABLE App(Hash TEXT PRIMARY KEY," +
													 " Status INTEGER" +
													");";

				db.execSQL( strQuery );
			}
			catch( Exception o_Excep )
			{
			}
		}

		@Override
		public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion )
		{
			ArrayList<String> arrList = new ArrayList<String>();

			for( int i = 0; i < arrList.size(); i++ )
			{
				try
				{
					db.execSQL( arrList.get( i ) );
				}
				catch( Exception e )
				{
				}
			}
		}
	}

	public void ClearData()
	{
		synchronized( dbManager )
		{
			SQLiteDatabase db = null;

			try
			{
				db = dbManager.getWritableDatabase();

				db.execSQL( "DELETE FROM 'App'" );
				// VACUUM shrinks the database file after the bulk delete.
				db.execSQL( "VACUUM" );
			}
			catch( SQLiteException e )
			{
			}
			finally
			{
				if( null != db )
				{
					db.close();
				}
			}
		}
	}

	public HashMap<String, Integer> GetData()
	{
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		synchronized( dbManager )
		{
			SQLiteDatabase db = null;
			Cursor cursor = null;

			try
			{
				db = dbManager.getReadableDatabase();
				String sql = "SELECT Hash, Status FROM App";

				sql = String.format(sql);

				cursor = db.rawQuery( sql, null );

				// With no rows the empty map is returned, and finally still closes the cursor and
				// the database.
				if( cursor == null || cursor.getCount() == 0 ) {
					return map;
				}

				while( cursor.moveToNext() )
				{
					map.put(cursor.getString(0), cursor.getInt(1));
				}

				return map;
			}
			catch( SQLiteException e )
			{
				return map;
			}
			finally
			{
				if( null != cursor )
				{
					cursor.close();
					cursor = null;
				}

				if( db != null )
				{
					db.close();
				}
			}
		}
	}

	public void InsertData( String in_strHash, int in_nStatus)
	{
		synchronized( dbManager )
		{
			SQLiteDatabase db = null;

			try
			{
				db = dbManager.getWritableDatabase();

				ContentValues values = new ContentValues();

				values.put("Hash",		in_strHash);
				values.put("Status",	in_nStatus);

				// insertOrThrow raises a constraint exception, which is a SQLiteException, when
				// the hash already has a row; the catch drops it, so the first stored status
				// stays.
				db.insertOrThrow( "App", null, values );
			}
			catch( SQLiteException e )
			{
			}
			finally
			{
				if( null != db )
				{
					db.close();
				}
			}
		}
	}
}
