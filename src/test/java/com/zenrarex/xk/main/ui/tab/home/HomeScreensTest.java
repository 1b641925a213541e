/*
 * Robolectric tests for the home tab's rows: lock schedule, permitted apps, daily report, time
 * extension and settings. open waits for remote config, taps a row, waits for the xkTitleView it
 * shows and returns its body. shownBody reads xkViewManager's private currentView through
 * reflection, for screens opened without that wait. openReport checks the report URL and then
 * reports the page as loaded by hand. The calendar tests use pickDay and moveServerClockTo to
 * check which month and day the report calendar allows. Schedule and app data come from SendLogMan
 * and are put into xkAppTimeController before a screen opens.
 */
package com.zenrarex.xk.main.ui.tab.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.JsonObject;
import com.zenrarex.xk.AppTest;
import com.zenrarex.xk.StandIn;
import com.zenrarex.xk.app.apptimecontroller.xkAppTimeController;
import com.zenrarex.xk.commonui.calendar.CalendarData;
import com.zenrarex.xk.main.sendlog.SendLogMan;
import com.zenrarex.xk.main.ui.tab.extendtime.View_ExtendTime;
import com.zenrarex.xk.main.ui.tab.home.dailyreport.View_DailyReport;
import com.zenrarex.xk.main.ui.tab.home.lock.View_Lock_Time_Zone;
import com.zenrarex.xk.main.ui.tab.home.lock.View_Unlock_Apps;
import com.zenrarex.xk.main.ui.tab.home.setting.View_Setting;
import com.zenrarex.xk.main.ui.viewgroup.titleview.xkTitleView;
import com.zenrarex.xk.main.ui.xkViewManager;
import com.zenrarex.xk.main.xkInfo;
import com.zenrarex.xkmonitor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest extends AppTest {

    /** Opens a home-tab row and returns the body of the title view it shows. */
    private View open(int row) {
        openOverlay();
        // Either the fetched remote config activates or latest_version_code is already above zero;
        // both show the config is present before a row that reads it opens.
        await(() -> FirebaseRemoteConfig.getInstance().activateFetched() || FirebaseRemoteConfig.getInstance().getLong("latest_version_code") > 0);
        overlayTop().findViewById(row).performClick();
        await(() -> overlayTop() instanceof xkTitleView);
        // One second of main-looper time lets posted work from the screen switch run before the
        // body is handed back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return ((xkTitleView) overlayTop()).GetView();
    }

    @Test
    public void theLockScheduleShowsEachDaysBlockedTimes() {
        registerDevice();
        // The lock schedule is copied from SendLogMan into the time controller before the screen
        // opens, since the screen draws from that controller.
        xkAppTimeController.GetInstance(app, null).SetBlockTimeScheduleData(SendLogMan.getInstance().GetBlockTimeSchedule());
        View view = open(R.id.ll_LockTimeZone);
        assertTrue(view instanceof View_Lock_Time_Zone);
        // The timetable grid holds 192 cells.
        assertEquals(192, ((GridView) view.findViewById(R.id.gd_blocktime_timetable)).getAdapter().getCount());

        view.findViewById(R.id.rl_Mon).performClick();
        // Monday's list shows exactly two blocked time ranges.
        assertEquals(2, ((ListView) view.findViewById(R.id.lv_LockTimes)).getAdapter().getCount());
        view.findViewById(R.id.rl_All).performClick();
        GridView grid = view.findViewById(R.id.gd_blocktime_timetable);
        assertEquals(View.VISIBLE, grid.getVisibility());

        // A blocked slot's info popup closes on Back, and the screen stays.
        ViewGroup hour = null;
        // Walks cell views from position 1, counting every multiple of 8 as null so it is never
        // chosen, until a cell whose view has children. For example, if positions 1 to 7 are
        // empty, 8 is skipped and 9 is tried next.
        for (int p = 1; hour == null || hour.getChildCount() == 0; p++) {
            hour = p % 8 == 0 ? null : (ViewGroup) grid.getAdapter().getView(p, null, grid);
        }
        for (int i = 0; i < hour.getChildCount(); i++) {
            // Every child of that cell is clicked so that whichever one holds the slot opens its
            // popup.
            hour.getChildAt(i).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
        pressBack(view);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
        // Back closed only the popup; the title view and the same schedule body stay on top.
        assertTrue(overlayTop() instanceof xkTitleView && ((xkTitleView) overlayTop()).GetView() == view);
    }

    @Test
    public void thePermittedAppsThatAreInstalledShowAndATapLaunchesOne() {
        registerDevice();
        xkAppTimeController.GetInstance(app, null).SetAppListData(SendLogMan.getInstance().GetApplist("All"));
        // Chrome is installed and given a launcher activity, so a launch intent for it resolves;
        // permitted apps that are not installed are left out, which leaves one cell.
        PackageInfo chrome = new PackageInfo();
        chrome.packageName = "com.android.chrome";
        shadowOf(app.getPackageManager()).installPackage(chrome);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.android.chrome");
        // An anonymous ResolveInfo subclass whose initializer block fills in activityInfo.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launch, new android.content.pm.ResolveInfo() {{
            activityInfo = new android.content.pm.ActivityInfo();
            activityInfo.packageName = "com.android.chrome";
            activityInfo.name = "Main";
        }});

        View view = open(R.id.ll_UnlockApps);
        assertTrue(view instanceof View_Unlock_Apps);
        GridView grid = view.findViewById(R.id.gv_UnlockList);
        assertEquals(1, grid.getAdapter().getCount());

        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // Launching an app closes the overlay, so overlayRoot is null afterwards.
        assertNull(overlayRoot());
        assertEquals("com.android.chrome", shadowOf(app).getNextStartedActivity().getPackage());
    }

    /** Presses and releases Back on the view. */
    private static void pressBack(View view) {
        // Sends both the press and the release, since a view's Back handling may act on either.
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** The body of the title view that the overlay shows now. */
    private static View shownBody() throws Exception {
        // currentView is private, so reflection is used to read the view the manager shows now.
        Field current = xkViewManager.class.getDeclaredField("currentView");
        current.setAccessible(true);
        return ((xkTitleView) current.get(xkViewManager.getInstance())).GetView();
    }

    /** Opens today's report from the home tab, and returns its web view once the page has loaded. */
    private WebView openReport() throws Exception {
        overlayTop().findViewById(R.id.ll_DailyReport).performClick();
        View view = shownBody();
        assertTrue(view instanceof View_DailyReport);
        WebView web = view.findViewById(R.id.wv_main);
        String url = shadowOf(web).getLastLoadedUrl();
        // The URL is built from the xk.server system property with product P1002, serial S1002 and
        // the date last.
        assertTrue(url, url.startsWith(System.getProperty("xk.server") + "/mobile/report?product=P1002&serial=S1002&date="));

        // The web view in these tests never calls onPageFinished itself, so the test calls the
        // client directly; the idle then runs what that triggers.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(overlayTop() instanceof xkTitleView);
        return web;
    }

    /**
     * Picks the given day of the month that the report calendar shows, taps the last cell (of the
     * next month, which can't be picked), and confirms.
     */
    private static void pickDay(ViewGroup over, int day) {
        GridView days = over.findViewById(R.id.gv_Calendar);
        for (int i = 0; i < days.getAdapter().getCount(); i++) {
            CalendarData item = (CalendarData) days.getAdapter().getItem(i);
            if (item.IsSameMonth() && item.GetDay_Int() == day) {
                days.performItemClick(days.getAdapter().getView(i, null, days), i, i);
            }
        }
        // It is tapped after the wanted day, so if it were accepted the caller's URL check on the
        // picked date would fail.
        days.performItemClick(days.getAdapter().getView(days.getCount() - 1, null, days), days.getCount() - 1, days.getCount() - 1);
        over.findViewById(R.id.btn_xkDialogPositive).performClick();
    }

    @Test
    public void theDailyReportLoadsTodaysPageOfTheService() throws Exception {
        openOverlay();
        WebView web = openReport();

        overlayTop().findViewById(R.id.btn_Arrow).performClick();
        ViewGroup over = overlayRoot().findViewById(R.id.ll_OverView);
        TextView month = over.findViewById(R.id.tv_CalendarMonth);
        String thisMonth = month.getText().toString();
        // Three presses of Prev must reach an earlier month; the month labels use the yyyy.MM
        // form, so string order matches month order.
        for (int i = 0; i < 3; i++) {
            over.findViewById(R.id.btn_CalendarPrev).performClick();
        }
        String earliest = month.getText().toString();
        assertTrue(earliest.compareTo(thisMonth) < 0);
        for (int i = 0; i < 3; i++) {
            over.findViewById(R.id.btn_CalendarNext).performClick();
        }
        assertEquals(thisMonth, month.getText().toString());
        pickDay(over, 1);
        // The label's dots become dashes and -01 is appended, giving the yyyy-MM-dd form the URL
        // ends with.
        String picked = thisMonth.replace('.', '-') + "-01";
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().endsWith("&date=" + picked));

        // Back while that page loads keeps the report, and its page running.
        View report = shownBody();
        pressBack(report);
        // Back while the page loads leaves the same report body shown and does not pause its web
        // view.
        assertEquals(report, shownBody());
        assertFalse(shadowOf(web).wasOnPauseCalled());
    }

    @Test
    public void inJanuaryTheReportCalendarOffersTheDaysOfDecember() throws Exception {
        openOverlay();
        Calendar now = serverNow();
        // The server clock moves to January 10 of the next year, so one Prev from January must
        // show December of the current year.
        Calendar january = (Calendar) now.clone();
        january.set(now.get(Calendar.YEAR) + 1, Calendar.JANUARY, 10);
        moveServerClockTo(january);
        WebView web = openReport();

        overlayTop().findViewById(R.id.btn_Arrow).performClick();
        ViewGroup over = overlayRoot().findViewById(R.id.ll_OverView);
        over.findViewById(R.id.btn_CalendarPrev).performClick();
        pickDay(over, 15);
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().endsWith("&date=" + now.get(Calendar.YEAR) + "-12-15"));
    }

    @Test
    public void theReportCalendarOpenedOnADayOfLastMonthReachesTheMonthTwoBack() throws Exception {
        openOverlay();
        Calendar late = serverNow();
        // The server clock moves to 23:59 of tomorrow before the report opens.
        late.add(Calendar.DATE, 1);
        late.set(Calendar.HOUR_OF_DAY, 23);
        late.set(Calendar.MINUTE, 59);
        late.set(Calendar.SECOND, 0);
        moveServerClockTo(late);
        WebView web = openReport();

        overlayTop().findViewById(R.id.btn_Arrow).performClick();
        // One Prev and day 5 pick a day of last month; reopening the calendar starts on that
        // month, so one more Prev reaches two months back.
        overlayRoot().findViewById(R.id.btn_CalendarPrev).performClick();
        pickDay(overlayRoot().findViewById(R.id.ll_OverView), 5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        overlayTop().findViewById(R.id.btn_Arrow).performClick();
        overlayRoot().findViewById(R.id.btn_CalendarPrev).performClick();
        // Calendar.add clamps the day if the month two back is shorter, so day 31 becomes 30 in a
        // 30-day month.
        late.add(Calendar.MONTH, -2);
        assertEquals(String.format("%d.%02d", late.get(Calendar.YEAR), late.get(Calendar.MONTH) + 1),
                ((TextView) overlayRoot().findViewById(R.id.tv_CalendarMonth)).getText().toString());
        pickDay(overlayRoot().findViewById(R.id.ll_OverView), late.get(Calendar.DATE));
        // %1$tY, %1$tm and %1$td format the same Calendar as four-digit year, two-digit month and
        // two-digit day.
        String earliest = String.format("&date=%1$tY-%1$tm-%1$td", late);
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().endsWith(earliest));
    }

    @Test
    public void settingsDeleteChecksThePasswordThenDeletesAndStopsTheService() throws Exception {
        View view = open(R.id.ll_Setting);
        assertTrue(view instanceof View_Setting);
        assertEquals("P1002", ((TextView) view.findViewById(R.id.tv_ProductNum)).getText().toString().replaceAll("[^P0-9]", ""));

        // With the service out of reach, YES says so and the overlay stays.
        ViewGroup over = confirmDelete(view, "wrong", "pass1234");
        // The server stops only after the delete confirmation is reached, so the YES press is the
        // request that fails.
        standIn.server.stop();
        over.findViewById(R.id.btn_xkDialogPositive).performClick();
        await(() -> app.getString(R.string.ErrorMessage_NetworkConnect).equals(overlayToast()));
        assertTrue(overlayRoot() != null);
        // A new StandIn supplies a running server for the delete that follows.
        standIn = new StandIn();

        deleteProduct(view, "wrong", "pass1234");
        JsonObject product = standIn.server.state().getAsJsonArray("products").get(1).getAsJsonObject();
        assertEquals("Uninstall", product.get("Status").getAsString());
        Intent stop = null;
        // Drains every service start queued so far and keeps the last one whose action is
        // ServiceStop.
        for (Intent sent = shadowOf(app).getNextStartedService(); sent != null; sent = shadowOf(app).getNextStartedService()) {
            stop = "ServiceStop".equals(sent.getAction()) ? sent : stop;
        }
        assertEquals("ServiceStop", stop.getAction());
    }

    @Test
    public void theTimeExtensionRequestReachesTheServiceOrIsRefused() {
        openOverlay();
        ViewGroup tabs = overlayRoot().findViewById(R.id.ll_TabList);
        tabs.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tab 1 of the tab bar holds the time-extension page, read as the tab view's current view.
        View_ExtendTime view = (View_ExtendTime) ((com.zenrarex.xk.main.ui.viewgroup.tab.xkTabView) overlayTop()).GetCurrentView();
        view.findViewById(R.id.btn_Request).performClick();
        await(() -> app.getString(R.string.RequstComplete).equals(overlayToast()));
        // The accepted request is the fifth timeline entry on the server, after the four it
        // started with.
        String entry = standIn.server.state().getAsJsonArray("timeline").get(4).getAsJsonObject().get("Type").getAsString();
        assertEquals("TempPermit Time", entry);

        moveServerClockToTomorrowAfternoon();
        ((TextView) view.findViewById(R.id.tv_reqHH)).setText("0");
        view.findViewById(R.id.btn_Request).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.NotAllowTime), overlayToast());
    }

    @Test
    public void settingsOfferNoUpdateWhenTheStoreHasThisVersion() {
        JsonObject config = standIn.server.state().getAsJsonObject("remoteConfig");
        config.addProperty("latest_version_name", "1.0.0");
        // The store's latest version is set to 1.0.0 with code 100 before the settings open, so
        // the update row must end up disabled.
        config.addProperty("latest_version_code", 100);
        View view = open(R.id.ll_Setting);
        await(() -> !view.findViewById(R.id.ll_Update).isEnabled());
        assertEquals("1.0.0", ((TextView) view.findViewById(R.id.tv_NewVer)).getText().toString());
    }

    @Test
    public void settingsOpenTheStoreTheTermsAndWithTheDebugFlagTheDebugRows() throws Exception {
        // The debug flag in xkInfo makes the settings screen show its debug row.
        xkInfo.SetDebug(true);
        View view = open(R.id.ll_Setting);
        assertEquals(View.VISIBLE, view.findViewById(R.id.ll_Debug).getVisibility());
        TextView latest = view.findViewById(R.id.tv_NewVer);
        // Without the config edit, the latest version shown is 2.0.0 against the current 1.0.0, so
        // the update row is enabled.
        await(() -> "2.0.0".equals(latest.getText().toString()));
        assertEquals("1.0.0", ((TextView) view.findViewById(R.id.tv_CurVer)).getText().toString());
        assertTrue(view.findViewById(R.id.ll_Update).isEnabled());

        view.findViewById(R.id.ll_PolicyUpdate).performClick();
        // Updating the policy fetches it again, after which xkInfo holds a phone-use limit of 120.
        await(() -> xkInfo.GetLimitPhoneUseableTime() == 120);

        view.findViewById(R.id.ll_Update).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.zenrarex.xkmonitor", store.getDataString());
        // Opening the store page also closes the overlay, so settings must be opened again below.
        assertNull(overlayRoot());

        view = open(R.id.ll_Setting);
        view.findViewById(R.id.ll_Agreement).performClick();
        View terms = shownBody();
        // The terms page is loaded from the xk.server property's host at /manager/WebView/Terms.
        assertEquals(System.getProperty("xk.server") + "/manager/WebView/Terms", shadowOf((WebView) terms.findViewById(R.id.wv_main)).getLastLoadedUrl());

        view.findViewById(R.id.ll_Debug).performClick();
        Intent debug = null;
        // Drains every service start queued so far and keeps the last one whose action is Debug.
        for (Intent sent = shadowOf(app).getNextStartedService(); sent != null; sent = shadowOf(app).getNextStartedService()) {
            debug = "Debug".equals(sent.getAction()) ? sent : debug;
        }
        assertEquals("DebugView", debug.getStringExtra("Type"));
    }
}
