package com.zenrarex.xk.main.ui.block;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zenrarex.xk.commonlib.xkUtil;
import com.zenrarex.xk.main.ui.xkViewManager;

/**
 * The block screen over an app, a site, a video player, the block schedule or the used-up phone
 * time. It covers the blocked app with Activity_Kill, which the window's Finish closes.
 */
public class View_Block extends BlockScreen {

    public View_Block(Context context) {
        super(context);
        Intent cover = new Intent(context, Activity_Kill.class);
        cover.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(cover);
    }

    /** The name that the block screens show for an app: its label, or its package name without one. */
    public static String label(String packageName) {
        String label = xkUtil.GetPackageNameToLabelName(packageName);
        return label.isEmpty() ? packageName : label;
    }

    private String until(String endTime) {
        return endTime == null || endTime.isEmpty() ? "" : "\n" + String.format(string("formatBlockUntil"), endTime);
    }

    /** The permitted apps stay usable from a locked phone. */
    private void setPermittedApps() {
        setNegative(string("UnlockAppList"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xkViewManager.getInstance().UnlockApps(true);
            }
        });
    }

    /** adult: the filter server marked the app adult, rather than the parent blocking it. */
    public void SetBlockApp(String packageName, String endTime, boolean adult) {
        setTexts(string("BlockAppTitle"), label(packageName) + " " + string(adult ? "BlockAdultApp" : "BlockApp") + until(endTime));
        setClose();
    }

    public void SetBlockLimitTime(String message) {
        setTexts(string("BlockLimitTimeTitle"), message);
        setClose();
        setPermittedApps();
    }

    /** adult: the filter server marked the site adult, rather than the parent's list. */
    public void SetBlockSite(String site, String endTime, boolean adult, String url) {
        setTexts(string("BlockSiteTitle"), site + " " + string(adult ? "BlockAdultSite" : "BlockSite") + until(endTime) + "\n" + url);
        setClose();
    }

    public void SetBlockTimeSchedule(String endTime) {
        setTexts(string("BlockTimeScheduleTitle"), string("BlockTimeSchedule") + until(endTime));
        setClose();
        setPermittedApps();
    }

    public void SetBlockVideo(String homePackage, String appName) {
        setTexts(string("BlockVideoTitle"), appName + " " + string("BlockVideo"));
        setClose();
    }
}
