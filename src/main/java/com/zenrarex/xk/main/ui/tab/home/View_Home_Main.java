package com.zenrarex.xk.main.ui.tab.home;

import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrarex.xk.commonlib.xkUtil;
import com.zenrarex.xk.main.ResourceManager;
import com.zenrarex.xk.main.ui.viewgroup.tab.xkTabBody;
import com.zenrarex.xk.main.ui.viewgroup.tab.xkTabTitle;
import com.zenrarex.xk.main.ui.xkViewManager;
import com.zenrarex.xk.main.xkInfo;
import com.zenrarex.xk.main.xkMan;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * The first tab: the child's name and usable time, and the way to the lock-time schedule, the
 * permitted apps, today's report and the settings. Its first Init shows the tab window (message
 * 40); later ones refresh it (42).
 */
public class View_Home_Main extends xkTabBody implements View.OnClickListener {
    private final Context context;
    private final Handler handler;
    private final TextView childNameView;
    private final TextView useableTimeView;
    private xkTabTitle tabTitle;
    private boolean shown = false;

    public View_Home_Main(Context context, Handler handler) {
        super(context);
        this.context = context;
        this.handler = handler;
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        View view = ResourceManager.getInstance().inflate(context, "view_home_main", this);
        childNameView = (TextView) ResourceManager.getInstance().findViewById(context, view, "tv_ChildName");
        useableTimeView = (TextView) ResourceManager.getInstance().findViewById(context, view, "tv_UseableTime");
        for (String id : new String[] {"ll_LockTimeZone", "ll_UnlockApps", "ll_DailyReport", "ll_Setting"}) {
            ResourceManager.getInstance().findViewById(context, view, id).setOnClickListener(this);
        }
    }

    @Override
    public void Init() {
        childNameView.setText(xkInfo.GetChildName());
        useableTimeView.setText(String.format(ResourceManager.getInstance().getString(context, "formatUseableTime"),
                xkInfo.GetLimitPhoneUseableTime()));
        handler.sendEmptyMessage(shown ? 42 : 40);
        shown = true;
    }

    @Override
    public void ResetBackground() {
        invalidate();
    }

    @Override
    public void SetTitle(ViewGroup titleLayout) {
        if (tabTitle == null) {
            tabTitle = new xkTabTitle(context);
            tabTitle.SetTitleText(ResourceManager.getInstance().getString(context, "Home"));
        }
        titleLayout.removeAllViews();
        titleLayout.addView(tabTitle);
    }

    /** Back asks the exit question, and closes the overlay when it is pressed again. */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (xkViewManager.getInstance().IsDialog()) {
                xkViewManager.getInstance().HideDialog();
            } else if (xkUtil.IsFinish(ResourceManager.getInstance().getString(context, "Message_Exit"))) {
                xkViewManager.getInstance().Finish();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /** Today in the policy's time zone, by the server clock, as the report wants it. */
    private static String today() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setTimeZone(TimeZone.getTimeZone(xkInfo.GetTimeZone()));
        return format.format(new Date(xkMan.timeManager.GetTotalTime()));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        ResourceManager rm = ResourceManager.getInstance();
        xkViewManager manager = xkViewManager.getInstance();
        manager.ShowLoading(true);
        if (id == rm.getViewID(context, "ll_LockTimeZone")) {
            manager.LockTimeZone();
        } else if (id == rm.getViewID(context, "ll_UnlockApps")) {
            manager.UnlockApps();
        } else if (id == rm.getViewID(context, "ll_DailyReport")) {
            manager.DailyReport(today());
        } else if (id == rm.getViewID(context, "ll_Setting")) {
            manager.Setting();
        }
    }
}
