package com.zenrarex.xk.main.ui.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.zenrarex.xk.AppTest;
import com.zenrarex.xk.main.ResourceManager;
import com.zenrarex.xk.main.xkInfo;
import com.zenrarex.xk.main.xkstruct.ProductData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class Activity_IntroTest extends AppTest {


    @Test
    public void loginListsTheAccountsProductsValidOnesFirst() {
        Activity_Intro activity = submitLogin("parent1", "pass1234");

        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(Activity_Setting_Product.class.getName(), next.getComponent().getClassName());
        ArrayList<ProductData> products = next.getParcelableArrayListExtra("ProductList");
        assertEquals(3, products.size());
        assertEquals("P1003", products.get(2).GetProduct());
        assertTrue(products.get(2).GetExpireDay() < 0);
        assertEquals(3, next.getParcelableArrayListExtra("TelecomList").size());
        assertEquals("parent1", xkInfo.GetUserID());
        assertEquals("pass1234", xkInfo.GetUserPW());
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreToldAndStay() {
        submitLogin("", "x");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(com.zenrarex.xkmonitor.R.string.EnterID), ShadowToast.getTextOfLatestToast());

        Activity_Intro activity = submitLogin("parent1", "wrong");
        await(() -> "아이디 또는 비밀번호가 올바르지 않습니다.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, ResourceManager.getInstance().findViewById(activity, "ll_Intro").getVisibility());
        assertTrue(!activity.isFinishing());
    }
}
