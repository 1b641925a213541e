package com.zenrarex.xk.main.ui.tab.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenrarex.xk.AppTest;
import com.zenrarex.xk.commonlib.http.xkJSONParser;
import com.zenrarex.xk.main.sendlog.SendLogMan;
import com.zenrarex.xk.main.ui.viewgroup.titleview.xkTitleView;
import com.zenrarex.xk.main.xkInfo;
import com.zenrarex.xkmonitor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The partner flavour (mvn -Ppartner): deleting the product checks the password by partner login. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPartnerTest extends AppTest {

    @Test
    public void deleteChecksThePasswordWithThePartnerLogin() {
        xkInfo.SetUserID("partner1");
        // InstallProduct returns the server's JSON answer, and the serial used for this device is
        // read from its Serial node.
        String serial = new xkJSONParser(SendLogMan.getInstance().InstallProduct("P2001", "", "하늘", "Female", "2014", "",
                "01055556666", "KT", "1.0")).GetNodeValue("Serial");
        openOverlay();
        xkInfo.SetProduct("P2001");
        xkInfo.SetSerial(serial);
        // The settings button is looked up on the top overlay view, so the overlay must be open
        // first; the click opens a title view asynchronously.
        overlayTop().findViewById(R.id.ll_Setting).performClick();
        await(() -> overlayTop() instanceof xkTitleView);
        // Advances the main looper one second so that tasks posted with delays up to then have run
        // before deleteProduct works on the title view's content.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        deleteProduct(((xkTitleView) overlayTop()).GetView(), "pass1234", "pw5678");
        assertEquals("Uninstall", standIn.server.state().getAsJsonArray("products").get(3).getAsJsonObject().get("Status").getAsString());
    }
}
