/*
 * Covers Activity_Intro. Logging in hands Activity_Setting_Product the account's products and
 * telecom list and saves the credentials, while bad input shows a toast and keeps the screen.
 * Sign-up loads the register page into a shared WebView before opening Activity_Regist. A
 * registered device starts xkService and walks through the permission checks in order: admin,
 * accessibility and usage access are checked first, then the overlay permission, and only then
 * does the overlay view appear.
 */
package com.zenrarex.xk.main.ui.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.webkit.WebView;
import android.view.View;
import android.widget.EditText;

import com.zenrarex.xk.AppTest;
import com.zenrarex.xk.commonlib.service.xkAccessibilityService;
import com.zenrarex.xk.devicemanager.AdminReceiver;
import com.zenrarex.xk.main.service.xkService;
import com.zenrarex.xk.main.ui.Activity_CheckOverlayPermission;
import com.zenrarex.xk.main.ui.intro.signup.Activity_Regist;
import com.zenrarex.xk.main.ui.permission.RequestSystemPermissionActivity;
import com.zenrarex.xk.main.ui.xkViewManager;
import com.zenrarex.xk.main.ResourceManager;
import com.zenrarex.xk.main.xkInfo;
import com.zenrarex.xk.main.xkstruct.ProductData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class Activity_IntroTest extends AppTest {


    @Test
    public void loginListsTheAccountsProductsValidOnesFirst() {
        Activity_Intro activity = submitLogin("parent1", "pass1234");

        // Login completes asynchronously, so the test waits until an activity start is queued
        // before checking that the intro is finishing.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(Activity_Setting_Product.class.getName(), next.getComponent().getClassName());
        ArrayList<ProductData> products = next.getParcelableArrayListExtra("ProductList");
        assertEquals(3, products.size());
        // The third product, P1003, has a negative expire day count, so expired products come
        // after valid ones.
        assertEquals("P1003", products.get(2).GetProduct());
        assertTrue(products.get(2).GetExpireDay() < 0);
        assertEquals(3, next.getParcelableArrayListExtra("TelecomList").size());
        assertEquals("parent1", xkInfo.GetUserID());
        assertEquals("pass1234", xkInfo.GetUserPW());
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreToldAndStay() {
        // An empty ID is refused with the EnterID toast.
        submitLogin("", "x");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(com.zenrarex.xkmonitor.R.string.EnterID), ShadowToast.getTextOfLatestToast());

        Activity_Intro activity = submitLogin("parent1", "wrong");
        await(() -> "아이디 또는 비밀번호가 올바르지 않습니다.".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong password keeps the activity open and leaves the ll_Intro layout hidden.
        assertEquals(View.GONE, ResourceManager.getInstance().findViewById(activity, "ll_Intro").getVisibility());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void signUpPreloadsTheServicesPageThenShowsIt() throws Exception {
        Activity_Intro activity = Robolectric.buildActivity(Activity_Intro.class).setup().get();
        ResourceManager.getInstance().findViewById(activity, "ll_SignUp").performClick();

        // webView is a static field, read with a null receiver, and must already hold the register
        // page URL after the click.
        Field field = Activity_Intro.class.getDeclaredField("webView");
        field.setAccessible(true);
        WebView webView = (WebView) field.get(null);
        assertEquals(System.getProperty("xk.server") + "/manager/WebView/Register/index", shadowOf(webView).getLastLoadedUrl());
        // Finishing the first page starts Activity_Regist and passes it the same WebView instance.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        assertEquals(Activity_Regist.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(webView, Activity_Regist.webView);

        Robolectric.buildActivity(Activity_Regist.class).setup();
        // Later pages such as step2 start nothing further.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, System.getProperty("xk.server") + "/manager/WebView/Register/step2");
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        // onJsAlert returning false leaves the alert to the WebView's default handling.
        assertFalse("the web view shows and answers the alert itself", shadowOf(webView).getWebChromeClient().onJsAlert(webView, "", "!", null));
    }

    @Test
    public void aRegisteredDeviceStartsTheServiceThenChecksItsSettingsOrOpensTheOverlay() {
        xkInfo.SetProduct("P1002");
        xkInfo.SetSerial("S1002");
        Activity_Intro activity = Robolectric.buildActivity(Activity_Intro.class).setup().get();
        // A device with a product and serial set starts xkService first.
        assertEquals(xkService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Intent check = shadowOf(activity).getNextStartedActivity();
        // Without device admin, accessibility and usage access, the intro opens the permission
        // screen with Type BlockInvalidation.
        assertEquals(RequestSystemPermissionActivity.class.getName(), check.getComponent().getClassName());
        assertEquals("BlockInvalidation", check.getStringExtra("Type"));

        // With all three granted, the overlay permission is checked next.
        shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE)).setActiveAdmin(new ComponentName(app, AdminReceiver.class));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app, xkAccessibilityService.class).flattenToString());
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        Activity_Intro again = Robolectric.buildActivity(Activity_Intro.class).setup().get();
        assertEquals(Activity_CheckOverlayPermission.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

        // Once overlays are allowed, the intro shows xkViewManager's view instead of starting
        // another screen.
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildActivity(Activity_Intro.class).setup();
        assertTrue(xkViewManager.getInstance().IsView());
    }
}
