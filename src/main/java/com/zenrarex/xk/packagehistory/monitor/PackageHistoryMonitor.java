package com.zenrarex.xk.packagehistory.monitor;

import android.content.Context;

import com.zenrarex.xk.commonlib.internal.MD5;
import com.zenrarex.xk.commonlib.xkFileMan;
import com.zenrarex.xk.commonlib.xkUtil;
import com.zenrarex.xk.main.xkInfo;

/**
 * The record of the apps the child runs, while the policy monitors them (Monitor.App_Record): each
 * new package is kept in the history database and its icon is sent to the service.
 */
public class PackageHistoryMonitor {

    public static void Record(final Context context, final String packageName) {
        if (!xkInfo.IsMonitorPackage()) {
            return;
        }
        PackageHistoryDB db = new PackageHistoryDB(context);
        for (PackageHistoryStruct.PackageData known : db.GetData()) {
            if (packageName.equals(known.packageName)) {
                return;
            }
        }
        db.InsertData(packageName, 1, System.currentTimeMillis());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String hash = MD5.GetMD5(packageName);
                String iconHash = xkUtil.GetIconHash(packageName);
                if (!iconHash.isEmpty()) {
                    NetworkMan.SendIcon(context, hash, iconHash, xkUtil.GetPackageNameToVersionCode(packageName),
                            xkFileMan.GetAppIconFilePath(context, hash));
                }
            }
        }).start();
    }
}
