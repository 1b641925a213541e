/*
 * Feeds the accessibility service hand-built window events and checks whether it puts a block
 * screen on the overlay. purchaseWindow builds a store purchase event whose source is a nested
 * node tree that ends in a progress bar. The first test shows that the purchase block needs both
 * the in-app purchase setting and a registered product. The second shows that a settings page
 * naming the app is blocked only once the device is registered.
 */
package com.zenrarex.xk.commonlib.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import com.zenrarex.xk.AppTest;
import com.zenrarex.xk.main.ui.xkViewManager;
import com.zenrarex.xk.main.xkInfo;
import com.zenrarex.xkmonitor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class xkAccessibilityServiceTest extends AppTest {

    /**
     * The child, when given, is attached through the shadow, since the real addChild takes a View
     * rather than a node.
     */
    private static AccessibilityNodeInfo node(String className, AccessibilityNodeInfo child) {
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        node.setClassName(className);
        if (child != null) {
            shadowOf(node).addChild(child);
        }
        return node;
    }

    /** The store's purchase window as the service sees it: its class and its loading layout. */
    private static AccessibilityEvent purchaseWindow() {
        AccessibilityNodeInfo progress = node("android.widget.ProgressBar", null);
        // Nests FrameLayout, ViewGroup, FrameLayout and LinearLayout, then the progress bar, four
        // levels below the root.
        AccessibilityNodeInfo root = node("android.widget.FrameLayout", node("android.view.ViewGroup",
                node("android.widget.FrameLayout", node("android.widget.LinearLayout", progress))));
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setClassName("com.google.android.finsky.billing.acquire.PhoenixAcquireActivity");
        event.setPackageName("com.android.vending");
        shadowOf(event).setSourceNode(root);
        return event;
    }

    @Test
    public void aPurchaseWindowIsBlockedWhenThePolicyBlocksInAppPurchases() {
        registerDevice();
        xkAccessibilityService service = Robolectric.setupService(xkAccessibilityService.class);
        // onServiceConnected is called directly after setupService and before any event; the base
        // class clears the service's connected flag after each test.
        service.onServiceConnected();
        service.onAccessibilityEvent(purchaseWindow());
        // With the device registered but in-app blocking off, the purchase window brings up no
        // overlay.
        assertNull(overlayRoot());

        xkInfo.SetBlockInApp(true);
        service.onAccessibilityEvent(purchaseWindow());
        assertEquals(app.getString(R.string.BlockInAppTitle), ((TextView) overlayTop().findViewById(R.id.tv_BlockTitle)).getText().toString());
        // Finish removes the overlay, so the next check starts with none shown.
        xkViewManager.getInstance().Finish();

        // An empty product makes the device unregistered, so the same event shows nothing.
        xkInfo.SetProduct("");
        service.onAccessibilityEvent(purchaseWindow());
        assertNull("no purchase block once the product is deleted", overlayRoot());
    }

    @Test
    public void itsOwnSettingsPageIsBlockedOnARegisteredDevice() {
        xkAccessibilityService service = Robolectric.setupService(xkAccessibilityService.class);
        AccessibilityEvent page = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        page.setPackageName("com.android.settings");
        page.getText().add(app.getString(R.string.app_name));
        service.onAccessibilityEvent(page);
        // Before registration the same page is let through; after registerDevice it gets the block
        // screen for turning off accessibility.
        assertNull(overlayRoot());

        registerDevice();
        service.onAccessibilityEvent(page);
        assertEquals(app.getString(R.string.BlockTryDisableAccessibilityTitle), ((TextView) overlayTop().findViewById(R.id.tv_BlockTitle)).getText().toString());
    }
}
