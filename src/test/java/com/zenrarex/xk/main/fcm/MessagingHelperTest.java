/*
 * Feeds parent messages for product P1002 into the subscribed MessagingHelper and checks their
 * effects on the device and on the standIn server state. A CheckUpdate policy change lands in
 * xkInfo and is recorded as Approved. A location-schedule change reaches Realm once its Location
 * service intents are run. A LocationRequest opens Activity_Intro and is answered by a location
 * post. Robolectric records started services and activities without running them, so the tests
 * drain those queues themselves and forward the intents they need.
 */
package com.zenrarex.xk.main.fcm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.zenrarex.xk.AppTest;
import com.zenrarex.xk.main.ui.intro.Activity_Intro;
import com.zenrarex.xk.main.ui.tab.location.View_Location;
import com.zenrarex.xk.main.service.xkService;
import com.zenrarex.xk.main.xkInfo;
import com.zenrarex.xk.retrofit.CheckoutAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import io.realm.Realm;
import kr.co.zenrarex.privacy.util.cache.location.LocationScheduleData;


/** What the service's pushed messages start on the device. */
@RunWith(RobolectricTestRunner.class)
public class MessagingHelperTest extends AppTest {

    /**
     * Each test starts from a registered device subscribed to P1002, the product that every
     * message below names.
     */
    @Before
    public void subscribe() {
        registerDevice();
        MessagingHelper.INSTANCE.subscribeToMobileProduct("P1002");
    }

    @Test
    public void aChangedPolicyIsSyncedAppliedAndApproved() throws Exception {
        // 90 arrives as a string inside the policy and must read back from xkInfo as the integer
        // 90.
        parent("{\"Product\":\"P1002\",\"Type\":\"CheckUpdate\",\"Policy\":{\"Limit_Phone_UseableTime\":\"90\"}}");
        await(() -> xkInfo.GetLimitPhoneUseableTime() == 90);
        // The second entry of products is checked, so the approval has to be written on that
        // product and not on the first one.
        await(() -> standIn.server.state().getAsJsonArray("products").get(1).getAsJsonObject()
                .getAsJsonObject("Approved").has("Limit_Phone_UseableTime"));
    }

    @Test
    public void twoSuccessiveLocationScheduleChangesBothReachTheDevice() throws Exception {
        // Built once and reused for both rounds, so the second change is handled by a service that
        // has already taken the first.
        ServiceController<xkService> service = Robolectric.buildService(xkService.class).create();
        // Editing this object changes the first schedule the server hands out; the pushed message
        // itself carries only the update flag.
        JsonObject schedule = standIn.server.state().getAsJsonArray("locationSchedules").get(0).getAsJsonObject();
        // Two rounds with different times show that the second change is fetched again and not
        // skipped as already seen.
        for (int time : new int[] {1000, 1100}) {
            schedule.addProperty("time", time);
            parent("{\"Product\":\"P1002\",\"Type\":\"CheckUpdate\",\"Policy\":{\"Location_Schedule_ListUpdate\":\"True\"}}");
            await(() -> {
                // Each queued Location intent is handed to the service here, because Robolectric
                // does not run started services; intents with other actions are drained and
                // dropped.
                for (Intent sent = shadowOf(app).getNextStartedService(); sent != null; sent = shadowOf(app).getNextStartedService()) {
                    if ("Location".equals(sent.getAction())) {
                        service.withIntent(sent).startCommand(0, 1);
                    }
                }
                // Passes only once a stored row for schedule 1 holds this round's time: 1000 in
                // the first round and 1100 in the second.
                for (LocationScheduleData stored : Realm.getDefaultInstance().where(LocationScheduleData.class).findAll()) {
                    if (stored.realmGet$schedule() == 1 && stored.realmGet$time() == time) {
                        return true;
                    }
                }
                return false;
            });
        }
    }

    @Test
    public void aLocationRequestOpensTheLocationTabForThatRequestAndItsAnswerMarksOnlyIt() throws Exception {
        // Two timeline messages come first, so the LocationRequest is not the only message; the
        // request must still be picked out by its Type extra.
        parent("{\"Product\":\"P1002\",\"Type\":\"TimeLine\",\"Message\":\"학원 끝나면 전화해\"}");
        parent("{\"Product\":\"P1002\",\"Type\":\"TimeLine\",\"Message\":\"지금 어디야?\"}");
        parent("{\"Product\":\"P1002\",\"Type\":\"LocationRequest\"}");
        Intent[] intro = new Intent[1];
        await(() -> {
            // Keeps the first started activity whose Type extra is LocationRequest and stops
            // looking as soon as one is found.
            for (Intent sent = shadowOf(app).getNextStartedActivity(); sent != null && intro[0] == null; sent = shadowOf(app).getNextStartedActivity()) {
                intro[0] = "LocationRequest".equals(sent.getStringExtra("Type")) ? sent : null;
            }
            return intro[0] != null;
        });
        assertEquals(Activity_Intro.class.getName(), intro[0].getComponent().getClassName());
        // requestCode must be the new request's number, one past the seeded request 7.
        assertEquals("the seeded request holds 7", 8, View_Location.requestCode);

        Location here = new Location("gps");
        here.setLatitude(37.5668);
        here.setLongitude(126.9784);
        // Answers with the request code just read, so only request 8 should be marked answered.
        CheckoutAPI.sendLocationFlush(CheckoutAPI.generatePostLocation(here, "Request", View_Location.requestCode, ""));
        for (JsonElement entry : standIn.server.state().getAsJsonArray("timeline")) {
            String refer = entry.getAsJsonObject().get("Refer").getAsString();
            // Request 8 must turn into Response while the older request 7 keeps Request; other
            // timeline entries are not checked.
            if ("7".equals(refer) || "8".equals(refer)) {
                assertEquals(refer, "8".equals(refer) ? "Response" : "Request", entry.getAsJsonObject().get("Result").getAsString());
            }
        }
    }
}
