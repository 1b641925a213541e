/*
 * Robolectric tests for the two registration screens: RequestPermissionActivity asks for runtime
 * permissions, then RequestSystemPermissionActivity asks for device admin, accessibility, usage
 * access and battery-optimisation exemption before registering the product. childInfo builds the
 * child-info intent both screens read, and buttons collects their permission rows, which carry
 * Integer tags. Each test grants through Robolectric shadows and then pauses and resumes the
 * activity, because the screens re-check grants on resume. A successful registration is checked in
 * xkInfo, in the server state, in push topics and in the xkService start; a failed one must leave
 * xkInfo unregistered and start no service.
 */
package com.zenrarex.xk.main.ui.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.zenrarex.xk.AppTest;
import com.zenrarex.xk.commonlib.service.xkAccessibilityService;
import com.zenrarex.xk.commonui.R;
import com.zenrarex.xk.devicemanager.AdminReceiver;
import com.zenrarex.xk.main.ResourceManager;
import com.zenrarex.xk.main.service.xkService;
import com.zenrarex.xk.main.ui.intro.Activity_Intro;
import com.zenrarex.xk.main.xkInfo;
import com.zenrarex.xk.main.xkstruct.ProductData;
import com.zenrarex.xk.main.xkstruct.TelecomData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import standin.PushService;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest extends AppTest {

    /**
     * The product code is the only thing that varies; the other fixed values ("KT", "민수",
     * "01012345678") are what the tests later find in extras and in xkInfo.
     */
    private static Intent childInfo(Context context, Class<?> screen, String product) {
        Intent intent = new Intent(context, screen);
        intent.putExtra("SelectProduct", new ProductData(product, "", "민수", "Male", null, "01012345678", "2099-12-31", "Uninstall", 30, 0));
        intent.putExtra("ChildName", "민수");
        intent.putExtra("Sex", "Male");
        intent.putExtra("BirthDay", "2015");
        intent.putExtra("Telecom", new TelecomData("KT", "KT"));
        intent.putExtra("TelNum", "01012345678");
        intent.putExtra("TelecomCarriar", "KT");
        return intent;
    }

    /**
     * Depth-first walk that returns the root and every descendant whose tag is an Integer, in
     * layout order; untagged views are skipped but still searched.
     */
    private static List<View> buttons(View root) {
        List<View> found = new ArrayList<>();
        if (root.getTag() instanceof Integer) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(buttons(((ViewGroup) root).getChildAt(i)));
            }
        }
        return found;
    }

    /**
     * Grants, in turn, active device admin for AdminReceiver, xkAccessibilityService as an enabled
     * accessibility service, the usage-stats app-op for this uid and package, and exemption from
     * battery optimisation.
     */
    private void grantSystemSettings() {
        shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE)).setActiveAdmin(new ComponentName(app, AdminReceiver.class));
        // ENABLED_ACCESSIBILITY_SERVICES holds flattened component names, so flattenToString
        // writes the form a reader of that setting would parse.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app, xkAccessibilityService.class).flattenToString());
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
    }

    @Test
    public void runtimePermissionRowsLeadToTheSystemSettingsScreenOnceGranted() {
        ActivityController<RequestPermissionActivity> controller = Robolectric.buildActivity(RequestPermissionActivity.class,
                childInfo(app, RequestPermissionActivity.class, "P1001")).setup();
        RequestPermissionActivity activity = controller.get();
        View next = ResourceManager.getInstance().findViewById(activity, "ll_Next");
        // The content area must list at least five tagged permission rows before anything is
        // granted.
        assertTrue(buttons(ResourceManager.getInstance().findViewById(activity, "LinearLayoutContents")).size() >= 5);
        assertEquals(View.GONE, next.getVisibility());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.CAMERA, Manifest.permission.ACTIVITY_RECOGNITION);
        // Grants take effect on the screen only through a pause and resume; without it ll_Next
        // would stay GONE.
        controller.pause().resume();
        assertEquals(View.VISIBLE, next.getVisibility());

        ResourceManager.getInstance().findViewById(activity, "ll_btn_Service_Start").performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(RequestSystemPermissionActivity.class.getName(), started.getComponent().getClassName());
        // The system-permission screen is started with the child info passed along, shown here by
        // TelecomCarriar.
        assertEquals("KT", started.getStringExtra("TelecomCarriar"));
    }

    @Test
    public void registrationInstallsTheProductStoresItAndStartsTheService() {
        ActivityController<RequestSystemPermissionActivity> controller = Robolectric.buildActivity(RequestSystemPermissionActivity.class,
                childInfo(app, RequestSystemPermissionActivity.class, "P1001")).setup();
        RequestSystemPermissionActivity activity = controller.get();
        View start = ResourceManager.getInstance().findViewById(activity, "ll_Start_Service");
        assertEquals(View.GONE, start.getVisibility());

        grantSystemSettings();
        controller.pause().resume();
        // The four system grants alone do not show the start row; the row tagged 400 still has to
        // be confirmed through its dialog.
        assertEquals(View.GONE, start.getVisibility());
        for (View button : buttons(ResourceManager.getInstance().findViewById(activity, "LinearLayoutContents"))) {
            // Only the row whose tag is 400 is clicked; the others already count as granted.
            if ((Integer) button.getTag() == 400) {
                button.performClick();
            }
        }
        // The confirmation dialog is posted to the main looper, so it exists only after the looper
        // is idled.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_xkDialog_Right).performClick();
        assertEquals(View.VISIBLE, start.getVisibility());

        ResourceManager.getInstance().findViewById(activity, "ll_btn_Service_Start").performClick();
        // Registration finishes off the click's call stack, so the test waits until xkInfo reports
        // it registered.
        await(() -> xkInfo.IsRegist());
        assertEquals("P1001", xkInfo.GetProduct());
        assertEquals("SP1001001", xkInfo.GetSerial());
        assertEquals("민수", xkInfo.GetChildName());
        assertFalse(xkInfo.IsExpire());
        // The server's copy of the product records BlockIncapacitate as ON and the app version
        // sent at registration.
        assertEquals("ON", standIn.server.state().getAsJsonArray("products").get(0).getAsJsonObject().get("BlockIncapacitate").getAsString());
        assertEquals("1.0.0-admin", standIn.server.state().getAsJsonArray("products").get(0).getAsJsonObject().get("AppVersion").getAsString());
        // Registration subscribes the device to the push topic named after the product code.
        assertTrue(PushService.topics().contains("mobile_product_P1001"));
        assertFalse(com.zenrarex.xk.devicemanager.AdminMan.getInstance().isPaused());

        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(xkService.class.getName(), service.getComponent().getClassName());
        assertEquals("ServiceStart", service.getAction());
        // getLongExtra returns -1 when UsedTime is missing, so 35 shows the extra was set on the
        // start intent.
        assertEquals(35, service.getLongExtra("UsedTime", -1));
        // Last of all, the screen sends the user back to the intro activity.
        assertEquals(Activity_Intro.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedInstallIsToldAndNothingIsStored() {
        ActivityController<RequestSystemPermissionActivity> controller = Robolectric.buildActivity(RequestSystemPermissionActivity.class,
                childInfo(app, RequestSystemPermissionActivity.class, "P9999").putExtra("IncapacitateType", "Gone")).setup();
        grantSystemSettings();
        controller.pause().resume();

        ResourceManager.getInstance().findViewById(controller.get(), "ll_btn_Service_Start").performClick();
        // The refusal arrives as this toast text from the server's reply, and the test waits for
        // it.
        await(() -> "등록되지 않은 제품입니다.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(xkInfo.IsRegist());
        // A refused registration starts no service at all, so the queue of started services is
        // empty.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
