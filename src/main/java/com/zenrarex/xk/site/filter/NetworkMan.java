/*
 * Sends a list of site hashes to the remote check service in one HTTPS POST and returns the
 * response body without parsing it.
 */
package com.zenrarex.xk.site.filter;

import android.content.Context;

import com.zenrarex.xk.commonlib.http.xkJSONWriter;
import com.zenrarex.xk.commonlib.http.xkhttpSend;

import java.util.ArrayList;

class NetworkMan {
    public static String ChkAdultSite(Context context, ArrayList<String> pList){
        // The hashes are first gathered as an array under a Hash tag, then put into the outer body
        // next to Type set to Site.
        xkJSONWriter hashwriter = new xkJSONWriter();
        hashwriter.CreateTag("Hash");
        for(int i = 0; i < pList.size(); i++) {
            hashwriter.AddItem(pList.get(i));
        }
        hashwriter.InsertArray();

        xkJSONWriter writer = new xkJSONWriter();
        writer.CreateData("Type", "Site");
        writer.CreateData("Hash", hashwriter.GetArray());

        return xkhttpSend.HttpsPostSend(context, "https://check.vendor.example", "/forMobile.php", writer.GetJSONData());
    }

}
