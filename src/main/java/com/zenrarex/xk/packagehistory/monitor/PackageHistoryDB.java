/*
 * Stores per-package history rows in a local SQLite table keyed by package name, each with a
 * status number and an input time. Each public method locks on the helper, opens the database,
 * does one job and closes it in finally, so no connection stays open between calls. SQLite errors
 * are caught and dropped, so callers get no signal of failure.
 */
package com.zenrarex.xk.packagehistory.monitor;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

class PackageHistoryDB {

	private DBManager dbManager = null;

	public class DBManager extends SQLiteOpenHelper {
		public DBManager(Context context) {
			super(context, "xkAppHistory.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			try {
				db.execSQL("CREATE TABLE AppHistory(PackageName TEXT PRIMARY KEY, Status INTEGER, InputTime LONG);");
			} catch (Exception e) {
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			ArrayList<String> vecQuery = new ArrayList<String>();
			
			for (int i = 0; i < vecQuery.size(); i++) {
				try {
					db.execSQL(vecQuery.get(i));
				} catch (Exception e) {
				}
			}
		}
	}

	public PackageHistoryDB(Context c) {
		dbManager = new DBManager(c);
	}

	public void InsertData(String PackageName, int Status, long inputTime) {
		// The lock is this instance's helper, so it serialises calls through one PackageHistoryDB
		// but not across separate instances.
		synchronized (dbManager) {
			SQLiteDatabase db = null;
			try {
				db = dbManager.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("PackageName", PackageName);
				values.put("Status", Status);
				values.put("InputTime", inputTime);
				// A second insert for the same package breaks the primary key and throws
				// SQLiteConstraintException, which the catch below swallows, leaving the first row
				// unchanged.
				db.insertOrThrow("AppHistory", null, values);
			} catch (SQLiteException e) {
				/* ignore */
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
	}

	/**
	 * Returns every row as a PackageData with packageName, status and inputTime set. An empty
	 * table gives an empty list, and a read error ends the loop and returns whatever was read so
	 * far.
	 */
	public ArrayList<PackageHistoryStruct.PackageData> GetData() {
		ArrayList<PackageHistoryStruct.PackageData> vecPackHistory = new ArrayList<PackageHistoryStruct.PackageData>();
		synchronized (dbManager) {
			SQLiteDatabase db = null;
			Cursor c_pack = null;
			try {
				try {
					db = dbManager.getReadableDatabase();
					c_pack = db.rawQuery("SELECT PackageName, Status, InputTime From 'AppHistory'", null);
					if (c_pack != null && (c_pack.getCount() != 0)) {
						while (c_pack.moveToNext()) {
							String strPackage = c_pack.getString(0);
							int iStatus = c_pack.getInt(1);
							long lTime = c_pack.getLong(2);

							PackageHistoryStruct.PackageData _tempData = new PackageHistoryStruct.PackageData();
							_tempData.packageName = strPackage;
							_tempData.status = iStatus;
							_tempData.inputTime = lTime;

							vecPackHistory.add(_tempData);
						}
					}
				} catch (SQLiteException e) {
					/* ignore */
				}
			} finally {
				// The cursor closes before the database it was read from.
				if (c_pack != null) {
					c_pack.close();
				}

				if (db != null) {
					db.close();
				}
			}
		}
		return vecPackHistory;
	}
	
	public void DeleteData(String strPackage){
		synchronized (dbManager) {
			SQLiteDatabase db = null;
			try {
				db = dbManager.getWritableDatabase();
				// The bound argument removes only the row for that package; an unknown name
				// deletes nothing.
				db.execSQL("DELETE FROM 'AppHistory' WHERE PackageName = ?", new Object[]{strPackage});
			} catch (SQLiteException e) {
				/* ignore */
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
	}
	
	public void ClearData(){
		synchronized (dbManager) {
			SQLiteDatabase db = null;
			try {
				db = dbManager.getWritableDatabase();
				db.execSQL("DELETE FROM 'AppHistory'");
				// VACUUM rebuilds the file so the space freed by the delete is given back.
				db.execSQL("VACUUM");
			} catch (SQLiteException e) {
				/* ignore */
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
	}
}
