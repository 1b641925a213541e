package com.zenrarex.xk.main.ui.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.zenrarex.xk.AppTest;
import com.zenrarex.xk.main.ui.tab.permitapp.View_PermitApp;
import com.zenrarex.xk.main.ui.tab.timeline.View_TimeLine;
import com.zenrarex.xk.main.ui.viewgroup.tab.xkTabView;
import com.zenrarex.xk.main.ui.viewgroup.titleview.xkTitleView;
import com.zenrarex.xkmonitor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TabsTest extends AppTest {

    private View tab(int index) {
        openOverlay();
        xkTabView tabs = (xkTabView) overlayTop();
        ((ViewGroup) overlayRoot().findViewById(R.id.ll_TabList)).getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return tabs.GetChildAt(index == 4 ? 0 : index);
    }

    @Test
    public void permitAppsListsTheServicesAppsAndARequestReachesIt() {
        View view = tab(2);
        assertTrue(view instanceof View_PermitApp);
        ListView list = view.findViewById(R.id.lv_AppList);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);

        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        view.findViewById(R.id.btn_Request).performClick();
        ViewGroup over = overlayRoot().findViewById(R.id.ll_OverView);
        over.findViewById(R.id.btn_xkDialogPositive).performClick();
        JsonArray timeline = standIn.server.state().getAsJsonArray("timeline");
        await(() -> timeline.size() == 5);
        assertEquals("TempPermit App", timeline.get(4).getAsJsonObject().get("Type").getAsString());
        assertEquals("com.example.game", timeline.get(4).getAsJsonObject().get("PackageName").getAsString());
    }

    @Test
    public void theTimelineShowsTheServicesEntriesAndASentMessage() {
        tab(4);
        await(() -> overlayTop() instanceof xkTitleView);
        View_TimeLine timeline = (View_TimeLine) ((xkTitleView) overlayTop()).GetView();
        ListView list = timeline.findViewById(R.id.lv_TimeLine);
        await(() -> list.getAdapter() != null);
        int shown = list.getAdapter().getCount();

        timeline.findViewById(R.id.btn_Edit).performClick();
        ((EditText) timeline.findViewById(R.id.edt_SendMsg)).setText("학원 끝났어요");
        timeline.findViewById(R.id.btn_Regist).performClick();
        await(() -> standIn.server.state().getAsJsonArray("timeline").size() == 5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == shown + 1);
    }
}
