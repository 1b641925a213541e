package com.zenrarex.xk.store;

import android.content.Context;
import android.content.pm.PackageManager;

import com.zenrarex.xk.main.ResourceManager;

/**
 * The child apps of the service's other brands, listed in the array "OtherServicePackages": only
 * one may run on a phone.
 */
public class StoreUtil {

    public static boolean isInstalledOtherService(Context context) {
        PackageManager pm = context.getPackageManager();
        String[] packages = context.getResources().getStringArray(ResourceManager.getInstance().getArrayId(context, "OtherServicePackages"));
        for (String pkg : packages) {
            if (pkg.equals(context.getPackageName())) {
                continue;
            }
            try {
                pm.getPackageInfo(pkg, 0);
                return true;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return false;
    }
}
