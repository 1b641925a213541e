/*
 * Provides a tab page where the user picks a clock time and sends it as a "Time" permit request
 * through SendLogMan. The hour and minute labels hold the chosen time. Tapping either label opens
 * a dialog whose edit fields are clamped as the user types, and its Complete button validates the
 * entry and writes it back through showTime. Validation and the default value both read the time
 * from xkMan.timeManager in the xkInfo zone and cache the hour and minute in shared fields. The
 * Request button checks the labels again, then posts the total minutes on a worker thread and
 * reports the result through completeHandler or the owner's handler.
 */
package com.zenrarex.xk.main.ui.tab.extendtime;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrarex.xk.commonlib.http.xkJSONParser;
import com.zenrarex.xk.commonlib.http.xkhttpSend;
import com.zenrarex.xk.commonlib.xkDebug;
import com.zenrarex.xk.commonlib.xkUtil;
import com.zenrarex.xk.main.ACRAHelper;
import com.zenrarex.xk.main.ResourceManager;
import com.zenrarex.xk.main.sendlog.SendLogMan;
import com.zenrarex.xk.main.ui.viewgroup.tab.xkTabBody;
import com.zenrarex.xk.main.ui.viewgroup.tab.xkTabTitle;
import com.zenrarex.xk.main.ui.xkViewManager;
import com.zenrarex.xk.main.ui.xkWinManDialog;
import com.zenrarex.xk.main.xkInfo;
import com.zenrarex.xk.main.xkMan;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class View_ExtendTime extends xkTabBody implements View.OnClickListener {
    private Context context = null;
    private xkTabTitle tabTitle = null;
    /**
     * Stays null until the first showTimeDialog call, so ResetBackground does nothing before any
     * dialog has been built.
     */
    private xkWinManDialog timeDialog = null;

    private TextView timePreview = null;
    private Button requestButton = null;
    private TextView hourText = null;
    private TextView minuteText = null;

    /**
     * Filled in by refreshCurrentTime before each validation or reset. resetToNextHour also forces
     * currentMinute to 0 when the next hour wraps to midnight.
     */
    private int currentHour = 0;
    private int currentMinute = 0;
    /**
     * The hour after the current one, shown by default; midnight is stored as 24 rather than 0.
     */
    private int nextHour = 0;

    /**
     * The owner's handler, which receives message 42 from Init and message 4 or 0 with the
     * server's message text when a request fails.
     */
    private Handler handler = null;
    /**
     * Created with no looper argument, so it runs on the looper of the thread that builds this
     * view. This lets the worker thread in onClick safely trigger the toast and hide the loading
     * screen.
     */
    private final Handler completeHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // 50 is the only code the worker thread sends here, and only on a successful response.
            if (message.what == 50) {
                xkUtil.ShowToast(ResourceManager.getInstance().getString(context, "RequstComplete"));
                xkViewManager.getInstance().ShowLoading(false);
            }
        }
    };

    /**
     * Inflates the layout, finds the preview text, the Request button and the hour and minute
     * labels by resource name, and routes their clicks to onClick. The view fills its parent.
     */
    public View_ExtendTime(Context context, Handler handler) {
        super(context);
        this.handler = handler;
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(ResourceManager.getInstance().getLayoutID(this.context, "view_extend_time"), this, false);
        addView(contentView);

        timePreview = (TextView) ResourceManager.getInstance().findViewById(this.context, contentView, "tv_reqTimePreview");
        requestButton = (Button) ResourceManager.getInstance().findViewById(this.context, contentView, "btn_Request");
        hourText = (TextView) ResourceManager.getInstance().findViewById(this.context, contentView, "tv_reqHH");
        minuteText = (TextView) ResourceManager.getInstance().findViewById(this.context, contentView, "tv_reqMM");

        requestButton.setOnClickListener(this);
        hourText.setOnClickListener(this);
        minuteText.setOnClickListener(this);

        this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Reads the hour and minute from the time provider's clock in the zone from xkInfo, not from
     * the device clock.
     */
    private void refreshCurrentTime() {
        // Both fields come from the same Date instance, so the hour and minute always describe one
        // single instant.
        Date date = new Date(xkMan.timeManager.GetTotalTime());
        SimpleDateFormat sdf = new SimpleDateFormat("HH");
        sdf.setTimeZone(TimeZone.getTimeZone(xkInfo.GetTimeZone()));
        this.currentHour = Integer.parseInt(sdf.format(date));

        sdf = new SimpleDateFormat("mm");
        sdf.setTimeZone(TimeZone.getTimeZone(xkInfo.GetTimeZone()));
        this.currentMinute = Integer.parseInt(sdf.format(date));
    }

    /**
     * Accepts a time from the current minute up to 24:00 on the same day. With the clock at 14:37,
     * "14:37" and "24:00" pass, but "14:36", "24:05" and "13:59" fail. Blank, non-numeric, or
     * minute values of 60 or more also fail. It calls refreshCurrentTime, so it overwrites the
     * cached current hour and minute.
     */
    private boolean isValidTime(String hour, String minute) {
        if (hour.trim().equalsIgnoreCase("")) return false;
        if (minute.trim().equalsIgnoreCase("")) return false;

        if(!isNumber(hour)) return false;
        if(!isNumber(minute)) return false;

        int hourInt = Integer.parseInt(hour);
        int minuteInt = Integer.parseInt(minute);

        if (hourInt > 24) {
            return false;
        } else if (hourInt == 24 && minuteInt > 0) {
            return false;
        }

        if (minuteInt >= 60) return false;

        // The requested time must not be earlier than the current time
        refreshCurrentTime();
        // Only the hour and minute are compared, so a later hour wins regardless of the minutes,
        // and an equal hour needs an equal or later minute.
        if (currentHour < hourInt) {
            return true;
        } else if (currentHour == hourInt) {
            if (currentMinute <= minuteInt) return true;
        }

        return false;
    }

    /**
     * Returns false for anything Integer.parseInt rejects, including empty text and values beyond
     * int range. Each rejection is also reported through ACRAHelper, and the text watchers call
     * this on every keystroke.
     */
    private boolean isNumber(String str) {
        boolean isNumber = true;

        try {
            Integer.parseInt(str);
        } catch (NumberFormatException e) {
            isNumber = false;
            ACRAHelper.sendThrowable(e);
        }

        return isNumber;
    }

    /**
     * Sets the default time to one hour ahead with the current minute. At 14:37 the labels show 15
     * and 37. At 23:20 the next hour formats as 0, so it becomes 24 with the minute forced to 0,
     * which is shown as 24:00.
     */
    private void resetToNextHour() {
        refreshCurrentTime();

        long totalTime = xkMan.timeManager.GetTotalTime();

        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(xkInfo.GetTimeZone()));
        cal.setTimeInMillis(totalTime);
        // Adding 1 to HOUR_OF_DAY relies on the lenient Calendar to roll 23 over into hour 0 of
        // the next day.
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY) + 1, cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));

        Date date = new Date(cal.getTimeInMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("HH");
        sdf.setTimeZone(TimeZone.getTimeZone(xkInfo.GetTimeZone()));
        this.nextHour = Integer.parseInt(sdf.format(date));
        // Midnight is shown as 24:00
        if (nextHour == 0 || nextHour == 24) {
            nextHour = 24;
            currentMinute = 0;
        }

        showTime(nextHour, currentMinute);
    }

    /**
     * Writes the raw 24-hour values into the labels, which the Request button later parses, and
     * writes a 12-hour form to the preview. For 15:05 the labels read 15 and 5, and the preview
     * uses the PM string with hour 3. Hour 24 uses the AM string with 24 unchanged, and hour 12
     * stays 12 under PM.
     */
    private void showTime(int hour, int minute) {
        hourText.setText(String.valueOf(hour));
        minuteText.setText(String.valueOf(minute));

        String noon = "";

        if (hour == 24) {
            noon = ResourceManager.getInstance().getString(context, "AM") + String.format(ResourceManager.getInstance().getString(context, "formatHH"), hour) + String.format(ResourceManager.getInstance().getString(context, "formatMM"), minute);
        } else if (hour >= 12) {
            if (hour > 12) {
                hour = hour % 12;
                noon = ResourceManager.getInstance().getString(context, "PM") + String.format(ResourceManager.getInstance().getString(context, "formatHH"), hour) + String.format(ResourceManager.getInstance().getString(context, "formatMM"), minute);
            } else {
                noon = ResourceManager.getInstance().getString(context, "PM") + String.format(ResourceManager.getInstance().getString(context, "formatHH"), hour) + String.format(ResourceManager.getInstance().getString(context, "formatMM"), minute);
            }
        } else {
            noon = ResourceManager.getInstance().getString(context, "AM") + String.format(ResourceManager.getInstance().getString(context, "formatHH"), hour) + String.format(ResourceManager.getInstance().getString(context, "formatMM"), minute);
        }

        timePreview.setText(noon);
    }

    /**
     * Builds a fresh dialog on each call, seeded from the current label values, and shows it
     * through xkViewManager. Closing it with Complete either applies the entry or falls back to
     * the next hour.
     */
    private void showTimeDialog() {
        refreshCurrentTime();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(ResourceManager.getInstance().getLayoutID(this.context, "popup_extend_time_view"), this, false);

        final EditText hourEdit = (EditText) ResourceManager.getInstance().findViewById(this.context, view, "edt_reqHH");
        final EditText minuteEdit = (EditText) ResourceManager.getInstance().findViewById(this.context, view, "edt_reqMM");

        // Focusing either field invalidates the dialog's root view through ResetBackground.
        hourEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ResetBackground();
                }
            }
        });
        minuteEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ResetBackground();
                }
            }
        });

        hourEdit.setText(String.valueOf(hourText.getText().toString()));
        minuteEdit.setText(String.valueOf(minuteText.getText().toString()));

        hourEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Hour above 24 is clamped to 24 with minute 00. Hour 24 forces the minute to 00.
                // The setText calls fire the watchers again, and the "00" comparisons stop that
                // from repeating without end.
                if (isNumber(s.toString())) {
                    if (Integer.parseInt(s.toString()) > 24) {
                        hourEdit.setText("24");
                        minuteEdit.setText("00");
                    } else if (Integer.parseInt(s.toString()) == 24 && !"00".equalsIgnoreCase(minuteEdit.getText().toString())) {
                        minuteEdit.setText("00");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        minuteEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isNumber(s.toString())) {
                    // While the hour reads 24, any numeric minute is replaced by 00. Otherwise a
                    // minute such as 75 is cut to 59. The check on the current text keeps the
                    // rewrite from looping.
                    if ("24".equalsIgnoreCase(hourEdit.getText().toString())) {
                        if(!"00".equalsIgnoreCase(minuteEdit.getText().toString())){
                            minuteEdit.setText("00");
                        }
                    } else if (Integer.parseInt(s.toString()) > 59) {
                        minuteEdit.setText("59");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        timeDialog = new xkWinManDialog(context).SetView(view).SetPositiveButton(ResourceManager.getInstance().getString(context, "Complete"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An entry that is valid in form but earlier than now is rejected here too. That
                // replaces the labels with the next-hour default and shows the NotAllowTime toast.
                if (isValidTime(hourEdit.getText().toString(), minuteEdit.getText().toString())) {
                    int hour = Integer.parseInt(hourEdit.getText().toString());
                    int minute = Integer.parseInt(minuteEdit.getText().toString());

                    showTime(hour, minute);
                } else {
                    resetToNextHour();
                    xkUtil.ShowToast(ResourceManager.getInstance().getString(context, "NotAllowTime"));
                }

                // The keyboard is hidden before the dialog is dismissed, using the hour field's
                // window token.
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(hourEdit.getWindowToken(), 0);

                xkViewManager.getInstance().HideDialog();
            }
        });

        xkViewManager.getInstance().ShowDialog(timeDialog);
    }

    // Override
    @Override
    public void Init() {
        // keyboard hide
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Runs each time the tab is entered. It resets the labels to the next-hour default, then
        // notifies the owner with message 42.
        imm.hideSoftInputFromWindow(this.getWindowToken(), 0);

        resetToNextHour();
        handler.sendEmptyMessage(42);
    }

    @Override
    public void ResetBackground() {
        // Only redraws the dialog root; the tab's own views are left untouched.
        if (timeDialog != null) {
            timeDialog.GetRootView().invalidate();
            xkDebug.e("ResetBackground");
        }
    }

    @Override
    public void SetTitle(ViewGroup vg_titlebar) {
        // The title bar is built once and reused. Later calls only reattach it to the given
        // container, after removing whatever was there.
        if (tabTitle == null) {
            tabTitle = new xkTabTitle(context);

            tabTitle.SetTitleText(ResourceManager.getInstance().getString(context, "UseTimeExtendRequest"));
            tabTitle.GetLeftButton().setBackgroundResource(ResourceManager.getInstance().getXmlId(context, "btn_bar_prev"));
            tabTitle.LeftButtonShow(true);
            // Left-button clicks go to onClick, where a view id matching btn_Back returns to the
            // first tab.
            tabTitle.GetLeftButton().setOnClickListener(this);
            tabTitle.RightButtonShow(true);
        }

        vg_titlebar.removeAllViews();
        vg_titlebar.addView(tabTitle);
        vg_titlebar.setVisibility(VISIBLE);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Acts only on release of Back, so the press event passes through untouched.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            // Dialog close
            if (xkViewManager.getInstance().IsDialog()) {
                xkViewManager.getInstance().HideDialog();
                // Closing an open dialog ends the handling here, so the same Back press does not
                // also leave the tab.
                return super.dispatchKeyEvent(event);
            }

            // Drops any pending 42 for the owner so it is not delivered after the user leaves this
            // tab.
            if (this.handler.hasMessages(42)) {
                this.handler.removeMessages(42);
            }
            // Ignore back while the loading screen is shown
            if (xkViewManager.getInstance().IsLoading()) {
                // Consuming the event keeps the user on this tab while a request is still in
                // flight.
                return true;
            }

            // Go to the first tab
            xkViewManager.getInstance().GoTabItem(0);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceManager.getInstance().getViewID(context, "tv_reqHH") || id == ResourceManager.getInstance().getViewID(context, "tv_reqMM")) {
            showTimeDialog();
        } else if (id == ResourceManager.getInstance().getViewID(context, "btn_Request")) {
            // The labels are validated again because time may have passed since they were set. A
            // stale choice is replaced by the next-hour default.
            if (isValidTime(hourText.getText().toString(), minuteText.getText().toString())) {
                // Without a network connection, the method stops before the loading screen is
                // shown, so nothing has to be undone.
                if (!xkhttpSend.IsNetworkAvailable(context)) {
                    xkUtil.ShowToast(ResourceManager.getInstance().getString(this.context, "ErrorMessage_NetworkConnect"));
                    return;
                }
                // Loading Screen Open
                xkViewManager.getInstance().ShowLoading(true);

                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        // Requested time in minutes
                        int hours = Integer.parseInt(hourText.getText().toString()) * 60;
                        int minutes = Integer.parseInt(minuteText.getText().toString());
                        String data[] = {String.valueOf(hours + minutes)};

                        String strJson = SendLogMan.getInstance().ReqestPermit("Time", data);

                        xkDebug.d("response Json : " + strJson);
                        xkJSONParser jp = new xkJSONParser(strJson);

                        if (jp.IsSuccess()) {
                            completeHandler.sendEmptyMessage(50);
                        } else {
                            // On failure the loading screen is not hidden here. The server's
                            // message is handed to the owner with code 4 for a system failure and
                            // 0 otherwise.
                            if (jp.IsSystemFail()) {
                                Message msg = handler.obtainMessage();
                                msg.what = 4;
                                msg.obj = jp.GetMessage();
                                handler.sendMessage(msg);
                            } else {
                                Message msg = handler.obtainMessage();
                                msg.what = 0;
                                msg.obj = jp.GetMessage();
                                handler.sendMessage(msg);
                            }
                        }
                    }
                }).start();
            } else {
                resetToNextHour();
                xkUtil.ShowToast(ResourceManager.getInstance().getString(context, "NotAllowTime"));
            }
        } else if (id == ResourceManager.getInstance().getViewID(context, "btn_Back")) {
            // Only the view whose id matches btn_Back reaches this branch; clicks from any other
            // view do nothing.
            xkViewManager.getInstance().GoTabItem(0);
        }
    }
}
