/*
 * Checks that BlockMonitor records foreground packages in PackageHistoryDB only once monitoring is
 * switched on through xkInfo. The same package checked twice in a row gives one row.
 */
package com.zenrarex.xk.packagehistory.monitor;

import static org.junit.Assert.assertEquals;

import com.zenrarex.xk.AppTest;
import com.zenrarex.xk.main.service.BlockMonitor;
import com.zenrarex.xk.main.xkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PackageHistoryMonitorTest extends AppTest {

    @Test
    public void theAppsInFrontAreRecordedOnceWhileThePolicyMonitorsThem() {
        registerDevice();
        BlockMonitor.getInstance(app).Check("com.example.study");
        // Monitoring is still off, so checking a package stores nothing.
        assertEquals(0, new PackageHistoryDB(app).GetData().size());

        xkInfo.SetMonitorPackage(true);
        BlockMonitor.getInstance(app).Check("com.example.study");
        BlockMonitor.getInstance(app).Check("com.example.study");
        BlockMonitor.getInstance(app).Check("com.android.chrome");
        // Three checks give two rows: the repeated study package is recorded once and chrome once,
        // with study first because it was recorded first.
        assertEquals(2, new PackageHistoryDB(app).GetData().size());
        assertEquals("com.example.study", new PackageHistoryDB(app).GetData().get(0).packageName);
    }
}
