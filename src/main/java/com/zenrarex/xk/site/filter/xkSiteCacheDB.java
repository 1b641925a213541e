/*
 * Keeps site hashes with an adult or normal status in one SQLite table, so lookups last across
 * restarts. Each public operation locks on the shared open helper, opens the database, does its
 * work and closes it again, so calls from several threads run one at a time. SQLite errors are
 * swallowed: a failed read returns an empty or partial map, and a failed write or clear is dropped
 * without notice.
 */
package com.zenrarex.xk.site.filter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

class xkSiteCacheDB {
    /**
     * Status codes written to the Status column. xkSiteFilter compares cached values against these
     * two fields.
     */
    public int statusAdult = 1;
    public int statusNormal = 2;
    private DBManager dbManager = null;

    public void ClearData() {
        synchronized (dbManager) {
            String sql;
            SQLiteDatabase db = null;
            try {
                db = dbManager.getWritableDatabase();

                sql = "DELETE FROM 'Site'";
                db.execSQL(sql);
                // VACUUM gives back the file space freed by deleting the rows.
                db.execSQL("VACUUM");
            } catch (SQLiteException se) {
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    public HashMap<String, Integer> GetData() {
        HashMap<String, Integer> map = new HashMap<String, Integer>();
        synchronized (dbManager) {
            String sql;
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = dbManager.getReadableDatabase();

                sql = String.format("SELECT Hash, Status FROM Site");
                cursor = db.rawQuery(sql, null);
                if(cursor == null || cursor.getCount() == 0) {
                    // The finally block still closes the cursor and the database on this early
                    // return.
                    return map;
                }
                while(cursor.moveToNext()) {
                    map.put(cursor.getString(0), cursor.getInt(1));
                }

            } catch (SQLiteException se) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }
        }
        return map;
    }

    public void InsertData(String pHash, int pStatus) {
        synchronized (dbManager) {
            SQLiteDatabase db = null;
            try {
                db = dbManager.getWritableDatabase();


                ContentValues values = new ContentValues();
                values.put("Hash", pHash);
                values.put("Status", pStatus);
                // A hash stored before takes the new status.
                db.insertWithOnConflict("Site", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            } catch (SQLiteException se) {
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    public xkSiteCacheDB(Context context) {
        dbManager = new DBManager(context);
    }

    public class DBManager extends SQLiteOpenHelper{

        private static final String DATABASE_NAME = "xkSiteCacheDB.db";
        /**
         * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases.
         */
        private static final int DATABASE_VERSION = 1;

        public DBManager(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                // Hash is the primary key, which lets the replace-on-conflict insert overwrite an
                // existing row.
                String sql = "CREATE TABLE Site(Hash TEXT PRIMARY KEY, Status INTEGER);";
                db.execSQL(sql);
            } catch (Exception e) {
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // The list is empty, so an upgrade runs no statements and leaves the table and its
            // rows as they are.
            ArrayList<String> sqlList = new ArrayList<String>();

            for (int i = 0; i < sqlList.size(); i++) {
                try {
                    db.execSQL(sqlList.get(i));
                } catch (Exception e) {
                }
            }
        }
    }
}
