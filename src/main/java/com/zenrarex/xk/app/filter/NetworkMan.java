/*
 * Asks the filter server about one app hash and returns the raw response text. One writer builds
 * an array that holds the hash. A second writer stores that array under "Hash" next to "Type" =
 * "App", and the resulting JSON is sent as an HTTPS POST through xkhttpSend.
 */
package com.zenrarex.xk.app.filter;

import android.content.Context;

import com.zenrarex.xk.commonlib.http.xkJSONWriter;
import com.zenrarex.xk.commonlib.http.xkhttpSend;

class  NetworkMan
{
	public static String ChkAdultApp(Context o_in_Context, String in_strHash)
	{
		xkJSONWriter d_xkJSONWriter = new xkJSONWriter();

		d_xkJSONWriter.CreateTag("Hash");
		d_xkJSONWriter.AddItem(in_strHash);
		d_xkJSONWriter.InsertArray();


		xkJSONWriter d_xkReqJSONWriter = new xkJSONWriter();

		d_xkReqJSONWriter.CreateData("Type", "App");
		d_xkReqJSONWriter.CreateData("Hash", d_xkJSONWriter.GetArray());

		String strReqMessage = d_xkReqJSONWriter.GetJSONData();

		String strRetValue = xkhttpSend.HttpsPostSend(o_in_Context, "https://filter.service.example", "/forMobile.php", strReqMessage);


		return strRetValue;
	}

}
