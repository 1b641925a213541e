/*
 * Answers whether an app hash is adult, as a JSON string with Adult Y or N plus the hash. Init
 * must run first because it creates the cache database. SetCacheEnable(true) loads every stored
 * row into an in-memory map. IsAdult checks that map before asking the server through NetworkMan,
 * and it records each server answer in both the map and the database. Turning the cache off drops
 * the map and deletes the stored rows.
 */
package com.zenrarex.xk.app.filter;

import android.content.Context;

import com.zenrarex.xk.commonlib.http.xkJSONParser;
import com.zenrarex.xk.commonlib.http.xkJSONWriter;
import com.zenrarex.xk.commonlib.internal.MD5;

import java.util.HashMap;

public class xkAppFilter
{
	private Context o_Context = null;
	private xkAppCacheDB cacheDB = null;
	private boolean bCacheEnable = false;
	/**
	 * Non-null only while caching is enabled; it mirrors the App table.
	 */
	private HashMap<String, Integer> cache = null;

	private HashMap<String, Integer> loadCache() {
		return cacheDB.GetData();
	}

	public void ClearCache()
	{
		cacheDB.ClearData();
		if (cache != null) {
			cache.clear();
		}
	}

	public String GetHash(String appName)
	{
		return MD5.GetMD5(appName);
	}

	public void Init(Context in_oContext)
	{
		o_Context = in_oContext;

		cacheDB = new xkAppCacheDB(o_Context);
	}

	// 성인앱 체크
	public String IsAdult(String in_strHash)
	{
		// A cached status other than statusAdult or statusNotAdult falls through to the server
		// query.
		if (bCacheEnable) {
			if (cache.containsKey(in_strHash)) {
				int nCacheInfo = cache.get(in_strHash);

				if (nCacheInfo == cacheDB.statusAdult) {
					xkJSONWriter d_xkOutJSONWriter = new xkJSONWriter();
					d_xkOutJSONWriter.CreateData("Adult", "Y");
					d_xkOutJSONWriter.CreateData("Hash", in_strHash);

					return d_xkOutJSONWriter.GetJSONData();
				} else if (nCacheInfo == cacheDB.statusNotAdult) {
					xkJSONWriter d_xkOutJSONWriter = new xkJSONWriter();
					d_xkOutJSONWriter.CreateData("Adult", "N");
					d_xkOutJSONWriter.CreateData("Hash", in_strHash);

					return d_xkOutJSONWriter.GetJSONData();
				}
			}
		}

		String strRequestMessage = NetworkMan.ChkAdultApp(o_Context, in_strHash);

		xkJSONParser xkJSON = new xkJSONParser(strRequestMessage);

		// A failed reply is reported as N without being cached, so the same hash is asked again
		// next time.
		if (!xkJSON.IsSuccess()) {
			xkJSONWriter d_xkOutJSONWriter = new xkJSONWriter();
			d_xkOutJSONWriter.CreateData("Adult", "N");
			d_xkOutJSONWriter.CreateData("Hash", in_strHash);

			return d_xkOutJSONWriter.GetJSONData();
		} else {
			String _strData = xkJSON.GetNodeValue("Adult");

			// Only "True" in any letter case means adult; any other value, for example "False" or
			// a missing node, is cached and reported as N.
			if ("True".equalsIgnoreCase(_strData)) {
				// 캐시 추가
				if (cache != null) {
					cache.put(in_strHash, cacheDB.statusAdult);
					cacheDB.InsertData(in_strHash, cacheDB.statusAdult);
				}

				xkJSONWriter d_xkOutJSONWriter = new xkJSONWriter();
				d_xkOutJSONWriter.CreateData("Adult", "Y");
				d_xkOutJSONWriter.CreateData("Hash", in_strHash);

				return d_xkOutJSONWriter.GetJSONData();
			} else {
				// 캐시 추가
				if (cache != null) {
					cache.put(in_strHash, cacheDB.statusNotAdult);
					cacheDB.InsertData(in_strHash, cacheDB.statusNotAdult);
				}

				xkJSONWriter d_xkOutJSONWriter = new xkJSONWriter();
				d_xkOutJSONWriter.CreateData("Adult", "N");
				d_xkOutJSONWriter.CreateData("Hash", in_strHash);

				return d_xkOutJSONWriter.GetJSONData();
			}
		}
	}

	public void SetCacheEnable(boolean in_bEnable)
	{
		bCacheEnable = in_bEnable;

		if (bCacheEnable) {
			cache = loadCache();
		} else {
			if (cache != null) {
				cache.clear();
			}
			cache = null;
			// Also empties the App table, so enabling the cache again starts from nothing.
			ClearCache();
		}
	}
}
