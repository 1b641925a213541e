/*
 * Robolectric tests for the overlay's tab bar: permitted apps, the timeline, and the location tab.
 * tab opens the overlay and hands off to showTab, which clicks the tab's button in ll_TabList,
 * idles the main looper so the switch runs, and returns the page the xkTabView holds. Tests that
 * need the server to fail call openOverlay and showTab separately, so the overlay loads before the
 * server is stopped. Results are checked in the shown views, in overlay toasts, and in the
 * timeline and product arrays of the server state, which the views fill and append to
 * asynchronously; hence the many awaits.
 */
package com.zenrarex.xk.main.ui.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.zenrarex.xk.AppTest;
import com.zenrarex.xk.main.ui.tab.location.View_Location;
import com.zenrarex.xk.main.ui.tab.permitapp.View_PermitApp;
import com.zenrarex.xk.main.ui.tab.timeline.View_TimeLine;
import com.zenrarex.xk.main.ui.viewgroup.tab.xkTabView;
import com.zenrarex.xk.main.ui.viewgroup.titleview.xkTitleView;
import com.zenrarex.xk.main.xkstruct.TimeLineData;
import com.zenrarex.xkmonitor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TabsTest extends AppTest {

    private View tab(int index) {
        openOverlay();
        return showTab(index);
    }

    private View showTab(int index) {
        xkTabView tabs = (xkTabView) overlayTop();
        ((ViewGroup) overlayRoot().findViewById(R.id.ll_TabList)).getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tab 4 puts an xkTitleView on top instead, and callers of tab(4) read overlayTop, so
        // child 0 is returned for it rather than an index the tab view may not hold.
        return tabs.GetChildAt(index == 4 ? 0 : index);
    }

    @Test
    public void permitAppsListsTheServicesAppsAndARequestReachesIt() {
        View view = tab(2);
        assertTrue(view instanceof View_PermitApp);
        ListView list = view.findViewById(R.id.lv_AppList);
        // The app list arrives from the server after the tab shows, so the test waits for the
        // adapter to hold all five apps.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);

        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        view.findViewById(R.id.btn_Request).performClick();
        ViewGroup over = overlayRoot().findViewById(R.id.ll_OverView);
        // Request opens a confirmation in the overlay's ll_OverView; its positive button is what
        // sends the request.
        over.findViewById(R.id.btn_xkDialogPositive).performClick();
        JsonArray timeline = standIn.server.state().getAsJsonArray("timeline");
        // The timeline grows from four entries to five, and the new fifth entry is the request for
        // the app picked at row 1.
        await(() -> timeline.size() == 5);
        assertEquals("TempPermit App", timeline.get(4).getAsJsonObject().get("Type").getAsString());
        assertEquals("com.example.game", timeline.get(4).getAsJsonObject().get("PackageName").getAsString());
    }

    @Test
    public void theTimelineShowsTheServicesEntriesNewestFirstAndASentMessage() throws Exception {
        // parent is given a TimeLine message for P1002 before the tab opens; row 0 must later show
        // it prefixed by the Parents label.
        parent("{\"Product\":\"P1002\",\"Type\":\"TimeLine\",\"Message\":\"학원 끝나면 전화해\"}");
        tab(4);
        await(() -> overlayTop() instanceof xkTitleView);
        View_TimeLine timeline = (View_TimeLine) ((xkTitleView) overlayTop()).GetView();
        ListView list = timeline.findViewById(R.id.lv_TimeLine);
        await(() -> list.getAdapter() != null);
        int shown = list.getAdapter().getCount();
        // Compares each row's date string with the next one; every earlier row must compare
        // greater than or equal, so the list runs newest first.
        for (int i = 1; i < shown; i++) {
            String newer = ((TimeLineData) list.getAdapter().getItem(i - 1)).GetDate();
            assertTrue(newer + " before " + ((TimeLineData) list.getAdapter().getItem(i)).GetDate(),
                    newer.compareTo(((TimeLineData) list.getAdapter().getItem(i)).GetDate()) >= 0);
        }
        TextView parentMessage = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_horMsg);
        assertEquals("[" + app.getString(R.string.Parents) + "]\n학원 끝나면 전화해", parentMessage.getText().toString());

        timeline.findViewById(R.id.btn_Edit).performClick();
        ((EditText) timeline.findViewById(R.id.edt_SendMsg)).setText("학원 끝났어요");
        // btn_Edit opens the message editor, and btn_Regist sends the typed text to the server.
        timeline.findViewById(R.id.btn_Regist).performClick();
        await(() -> standIn.server.state().getAsJsonArray("timeline").size() == 6);
        // Two seconds of main-looper time let posted refresh work run; only then must the list
        // show one row more than before.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == shown + 1);
    }

    @Test
    public void permitAppsWhoseListFailedToLoadStillTakeSearchAndRequest() {
        openOverlay();
        // The server stops after the overlay has opened, so only the permitted-apps load fails,
        // and that failure is shown as a toast.
        standIn.server.stop();
        View apps = showTab(2);
        await(() -> overlayToast() != null);
        apps.findViewById(R.id.btn_Search).performClick();
        apps.findViewById(R.id.btn_Request).performClick();
        // With nothing loaded, Search and Request still respond, and Request reports that no app
        // is chosen.
        await(() -> app.getString(R.string.RequestSizeEmpty).equals(overlayToast()));
    }

    private View_Location locationTab(boolean background) {
        // Fine and coarse location are always granted; background location only when asked, which
        // the second location test relies on.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (background) {
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        }
        return (View_Location) tab(3);
    }

    @Test
    public void theLocationTabFindsTheDeviceTellsItsAddressAndSendsIt() {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider must be on, or the search would stop at the provider check shown in the
        // next test.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        View_Location view = locationTab(true);
        view.findViewById(R.id.btn_LocationSearch).performClick();
        // locateAt supplies the device position after the search has started listening.
        locateAt(37.5668, 126.9784);
        TextView address = view.findViewById(R.id.tv_CurLoc);
        // The address is looked up asynchronously from the position, so the test waits for the
        // exact text.
        await(() -> "서울특별시 중구 세종대로 110".equals(address.getText().toString()));

        view.findViewById(R.id.btn_SendParents).performClick();
        // The sent position is stored in the Locations array of the second product in the server
        // state.
        JsonArray sent = standIn.server.state().getAsJsonArray("products").get(1).getAsJsonObject().getAsJsonArray("Locations");
        await(() -> sent.size() == 1);
        assertEquals("Self", sent.get(0).getAsJsonObject().get("Type").getAsString());
        assertEquals(37.5668, sent.get(0).getAsJsonObject().get("Latitude").getAsDouble(), 1e-6);
    }

    @Test
    public void theLocationTabSaysWhenBackgroundPermissionOrTheProviderIsMissing() {
        View_Location view = locationTab(false);
        // Without background location, GetLocation shows the explanation row instead of searching.
        view.GetLocation();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, view.findViewById(R.id.ll_description_no_background_permission).getVisibility());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // With background granted but both GPS and network providers off, the search fails with
        // the GPS-off toast.
        view.GetLocation();
        await(() -> app.getString(R.string.LocationFailGPSOff).equals(overlayToast()));
    }

    @Test
    public void aTimelineLocationRequestIsAnsweredFromTheLocationTab() {
        tab(4);
        await(() -> overlayTop() instanceof xkTitleView);
        ListView list = ((xkTitleView) overlayTop()).GetView().findViewById(R.id.lv_TimeLine);
        await(() -> list.getAdapter() != null);
        // Presses the action button of every Location Request entry in the timeline.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("Location Request".equals(((com.zenrarex.xk.main.xkstruct.TimeLineData) list.getAdapter().getItem(i)).GetType())) {
                list.getAdapter().getView(i, null, list).findViewById(R.id.btn_Action).performClick();
            }
        }
        // One second lets the switch to the location tab run; it leaves a pending request with
        // code 7 in View_Location's static fields and the tab view back on top.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(7, View_Location.requestCode);
        assertTrue(View_Location.requestPending);
        assertTrue(overlayTop() instanceof xkTabView);
    }
}
