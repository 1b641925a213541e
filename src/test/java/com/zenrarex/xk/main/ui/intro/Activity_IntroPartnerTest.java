/*
 * Runs the intro login of the partner flavour. A wrong password keeps the partner intro layout,
 * with sign-up hidden, and shows the error toast. Correct credentials hand the next screen the
 * account's products.
 */
package com.zenrarex.xk.main.ui.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.zenrarex.xk.AppTest;
import com.zenrarex.xk.main.ResourceManager;
import com.zenrarex.xk.main.ui.xkIntroUI_Ahn;
import com.zenrarex.xk.main.xkstruct.ProductData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The partner flavour (mvn -Ppartner): partner login, then the account's products. */
@RunWith(RobolectricTestRunner.class)
public class Activity_IntroPartnerTest extends AppTest {


    @Test
    public void partnerLoginChecksThePasswordThenListsTheProducts() {
        Activity_Intro activity = submitLogin("partner1", "wrong");
        assertTrue(ResourceManager.getInstance().findViewById(activity, "ll_Intro") instanceof xkIntroUI_Ahn);
        assertEquals(android.view.View.GONE, ResourceManager.getInstance().findViewById(activity, "ll_SignUp").getVisibility());
        await(() -> "아이디 또는 비밀번호가 올바르지 않습니다.".equals(ShadowToast.getTextOfLatestToast()));

        // Correct credentials lead to a product list holding only P2001.
        Intent next = login("partner1", "pw5678");
        ArrayList<ProductData> products = next.getParcelableArrayListExtra("ProductList");
        assertEquals(1, products.size());
        assertEquals("P2001", products.get(0).GetProduct());
    }
}
