/*
 * Drives the overlay window manager under Robolectric, starting each test from openOverlay in
 * AppTest. The tests cover the intro guide and its notice, tab switching and the timeline opened
 * in a title view, the back-key exit sequence, Finish handing the service from foreground to
 * background, and toasts and dialog messages. Between actions the main looper is idled, or a
 * condition is awaited, so that UI work posted by the code under test has run before each
 * assertion.
 */
package com.zenrarex.xk.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zenrarex.xk.AppTest;
import com.zenrarex.xk.commonlib.xkUtil;
import com.zenrarex.xk.main.CheckUpdate;
import com.zenrarex.xk.main.ui.tab.extendtime.View_ExtendTime;
import com.zenrarex.xk.main.ui.tab.timeline.View_TimeLine;
import com.zenrarex.xk.main.ui.viewgroup.tab.xkTabView;
import com.zenrarex.xk.main.ui.viewgroup.titleview.xkTitleView;
import com.zenrarex.xkmonitor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class xkViewManagerTest extends AppTest {

    @Test
    public void theIntroLeadsToTheTabWindowWithTheGuideThenThePermissionNotice() throws Exception {
        ViewGroup root = openOverlay();
        assertTrue(overlayTop() instanceof xkTabView);
        CheckUpdate.SetAllUpdate();
        // The full update is followed by a sync so that the test can check that a sync finishing
        // after the intro leaves the guide overlay showing.
        awaitSync();
        ViewGroup over = root.findViewById(R.id.ll_OverView);
        assertEquals("a sync after the intro keeps the guide", View.VISIBLE, over.getVisibility());

        // Clicking the guide's first child replaces it in the same container with a NoticeDialog,
        // which the next assertion reads from index 0.
        over.getChildAt(0).performClick();
        assertTrue(over.getChildAt(0) instanceof NoticeDialog);
    }

    /**
     * Looked up from the current overlay root on every call, so it follows whichever window is on
     * top rather than a reference held from before a change.
     */
    private ViewGroup tabButtons() {
        return overlayRoot().findViewById(R.id.ll_TabList);
    }

    @Test
    public void tabButtonsSwitchTabsAndTheLastOpensTheTimelineWhichBackCloses() {
        openOverlay();
        xkTabView tabs = (xkTabView) overlayTop();
        // Button 1 selects the extend-time tab; the switch is posted, so the looper is idled
        // before the current view and the selected state are checked.
        tabButtons().getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tabs.GetCurrentView() instanceof View_ExtendTime);
        assertTrue(tabButtons().getChildAt(1).isSelected());

        // The button at index 4 does not switch tabs. It opens the timeline in a separate title
        // view, which appears asynchronously, hence the await.
        tabButtons().getChildAt(4).performClick();
        await(() -> overlayTop() instanceof xkTitleView);
        assertTrue(((xkTitleView) overlayTop()).GetView() instanceof View_TimeLine);

        // Idling before and after Back lets the opening and the closing of the title view settle,
        // so the tab window is on top again when it is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        xkViewManager.getInstance().Back();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(overlayTop() instanceof xkTabView);
    }

    @Test
    public void backOnHomeAsksTheExitQuestionThenClosesTheOverlay() {
        openOverlay();
        View home = ((xkTabView) overlayTop()).GetCurrentView();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        // The same ACTION_UP back event is sent twice. The exit message is expected only after
        // these two presses, and a third press removes the overlay root entirely.
        home.dispatchKeyEvent(back);
        home.dispatchKeyEvent(back);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.Message_Exit), overlayToast());

        home.dispatchKeyEvent(back);
        assertNull(overlayRoot());
    }

    @Test
    public void finishClosesTheWindowAndSendsTheServiceToTheBackground() {
        openOverlay();
        Intent foreground = null;
        // Every queued started-service intent is drained and the last ForegroundNoti one is kept.
        // This matters because opening the overlay may start other services, and it empties the
        // queue so that the next intent read after Finish is the one Finish started.
        for (Intent intent = shadowOf(app).getNextStartedService(); intent != null; intent = shadowOf(app).getNextStartedService()) {
            if ("ForegroundNoti".equals(intent.getAction())) {
                foreground = intent;
            }
        }
        assertEquals("StartForeground", foreground.getStringExtra("Type"));

        xkViewManager.getInstance().Finish();
        assertNull(overlayRoot());
        // Because the queue was emptied above, this is the first service started after Finish, and
        // it must carry the StartBackground type.
        Intent background = shadowOf(app).getNextStartedService();
        assertEquals("ForegroundNoti", background.getAction());
        assertEquals("StartBackground", background.getStringExtra("Type"));
    }

    @Test
    public void toastsAndMessagesShowInTheOverlay() {
        openOverlay();
        xkUtil.ShowToast("알림 테스트");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("알림 테스트", overlayToast());
        // Four seconds of looper time is past the toast's display time, so the overlay no longer
        // shows it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(overlayToast());

        xkViewManager.getInstance().ShowDialogMessage("부모님 메시지");
        // The dialog message is shown through a posted task, so one second is idled before the top
        // view is checked as an xkWinManDialog holding the text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(overlayTop() instanceof xkWinManDialog);
        assertEquals("부모님 메시지", ((TextView) overlayTop().findViewById(R.id.tv_xkDialogMessage)).getText().toString());
    }
}
