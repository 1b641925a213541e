/*
 * Registers the device and syncs the user info to Sentry. It then throws an uncaught exception on
 * a new thread and captures the events the Sentry client would send. Each event must carry product
 * P1002 as the user id and the release name built from the version and package name.
 */
package com.zenrarex.xk.sentry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zenrarex.xk.AppTest;
import com.zenrarex.xk.main.xkMan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.sentry.Sentry;
import io.sentry.event.Event;
import io.sentry.event.interfaces.UserInterface;

@RunWith(RobolectricTestRunner.class)
public class SentryManagerTest extends AppTest {

    @Test
    public void anErrorOnAWorkerThreadAfterRegistrationIsReportedWithTheProduct() throws Exception {
        registerDevice();
        ((xkMan) app).syncFabricUserInfo();
        List<Event> events = new CopyOnWriteArrayList<>();
        // The callback records each event, and the expression always yields false, so events are
        // collected but none is sent.
        Sentry.getStoredClient().addShouldSendEventCallback(event -> events.add(event) && false);

        // The exception is uncaught on a plain thread, so the report comes from the default
        // uncaught-exception handling set up by the app, not from a try/catch.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("sync failed");
        });
        worker.start();
        // join waits for the thread to end, so its report has been made before the events are
        // checked.
        worker.join();

        assertFalse(events.isEmpty());
        for (Event event : events) {
            assertEquals("P1002", ((UserInterface) event.getSentryInterfaces().get(UserInterface.USER_INTERFACE)).getId());
            assertEquals(app.getString(com.zenrarex.xkmonitor.R.string.SentryVersionNameFormat, "1.0.0", app.getPackageName()), event.getRelease());
        }
    }
}
