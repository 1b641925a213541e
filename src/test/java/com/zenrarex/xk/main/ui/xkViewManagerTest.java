package com.zenrarex.xk.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.zenrarex.xk.AppTest;
import com.zenrarex.xk.main.ui.viewgroup.tab.xkTabView;
import com.zenrarex.xkmonitor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class xkViewManagerTest extends AppTest {

    @Test
    public void theIntroLeadsToTheTabWindowWithTheGuideThenThePermissionNotice() {
        ViewGroup root = openOverlay();
        assertTrue(overlayTop() instanceof xkTabView);
        ViewGroup over = root.findViewById(R.id.ll_OverView);
        assertEquals(View.VISIBLE, over.getVisibility());

        over.getChildAt(0).performClick();
        assertTrue(over.getChildAt(0) instanceof NoticeDialog);
    }
}
