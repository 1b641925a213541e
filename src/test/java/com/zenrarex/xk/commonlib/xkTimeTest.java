/*
 * Checks the app's clock. After a sync with the time server it must read within 60 seconds of the
 * machine clock and give a 19-character display string. A fresh instance that has never synced
 * must also read within 60 seconds.
 */
package com.zenrarex.xk.commonlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zenrarex.xk.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;

@RunWith(RobolectricTestRunner.class)
public class xkTimeTest {

    @Test
    public void theTimeServerSetsTheClock() throws Exception {
        try (StandIn standIn = new StandIn()) {
            xkTime time = xkTime.GetInstance(RuntimeEnvironment.getApplication());
            final boolean[] synced = new boolean[1];
            // xkCheckTime runs on a worker thread that is joined before the checks; the
            // one-element array carries its result out of the lambda.
            Thread worker = new Thread(() -> synced[0] = time.xkCheckTime());
            worker.start();
            worker.join();

            assertTrue(synced[0]);
            assertEquals(System.currentTimeMillis() / 1000.0, time.GetTimeForServer(), 60);
            assertEquals(19, time.GetxkDisplayTime().length());
        }
    }

    @Test
    public void beforeTheFirstSyncTheClockIsThePhones() throws Exception {
        // The private Context constructor is reached through reflection, giving an instance apart
        // from the one that GetInstance hands out.
        Constructor<xkTime> fresh = xkTime.class.getDeclaredConstructor(Context.class);
        fresh.setAccessible(true);
        xkTime time = fresh.newInstance(RuntimeEnvironment.getApplication());

        // GetTimeForServer is in seconds, so it is compared with the millisecond clock divided by
        // 1000.
        assertEquals(System.currentTimeMillis() / 1000.0, time.GetTimeForServer(), 60);
    }
}
