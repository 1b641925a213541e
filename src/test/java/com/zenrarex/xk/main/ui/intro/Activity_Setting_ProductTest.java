/*
 * Robolectric tests for the product-selection screen, run as the logged-in parent parent1. Each
 * test builds the activity, taps rows of its product list or its sample button, and checks the
 * dialogs, toasts and started intents that follow. pick taps a list row by asking the adapter for
 * that row's view. register presses a dialog's right button and waits for the toast that reply
 * brings. The server state read through standIn.server.state() is what the screen loads, so edits
 * to it must come before products() is called.
 */
package com.zenrarex.xk.main.ui.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrarex.xk.AppTest;
import com.zenrarex.xk.commonui.R;
import com.zenrarex.xk.main.ResourceManager;
import com.zenrarex.xk.main.ui.permission.RequestPermissionActivity;
import com.zenrarex.xk.main.xkstruct.ProductData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Activity_Setting_ProductTest extends AppTest {

    /**
     * setup() runs create, start and resume, so the product list is filled in when the activity is
     * returned.
     */
    private Activity_Setting_Product products() {
        return Robolectric.buildActivity(Activity_Setting_Product.class, login("parent1", "pass1234")).setup().get();
    }

    private static void pick(ListView list, int position) {
        // performItemClick needs a row view; getView with a null convert view builds a fresh one,
        // and the position also serves as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private void register(Dialog dialog, String expectedToast) {
        // Clearing toasts first makes the await below wait for a toast raised by this click, not
        // one left from an earlier step.
        ShadowToast.reset();
        dialog.findViewById(R.id.btn_xkDialog_Right).performClick();
        // The reply can come after the click returns, so the check waits until any toast exists
        // before comparing its text.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(expectedToast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void choosingAProductOpensTheChildFormWhichChecksEachField() {
        // Gender is set on the first product before the activity loads it; the Sex extra checked
        // at the end is "Male", not this lower-case value.
        standIn.server.state().getAsJsonArray("products").get(0).getAsJsonObject().addProperty("Gender", "male");
        Activity_Setting_Product activity = products();
        ListView list = (ListView) ResourceManager.getInstance().findViewById(activity, "lv_ProductList");
        assertEquals(4, list.getCount());
        pick(list, 1);

        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = (EditText) dialog.findViewById(com.zenrarex.xkmonitor.R.id.et_ChildInfo_Name);
        assertEquals("민수", name.getText().toString());
        // Nothing is picked in the telecom list yet, so the first submit is refused with the
        // select-telecom message.
        register(dialog, activity.getString(com.zenrarex.xkmonitor.R.string.ProductSelectTelecom));

        pick((ListView) dialog.findViewById(com.zenrarex.xkmonitor.R.id.lv_TelecomList), 1);
        // A name of one space is refused like an empty one, so the name check looks past
        // whitespace.
        name.setText(" ");
        register(dialog, activity.getString(com.zenrarex.xkmonitor.R.string.Enter_Name));

        name.setText("민수");
        // The three refusals come in this order: telecom, then name, then birth year, which is the
        // order the form checks its fields.
        register(dialog, activity.getString(com.zenrarex.xkmonitor.R.string.ProductAddChildProductYear));

        ListView years = (ListView) dialog.findViewById(com.zenrarex.xkmonitor.R.id.lv_ChildInfo_Years);
        pick(years, 10);
        // This submit passes every check, so it is pressed directly rather than through register,
        // which would wait for a toast.
        dialog.findViewById(R.id.btn_xkDialog_Right).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RequestPermissionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("P1001", ((ProductData) next.getParcelableExtra("SelectProduct")).GetProduct());
        assertEquals("KT", next.getStringExtra("TelecomCarriar"));
        assertEquals("01012345678", next.getStringExtra("TelNum"));
        // The BirthDay extra is the text of the year row picked at position 10.
        assertEquals(String.valueOf(years.getAdapter().getItem(10)), next.getStringExtra("BirthDay"));
        assertEquals("Male", next.getStringExtra("Sex"));
    }

    @Test
    public void anExpiredProductOffersThePurchasePage() {
        Activity_Setting_Product activity = products();
        // Row 2 is an expired product, so the tap shows the expiry dialog instead of the child
        // form.
        pick((ListView) ResourceManager.getInstance().findViewById(activity, "lv_ProductList"), 2);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(com.zenrarex.xkmonitor.R.string.ProductExpireDialogDesc),
                ((TextView) dialog.findViewById(R.id.tv_xkDialog_Message)).getText().toString());
        dialog.findViewById(R.id.btn_xkDialog_Right).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // Besides opening the purchase page with ACTION_VIEW, confirming also finishes the
        // activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theSampleButtonGetsATrialProductToRegister() {
        Activity_Setting_Product activity = products();
        ResourceManager.getInstance().findViewById(activity, "btn_SampleProduct").performClick();

        // The dialog is shown only after a server round trip, so the test waits until it is
        // actually showing.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(activity.getString(com.zenrarex.xkmonitor.R.string.ProductAddTitle),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_xkDialog_Title)).getText().toString());
        // The sample request added a fifth product to the server state, one more than the four
        // rows the list showed.
        assertEquals(5, standIn.server.state().getAsJsonArray("products").size());
    }
}
