/*
 * Decides whether a site is on the remote adult list, using an optional in-memory cache backed by
 * xkSiteCacheDB. GetHash turns a URL into JSON that holds its host, path and IP forms with their
 * hashes. IsAdult takes a JSON Hash array, answers from the cache when it can and otherwise asks
 * the service through NetworkMan. Init must run first, because every cache operation uses the
 * database it creates.
 */
package com.zenrarex.xk.site.filter;

import android.content.Context;

import com.zenrarex.xk.commonlib.http.xkJSONParser;
import com.zenrarex.xk.commonlib.http.xkJSONWriter;

import java.util.ArrayList;
import java.util.HashMap;

public class xkSiteFilter {
    private Context context = null;
    private xkSiteCacheDB cacheDb = null;
    private boolean cacheEnabled = false;
    /**
     * Null until the cache is enabled. It maps each known hash to statusAdult or statusNormal.
     */
    private HashMap<String, Integer> cache = null;

    private HashMap<String, Integer> loadCache() {
        return cacheDb.GetData();
    }

    public void ClearCache() {
        cacheDb.ClearData();
        if(cache != null) {
            cache.clear();
        }
    }

    public String GetHash(String url) {
        xkJSONWriter writer;

        String origin_url_host = SiteMan.GetOriHostUrl(url);
        // Empty when the host cannot be resolved, which leaves out every IP field below. The IP
        // hash helpers resolve the host again on their own.
        String ip = SiteMan.GetIP(url);
        String sub_url = "";
        String ip_hash = "";
        String sub_ip_hash = "";
        boolean url_subUrl = SiteMan.IsSubUrl(url);
        if(url_subUrl) {
            sub_url = SiteMan.GetSubUrl(url);
        }

        String urlHash = SiteMan.GetHostHash(url);
        String subUrlHash = "";
        if(url_subUrl) {
            subUrlHash = SiteMan.GetSubUrlHash(url);
        }

        if(!"".equals(ip)) {
            ip_hash = SiteMan.GetIPHashFromUrl(url);
        }

        if(!"".equals(ip) && url_subUrl) {
            sub_ip_hash = SiteMan.GetIPSubHashFromUrl(url);
        }

        writer = new xkJSONWriter();
        writer.CreateData("HostUrl", origin_url_host);
        writer.CreateData("HostUrlHash", urlHash);
        if(url_subUrl) {
            writer.CreateData("IsSubUrl", true);
            writer.CreateData("SubUrl", sub_url);
            writer.CreateData("SubUrlHash", subUrlHash);
        }

        if(!"".equals(ip)) {
            writer.CreateData("IsIP", true);
            writer.CreateData("IP", ip);
            writer.CreateData("IPHash", ip_hash);
            if(url_subUrl) {
                writer.CreateData("SubIPHash", sub_ip_hash);
            }
        }

        return writer.GetJSONData();
    }

    /** The service's own hosts are never filtered. */
    public boolean IsExceptionUrl(String url) {
        return SiteMan.IsExceptionUrl(url);
    }

    public void Init(Context pContext) {
        context = pContext;

        cacheDb = new xkSiteCacheDB(pContext);
    }

    /**
     * Example: with the cache on and hashes A and B, where A is stored as normal, A is counted and
     * both hashes go to the service. If neither is stored, the count is zero and both are sent
     * too.
     */
    public String IsAdult(String pHashArray) {
        ArrayList<String> reqHashList = new ArrayList<String>();

        xkJSONParser parser = new xkJSONParser(pHashArray);

        parser.SetTag("Hash");
        int cntCache = 0;
        for(int i=0; i<parser.GetNodeCnt(); i++) {
            String hashVal = parser.GetNodeArrayValue(i);

            // A cached adult hash ends the loop at once, and the hashes after it are not looked
            // at.
            if(cacheEnabled == true && cache.containsKey(hashVal)) {
                if(cache.get(hashVal) == cacheDb.statusAdult) {
                    xkJSONWriter writer = new xkJSONWriter();
                    writer.CreateData("Adult", "Y");
                    writer.CreateData("Hash", hashVal);

                    return writer.GetJSONData();
                } else {
                    cntCache++;
                }
            }

            reqHashList.add(hashVal);
        }

        // Cached normal hashes are still added to the list. So this holds only when every hash was
        // cached as normal, or the input had none, and the answer is then N with no network call.
        if(cntCache == reqHashList.size()) {
            xkJSONWriter writer = new xkJSONWriter();
            writer.CreateData("Adult", "N");

            return writer.GetJSONData();
        }

        String resultJsonData = NetworkMan.ChkAdultSite(context, reqHashList);

        xkJSONParser resultParser = new xkJSONParser(resultJsonData);

        // A failed request or an unreadable reply is answered as not adult, and nothing is cached.
        if(!resultParser.IsSuccess()) {
            xkJSONWriter writer = new xkJSONWriter();
            writer.CreateData("Adult", "N");

            return writer.GetJSONData();
        }

        String resultVal = resultParser.GetNodeValue("Adult");
        if("True".equalsIgnoreCase(resultVal)) {
            resultParser.SetTag("Hash");

            // Only the first entry of the reply's Hash array is cached and returned.
            String hashVal = resultParser.GetNodeArrayValue(0);

            if(cacheEnabled) {
                cache.put(hashVal, cacheDb.statusAdult);
                cacheDb.InsertData(hashVal, cacheDb.statusAdult);
            }

            xkJSONWriter writer = new xkJSONWriter();
            writer.CreateData("Adult", "Y");
            writer.CreateData("Hash", hashVal);

            return writer.GetJSONData();
        } else {
            if(cacheEnabled) {
                for(int i=0; i<reqHashList.size(); i++) {
                    String hashVal = reqHashList.get(i);

                    // Hashes already in the cache keep their stored status.
                    if(cache.containsKey(hashVal) == false) {
                        cache.put(hashVal, cacheDb.statusNormal);
                        cacheDb.InsertData(hashVal, cacheDb.statusNormal);
                    }
                }
            }
            xkJSONWriter writer = new xkJSONWriter();
            writer.CreateData("Adult", "N");

            return writer.GetJSONData();
        }
    }

    /**
     * Enabling loads every stored row into memory. Disabling drops the map and also deletes the
     * stored rows, so a later enable starts empty.
     */
    public void SetCacheEnable(boolean pEnable) {
        cacheEnabled = pEnable;
        if(cacheEnabled) {
            cache = loadCache();
        } else {
            if(cache != null) {
                cache.clear();
            }
            cache = null;
            ClearCache();
        }
    }
}
