/*
 * Shows the week's lock (block) times either as an all-days grid or as a list for one weekday.
 * Init reads the schedule JSON from xkAppTimeController into LockTimesData items and wraps them in
 * BlockScheduleAll. It then passes that state table to the grid adapter through setupTimeTable, so
 * Init must run before any day button or grid cell is used. The day buttons in onClick switch
 * between the grid, a per-day Listitem_LockTimes list and a blank view, using hasBlockedTime to
 * choose. The grid adapter gets this view as its OnScheduleClickListener, and OnSchdeduleClick
 * shows the blocked run around a tapped cell in the shared infoPopup, which the touch, key, scroll
 * and click handlers close first.
 */
package com.zenrarex.xk.main.ui.tab.home.lock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrarex.xk.app.apptimecontroller.xkAppTimeController;
import com.zenrarex.xk.commonlib.http.xkJSONParser;
import com.zenrarex.xk.main.ResourceManager;
import com.zenrarex.xk.main.ui.viewgroup.tab.xkTabTitle;
import com.zenrarex.xk.main.ui.viewgroup.titleview.xkTitleBody;
import com.zenrarex.xk.main.ui.xkViewManager;
import com.zenrarex.xk.main.xkstruct.LockTimesData;

import java.util.ArrayList;
import java.util.Locale;

public class View_Lock_Time_Zone extends xkTitleBody implements View.OnClickListener, OnScheduleClickListener {
    private Context context = null;
    private xkTabTitle titleBar = null;
    private GridItem_BlockTime timeTableAdapter = null;
    private GridView timeTableGrid = null;
    private PopupWindow infoPopup = null;
    private BlockScheduleAll blockSchedule = null;

    /**
     * Index 0 is the All button and indexes 1 to 7 are Monday to Sunday, in the order the
     * constructor looks them up; every loop over 8 here relies on all slots being filled.
     */
    private RelativeLayout[] dayButtons = new RelativeLayout[8];
    private LinearLayout blankView = null;
    private LinearLayout lockTimesView = null;
    private ListView lockTimesList = null;
    private Listitem_LockTimes lockTimesAdapter = null;

    private Handler handler = null;

    /**
     * Set by OnSchdeduleClick before the popup is shown and read again inside its layout listener,
     * so they hold the side chosen for the most recently tapped cell.
     */
    private boolean alignRight;
    private boolean alignBottom;
    /**
     * popupWidth stays 0 until the first popup has been laid out and measured, and while it is 0
     * OnSchdeduleClick takes the measuring path; popupHeight starts at three grid rows and is then
     * replaced by the measured height.
     */
    private int popupHeight;
    private int popupWidth;

    public View_Lock_Time_Zone(Context context, Handler handler) {
        super(context);

        this.context = context;
        this.handler = handler;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(
                ResourceManager.getInstance().getLayoutID(this.context, "view_lock_timezone"), this, false);

        addView(rootView);

        timeTableGrid = (GridView) ResourceManager.getInstance().findViewById(this.context, rootView, "gd_blocktime_timetable");

        dayButtons[0] = (RelativeLayout) ResourceManager.getInstance().findViewById(this.context, rootView, "rl_All");
        dayButtons[1] = (RelativeLayout) ResourceManager.getInstance().findViewById(this.context, rootView, "rl_Mon");
        dayButtons[2] = (RelativeLayout) ResourceManager.getInstance().findViewById(this.context, rootView, "rl_Tue");
        dayButtons[3] = (RelativeLayout) ResourceManager.getInstance().findViewById(this.context, rootView, "rl_Wed");
        dayButtons[4] = (RelativeLayout) ResourceManager.getInstance().findViewById(this.context, rootView, "rl_Thu");
        dayButtons[5] = (RelativeLayout) ResourceManager.getInstance().findViewById(this.context, rootView, "rl_Fri");
        dayButtons[6] = (RelativeLayout) ResourceManager.getInstance().findViewById(this.context, rootView, "rl_Sat");
        dayButtons[7] = (RelativeLayout) ResourceManager.getInstance().findViewById(this.context, rootView, "rl_Sun");

        for (int i = 0; i < 8; ++i) {
            dayButtons[i].setOnClickListener(this);
        }

        blankView = (LinearLayout) ResourceManager.getInstance().findViewById(this.context, rootView, "ll_Blank");
        lockTimesView = (LinearLayout) ResourceManager.getInstance().findViewById(this.context, rootView, "ll_LockTimes");
        lockTimesList = (ListView) ResourceManager.getInstance().findViewById(this.context, rootView, "lv_LockTimes");

        LinearLayout.LayoutParams newLayoutParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        this.setLayoutParams(newLayoutParam);

    } // View_Lock_Time_Zone()

    /**
     * Called from Init once blockSchedule is built. The first popup height is three grid item
     * heights, e.g. 3 × 40 px = 120 px, and it is used until a popup has been measured.
     */
    private void setupTimeTable(BlockScheduleAll schedules) {
        int singleHeight = context.getResources().getDimensionPixelSize(
                ResourceManager.getInstance().getDimenId(
                        context, "Setting_Time_BlocktimeSchedule_Grid_Item_Height"));

        popupHeight = singleHeight * 3;

        timeTableAdapter = new GridItem_BlockTime(context, schedules.GetBlockStateData(), this, infoPopup);
        timeTableGrid.setAdapter(timeTableAdapter);
        // Returning false leaves the event to the GridView, so scrolling still works while the
        // first move closes any open popup.
        timeTableGrid.setOnTouchListener(new OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motion) {
                // 스크롤 시 정보 팝업을 닫음
                if (MotionEvent.ACTION_MOVE == motion.getAction()) {
                    if (null != infoPopup) {
                        infoPopup.dismiss();
                        infoPopup = null;
                    }
                }

                return false;
            }
        });

        // 요일 중 All 이 초기값
        dayButtons[0].setSelected(true);
    }

    /**
     * day runs from 0 for Monday to 6 for Sunday, matching the calls in onClick, and row day + 1
     * is read because rows 1 to 7 hold the weekdays, as in OnSchdeduleClick. Scans the day's 144
     * ten-minute slots and returns true at the first blocked one.
     */
    private boolean hasBlockedTime(int day) {
        boolean[][] flags = this.blockSchedule.GetBlockStateData();

        for (int i = 0; i < 144; i++) {
            if (flags[day + 1][i]) {
                return true;
            }
        }

        return false;
    }

    private void clearDaySelection() {
        for (int i = 0; i < 8; ++i) {
            dayButtons[i].setSelected(false);
        }
    }

    @Override
    public void Init() {
        // Shows the loading indicator before the synchronous parse. Nothing here hides it; the
        // method ends by sending message 43 to the handler given to the constructor.
        xkViewManager.getInstance().ShowLoading(true);

        xkAppTimeController appTimeController = xkAppTimeController.GetInstance(context, null);

        // 블럭타임
        ArrayList<LockTimesData> blockTimeList = new ArrayList<>();

        String responseBlckTime = appTimeController.GetBlockTimeScheduleData();
        xkJSONParser jsonParser = new xkJSONParser(responseBlckTime);
        jsonParser.SetTag("Items");
        int childCnt = jsonParser.GetNodeCnt();
        // Each element under Items becomes one LockTimesData. Status counts as enabled only when
        // it equals Enable, ignoring case, so any other value gives false.
        for (int i = 0; i < childCnt; i++) {
            int day = jsonParser.GetNodeArrayValue_Int(i, "Schedule");
            String name = jsonParser.GetNodeArrayValue(i, "Label");
            boolean state = jsonParser.GetNodeArrayValue(i, "Status").equalsIgnoreCase("Enable");
            String time_info = jsonParser.GetNodeArrayValue(i, "DayOfWeek");

            int fromTime = jsonParser.GetNodeArrayValue_Int(i, "Start_Time");
            int toTime = jsonParser.GetNodeArrayValue_Int(i, "End_Time");

            LockTimesData item = new LockTimesData(day, name, state, time_info, fromTime, toTime);

            blockTimeList.add(item);
        }

        // blockSchedule must be set before setupTimeTable and before any day button is pressed,
        // because hasBlockedTime and the weekday branches of onClick read it.
        blockSchedule = new BlockScheduleAll(blockTimeList);
        setupTimeTable(blockSchedule);

        handler.sendEmptyMessage(43);
    } // Init()

    @Override
    public void SetTitle(ViewGroup titleView) {
        // The title bar is built once and reused; each call clears the given container and adds
        // the same bar to it.
        if (titleBar == null) {
            // 타이틀 동적 생성 및 초기화
            titleBar = new xkTabTitle(context);
            titleBar.SetTitleText(ResourceManager.getInstance().getString(context, "DayOfLockTimeZone"));

            // 왼쪽 버튼
            titleBar.GetLeftButton().setBackgroundResource(
                    ResourceManager.getInstance().getXmlId(context, "btn_bar_prev"));
            titleBar.LeftButtonShow(true);
            // Clicks on the title's left button arrive in onClick of this view.
            titleBar.GetLeftButton().setOnClickListener(this);

            // 오른쪽 버튼
            titleBar.RightButtonShow(true);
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
        // While the popup is showing, any key only closes it, on release, and is consumed,
        // including Back, so the release of the press that closed it does not go back.
        if (null != infoPopup && infoPopup.isShowing()) {
            if (event.getAction() == KeyEvent.ACTION_UP)
                infoPopup.dismiss();
            return true;
        }

        // Back is handled on release only. An open dialog is hidden and the event is still passed
        // on, an active loading indicator swallows Back, and otherwise the view manager goes back
        // and super also gets the event.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (xkViewManager.getInstance().IsDialog()) { // Dialog 가 활성화 되어 있다면
                xkViewManager.getInstance().HideDialog();
                return super.dispatchKeyEvent(event);
            } else if (xkViewManager.getInstance().IsLoading()) { // Progress 가 활성화 되어 있다면
                return true;
            }

            xkViewManager.getInstance().Back();
        }

        return super.dispatchKeyEvent(event);
    } // dispatchKeyEvent()

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the popup is up, a touch anywhere in this view only closes it. The event is
        // consumed, so it cannot also press a button or cell underneath.
        if (null != infoPopup && infoPopup.isShowing()) {
            infoPopup.dismiss();
            return true;
        }

        return super.dispatchTouchEvent(ev);
    } // dispatchTouchEvent()

    @Override
    public void onClick(View view) {
        // Every click closes the open popup first, so it does not stay attached to a cell that is
        // about to be hidden.
        if (null != infoPopup && infoPopup.isShowing()) {
            infoPopup.dismiss();
        }

        int id = view.getId();

        // Ids are resolved by name through ResourceManager on each click and compared with the
        // clicked view's id.
        if (id == ResourceManager.getInstance().getViewID(context, "btn_Back")) {
            xkViewManager.getInstance().Back();
        } else if (id == ResourceManager.getInstance().getViewID(context, "rl_All")) {
            // All
            clearDaySelection();
            view.setSelected(true);
            timeTableGrid.setVisibility(View.VISIBLE);
            blankView.setVisibility(View.GONE);
            lockTimesView.setVisibility(View.GONE);
        } else if (id == ResourceManager.getInstance().getViewID(context, "rl_Mon")) {
            // Monday
            timeTableGrid.setVisibility(View.GONE);
            clearDaySelection();
            view.setSelected(true);

            if (hasBlockedTime(0)) {
                lockTimesView.setVisibility(View.VISIBLE);
                blankView.setVisibility(View.GONE);
                lockTimesAdapter = new Listitem_LockTimes(context, blockSchedule.GetBlockScheduleData(0), 0);
                lockTimesList.setAdapter(lockTimesAdapter);
            } else {
                blankView.setVisibility(View.VISIBLE);
                lockTimesView.setVisibility(View.GONE);
            }
        } else if (id == ResourceManager.getInstance().getViewID(context, "rl_Tue")) {
            // Tuesday
            timeTableGrid.setVisibility(View.GONE);
            clearDaySelection();
            view.setSelected(true);

            if (hasBlockedTime(1)) {
                lockTimesView.setVisibility(View.VISIBLE);
                blankView.setVisibility(View.GONE);
                lockTimesAdapter = new Listitem_LockTimes(context, blockSchedule.GetBlockScheduleData(1), 1);
                lockTimesList.setAdapter(lockTimesAdapter);
            } else {
                blankView.setVisibility(View.VISIBLE);
                lockTimesView.setVisibility(View.GONE);
            }
        } else if (id == ResourceManager.getInstance().getViewID(context, "rl_Wed")) {
            // Wednesday
            timeTableGrid.setVisibility(View.GONE);
            clearDaySelection();
            view.setSelected(true);

            if (hasBlockedTime(2)) {
                lockTimesView.setVisibility(View.VISIBLE);
                blankView.setVisibility(View.GONE);
                lockTimesAdapter = new Listitem_LockTimes(context, blockSchedule.GetBlockScheduleData(2), 2);
                lockTimesList.setAdapter(lockTimesAdapter);
            } else {
                blankView.setVisibility(View.VISIBLE);
                lockTimesView.setVisibility(View.GONE);
            }
        } else if (id == ResourceManager.getInstance().getViewID(context, "rl_Thu")) {
            // Thursday
            timeTableGrid.setVisibility(View.GONE);
            clearDaySelection();
            view.setSelected(true);

            if (hasBlockedTime(3)) {
                lockTimesView.setVisibility(View.VISIBLE);
                blankView.setVisibility(View.GONE);
                lockTimesAdapter = new Listitem_LockTimes(context, blockSchedule.GetBlockScheduleData(3), 3);
                lockTimesList.setAdapter(lockTimesAdapter);
            } else {
                blankView.setVisibility(View.VISIBLE);
                lockTimesView.setVisibility(View.GONE);
            }
        } else if (id == ResourceManager.getInstance().getViewID(context, "rl_Fri")) {
            // Friday
            timeTableGrid.setVisibility(View.GONE);
            clearDaySelection();
            view.setSelected(true);

            if (hasBlockedTime(4)) {
                lockTimesView.setVisibility(View.VISIBLE);
                blankView.setVisibility(View.GONE);
                lockTimesAdapter = new Listitem_LockTimes(context, blockSchedule.GetBlockScheduleData(4), 4);
                lockTimesList.setAdapter(lockTimesAdapter);
            } else {
                blankView.setVisibility(View.VISIBLE);
                lockTimesView.setVisibility(View.GONE);
            }
        } else if (id == ResourceManager.getInstance().getViewID(context, "rl_Sat")) {
            // Saturday
            timeTableGrid.setVisibility(View.GONE);
            clearDaySelection();
            view.setSelected(true);

            if (hasBlockedTime(5)) {
                lockTimesView.setVisibility(View.VISIBLE);
                blankView.setVisibility(View.GONE);
                lockTimesAdapter = new Listitem_LockTimes(context, blockSchedule.GetBlockScheduleData(5), 5);
                lockTimesList.setAdapter(lockTimesAdapter);
            } else {
                blankView.setVisibility(View.VISIBLE);
                lockTimesView.setVisibility(View.GONE);
            }
        } else if (id == ResourceManager.getInstance().getViewID(context, "rl_Sun")) {
            // Sunday
            timeTableGrid.setVisibility(View.GONE);
            clearDaySelection();
            view.setSelected(true);


            // Index 6 makes hasBlockedTime read row 7 of the state table, the last weekday row.
            if (hasBlockedTime(6)) {
                lockTimesView.setVisibility(View.VISIBLE);
                blankView.setVisibility(View.GONE);
                lockTimesAdapter = new Listitem_LockTimes(context, blockSchedule.GetBlockScheduleData(6), 6);
                lockTimesList.setAdapter(lockTimesAdapter);
            } else {
                blankView.setVisibility(View.VISIBLE);
                lockTimesView.setVisibility(View.GONE);
            }
        }
    } // onClick()

    @Override
    public void OnSchdeduleClick(View clickedItem, int position) {
        // The grid has 8 columns. Column 0 (position % 8 == 0) is ignored, and columns 1 to 7 map
        // to rows 1 to 7 of the state table and to arrDays entries 0 to 6; for example, position
        // 19 is row 2, column 3.
        int day = position % 8;
        if (day == 0) {
            return;
        }

        // Each grid row covers one hour of 6 ten-minute slots, so this is the first slot index of
        // the row, not an hour; row 2 gives 12.
        int hour = (position / 8) * 6;

        // Only one popup exists at a time, so the previous one is closed and dropped before a new
        // one is built.
        if (null != infoPopup) {
            infoPopup.dismiss();
            infoPopup = null;
        }

        final View popupView = LayoutInflater.from(context).inflate(
                ResourceManager.getInstance().getLayoutID(context, "layout_blocktime_popupinfo"), timeTableGrid, false);

        LinearLayout layout_body = (LinearLayout) ResourceManager.getInstance().findViewById(context, popupView, "layout_body");

        TextView tv_Info = (TextView) ResourceManager.getInstance().findViewById(context, popupView, "tv_BlockTime_Info");
        TextView tv_Info_Total = (TextView) ResourceManager.getInstance().findViewById(context, popupView, "tv_BlockTime_Info_Total");

        String[] week = context.getResources().getStringArray(ResourceManager.getInstance().getArrayId(context, "arrDays"));
        String weekString = week[day - 1];

        // The state table is read through the adapter, and its rows are indexed by the column's
        // day.
        boolean[][] blockState = timeTableAdapter.GetScheduleList();

        int start = 0;
        int end = 0;
        // The item's tag is read as a Bundle whose Position value is added to the row's first slot
        // to give the tapped slot, e.g. 12 + 2 = 14.
        int pos = hour + ((Bundle) clickedItem.getTag()).getInt("Position");

        // Walks left from the tapped slot until the slot before i is free, so start is the first
        // slot of the blocked run. If every earlier slot is blocked, the loop ends at 0 and start
        // stays 0.
        int i = pos;
        while (i > 0) {
            if (!blockState[day][i - 1]) {
                start = i;
                break;
            }

            --i;
        }

        // end becomes the first free slot at or after pos. Example: with slots 12 to 17 blocked
        // and pos 14, the scans give start 12 and end 18.
        for (int j = pos, len = blockState[day].length; j < len; ++j) {
            if (!blockState[day][j]) {
                end = j;
                break;
            }
        }

        // When no free slot follows, end is still 0; if the day's last slot is blocked, the run
        // reaches midnight and end is set to 144.
        if (end == 0 && blockState[day][blockState[day].length - 1]) {
            end = 144;
        }

        // Slots are ten minutes long, so 12 and 18 become 120 and 180 minutes and print 02:00 ~
        // 03:00 with a total of 60분; an end of 144 prints 24:00.
        int startHour = (start * 10) / 60;
        int startMin = (start * 10) % 60;
        int endHour = (end * 10) / 60;
        int endMin = (end * 10) % 60;

        tv_Info.setText(weekString + "\n" + String.format(Locale.getDefault(), "%02d:%02d ~ %02d:%02d", startHour, startMin, endHour, endMin));
        tv_Info_Total.setText(String.format("%d분", ((end - start)) * 10));

        // Columns 4 to 7 put the popup to the left of the cell and columns 1 to 3 to the right.
        // The last row (hour 23 × 6 = 138) sets alignBottom, so the popup is raised by its full
        // height instead of by height / 1.8, and the background image is picked to match.
        if (day > 3) {
            alignRight = true;
            if (hour == 23 * 6) {
                alignBottom = true;
                layout_body.setBackgroundResource(
                        ResourceManager.getInstance().getDrawbleResID(this.context, "admin_info_box_right_b"));
            } else {
                alignBottom = false;
                layout_body.setBackgroundResource(
                        ResourceManager.getInstance().getDrawbleResID(this.context, "admin_info_box_right"));
            }
        } else {
            alignRight = false;
            if (hour == 23 * 6) {
                alignBottom = true;
                layout_body.setBackgroundResource(
                        ResourceManager.getInstance().getDrawbleResID(this.context, "admin_info_box_left_b"));
            } else {
                alignBottom = false;
                layout_body.setBackgroundResource(
                        ResourceManager.getInstance().getDrawbleResID(this.context, "admin_info_box_left"));
            }
        }

        // On the first tap the width is unknown, so the popup is built with wrap-content width and
        // its view is made invisible. Once the view is laid out, the listener stores the measured
        // size and replaces the popup with a visible one of that size at the computed offsets.
        // Later taps reuse the stored size.
        if (0 == popupWidth) {
            infoPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, popupHeight);
            popupView.setVisibility(View.INVISIBLE);

            final View finalClickedItem = clickedItem;
            popupView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @SuppressWarnings("deprecation")
                        @Override
                        public void onGlobalLayout() {
                            popupWidth = popupView.getWidth();
                            popupHeight = popupView.getHeight();

                            if (infoPopup != null) {
                                infoPopup.dismiss();
                                infoPopup = null;
                            }

                            popupView.setVisibility(View.VISIBLE);

                            infoPopup = new PopupWindow(popupView, popupWidth, popupHeight);
                            infoPopup.showAsDropDown(
                                    finalClickedItem,
                                    computeXOffset(finalClickedItem.getWidth(), popupWidth, alignRight),
                                    computeYOffset(popupHeight, alignBottom));

                            // Removing the listener keeps later layout passes from recreating and
                            // re-showing the popup.
                            popupView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    });
        } else {
            infoPopup = new PopupWindow(popupView, popupWidth, popupHeight);
        }

        // On the measuring path popupWidth is still 0 here, so computeXOffset gives 0; this first
        // show is the invisible popup that the layout listener replaces.
        infoPopup.showAsDropDown(
                clickedItem,
                computeXOffset(clickedItem.getWidth(), popupWidth, alignRight),
                computeYOffset(popupHeight, alignBottom));
    } // OnSchdeduleClick()

    /**
     * When align is set, returns the negative popup width so the popup sits left of the cell;
     * otherwise returns the cell width so it starts at the cell's right edge. Returns 0 while the
     * width is unmeasured; e.g. a 50 px cell and a 200 px popup give -200 or 50.
     */
    private int computeXOffset(int width, int popupWidth, boolean align) {
        if (popupWidth == 0) {
            return 0;
        }

        return align ? -1 * popupWidth : width;
    }

    /**
     * Moves the popup up from its drop-down spot below the anchor, by its full height when align
     * is set and otherwise by height / 1.8 truncated; e.g. 120 gives -120 or -66. A height of 0
     * gives no shift.
     */
    private int computeYOffset(int dialogHeight, boolean align) {
        if (dialogHeight == 0) {
            return 0;
        }

        int offset = align ? dialogHeight : (int) (dialogHeight / 1.8f);
        return -1 * offset;
    }
}
