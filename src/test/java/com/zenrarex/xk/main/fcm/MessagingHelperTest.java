package com.zenrarex.xk.main.fcm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zenrarex.xk.AppTest;
import com.zenrarex.xk.main.ui.intro.Activity_Intro;
import com.zenrarex.xk.main.ui.tab.location.View_Location;
import com.zenrarex.xk.main.xkInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** What the service's pushed messages start on the device. */
@RunWith(RobolectricTestRunner.class)
public class MessagingHelperTest extends AppTest {

    @Before
    public void subscribe() {
        registerDevice();
        MessagingHelper.a.subscribeToMobileProduct("P1002");
    }

    /** The parent's side of the service acting, as the stand-in offers it. */
    private void parent(String json) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(System.getProperty("xk.server") + "/parent/push").openConnection();
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, conn.getResponseCode());
        conn.disconnect();
    }

    @Test
    public void aChangedPolicyIsSyncedAppliedAndApproved() throws Exception {
        parent("{\"Product\":\"P1002\",\"Type\":\"CheckUpdate\",\"Policy\":{\"Limit_Phone_UseableTime\":\"90\"}}");
        await(() -> xkInfo.GetLimitPhoneUseableTime() == 90);
        await(() -> standIn.server.state().getAsJsonArray("products").get(1).getAsJsonObject()
                .getAsJsonObject("Approved").has("Limit_Phone_UseableTime"));
    }

    @Test
    public void aLocationRequestOpensTheLocationTabForThatRequest() throws Exception {
        parent("{\"Product\":\"P1002\",\"Type\":\"LocationRequest\"}");
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intro = shadowOf(app).getNextStartedActivity();
        assertEquals(Activity_Intro.class.getName(), intro.getComponent().getClassName());
        assertEquals("LocationRequest", intro.getStringExtra("Type"));
        assertEquals(5, View_Location.requestCode);
    }
}
