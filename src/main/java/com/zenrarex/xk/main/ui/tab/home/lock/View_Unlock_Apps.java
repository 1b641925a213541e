/*
 * Lists the installed apps named in xkAppTimeController's permit data as a grid with a count, and
 * launches an app when its item is tapped. Init parses the package names, resolves each through
 * PackageManager and feeds the resulting UnlockAppData list to Listitem_UnlockApps. The exitOnBack
 * flag given to the constructor changes navigation: it hides the title's back button and turns the
 * Back key into an exit prompt instead of a step back.
 */
package com.zenrarex.xk.main.ui.tab.home.lock;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrarex.xk.app.apptimecontroller.xkAppTimeController;
import com.zenrarex.xk.commonlib.http.xkJSONParser;
import com.zenrarex.xk.commonlib.xkUtil;
import com.zenrarex.xk.main.ResourceManager;
import com.zenrarex.xk.main.ui.viewgroup.tab.xkTabTitle;
import com.zenrarex.xk.main.ui.viewgroup.titleview.xkTitleBody;
import com.zenrarex.xk.main.ui.xkViewManager;
import com.zenrarex.xk.main.xkstruct.UnlockAppData;

import java.util.ArrayList;

public class View_Unlock_Apps extends xkTitleBody implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Context context = null;
    private xkTabTitle titleBar = null;

    private GridView appGrid = null;
    private TextView countText = null;

    /**
     * Filled by Init, which appends to it without clearing it first; the adapter and the count
     * shown are both built from this list.
     */
    private ArrayList<UnlockAppData> unlockApps = new ArrayList<>();

    private Handler handler = null;

    private boolean exitOnBack = false;

    public View_Unlock_Apps(Context context, Handler handler, boolean exitOnBack) {
        super(context);

        this.context = context;
        this.handler = handler;
        this.exitOnBack = exitOnBack;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(
                ResourceManager.getInstance().getLayoutID(this.context, "view_unlock_apps"), this, false);

        addView(rootView);

        appGrid = (GridView) ResourceManager.getInstance().findViewById(this.context, rootView, "gv_UnlockList");
        countText = (TextView) ResourceManager.getInstance().findViewById(this.context, rootView, "tv_unlockCnt");

        LinearLayout.LayoutParams newLayoutParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        this.setLayoutParams(newLayoutParam);

    } // View_Unlock_Apps()

    @Override
    public void Init() {
        // Shows the loading indicator, builds the list synchronously and ends by sending message
        // 43 to the handler given to the constructor.
        xkViewManager.getInstance().ShowLoading(true);

        xkAppTimeController appTimeController = xkAppTimeController.GetInstance(context, null);

        PackageManager packageManager = context.getPackageManager();

        String responseUnlockApps = appTimeController.GetUserPermitAppData();
        xkJSONParser jsonParser = new xkJSONParser(responseUnlockApps);

        jsonParser.SetTag("PackageName");
        int childCnt = jsonParser.GetNodeCnt();
        // Each value under PackageName is looked up by name, and the label comes from the
        // installed application's info.
        for (int i = 0; i < childCnt; i++) {
            String packageName = jsonParser.GetNodeArrayValue(i);

            // Packages that PackageManager cannot find are skipped without notice, so the count
            // can be lower than the number of names in the data.
            try {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
                UnlockAppData data = new UnlockAppData(
                        packageName,
                        packageManager.getApplicationLabel(applicationInfo)
                                .toString());

                unlockApps.add(data);
            } catch (PackageManager.NameNotFoundException e) {
            }
        }

        Listitem_UnlockApps adapter = new Listitem_UnlockApps(context, unlockApps);
        appGrid.setAdapter(adapter);
        countText.setText(String.valueOf(unlockApps.size()));

        appGrid.setOnItemClickListener(this);

        handler.sendEmptyMessage(43);
    } // Init()

    @Override
    public void SetTitle(ViewGroup titleView) {
        if (titleBar == null) {
            // 타이틀 동적 생성 및 초기화
            titleBar = new xkTabTitle(context);
            titleBar.SetTitleText(ResourceManager.getInstance().getString(context, "UnlockAppList"));

            // 왼쪽 버튼
            titleBar.GetLeftButton().setBackgroundResource(
                    ResourceManager.getInstance().getXmlId(context, "btn_bar_prev"));
            titleBar.LeftButtonShow(true);
            titleBar.GetLeftButton().setOnClickListener(this);

            // 오른쪽 버튼
            titleBar.RightButtonShow(true);
        }

        // Checked on every SetTitle call after the one-time setup, so the back button is hidden
        // whenever this view was created with exitOnBack.
        if (exitOnBack) {
            titleBar.GetLeftButton().setVisibility(View.GONE);
        }

        titleView.removeAllViews();
        titleView.addView(titleBar);
        titleView.setVisibility(View.VISIBLE);
    } // SetTitle()

    @Override
    public void ResetBackground() {
    } // ResetBackground()

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Handled on release only, and an open dialog is always hidden first, with the event
        // passed on.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (xkViewManager.getInstance().IsDialog()) { // Dialog 가 활성화 되어 있다면
                xkViewManager.getInstance().HideDialog();
                return super.dispatchKeyEvent(event);
            }

            // With exitOnBack, Back asks xkUtil.IsFinish with the Message_Exit text and finishes
            // only when it returns true. The loading check applies only to the normal path, where
            // Back returns to the previous view.
            if (exitOnBack) {
                if (xkUtil.IsFinish(ResourceManager.getInstance().getString(getContext(), "Message_Exit"))) {
                    xkViewManager.getInstance().Finish();
                }
            } else {
                if (xkViewManager.getInstance().IsLoading()) { // Progress 가 활성화 되어 있다면
                    return true;
                }

                xkViewManager.getInstance().Back();
            }
        }

        return super.dispatchKeyEvent(event);
    } // dispatchKeyEvent()

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == ResourceManager.getInstance().getViewID(context, "btn_Back")) {
            xkViewManager.getInstance().Back();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the grid's adapter at the tapped position.
        UnlockAppData appData = (UnlockAppData) parent.getAdapter().getItem(position);
        try {
            String packageName = appData.GetPackage();

            // Finish(false) runs only when the package has a launch intent. A package without one
            // leaves this view as it is, and any exception during lookup or launch is dropped.
            Intent launchintent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (launchintent != null) {
                xkViewManager.getInstance().Finish(false);

                context.startActivity(launchintent);
            }
        } catch (Exception e) {
        }
    }
}
