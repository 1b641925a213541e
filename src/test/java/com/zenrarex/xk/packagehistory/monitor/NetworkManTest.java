package com.zenrarex.xk.packagehistory.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zenrarex.xk.StandIn;
import com.zenrarex.xk.commonlib.http.xkJSONParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class NetworkManTest {

    @Test
    public void theIconIsUploadedWithItsHashes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File icon = new File(context.getCacheDir(), "icon.png");
        try (FileOutputStream out = new FileOutputStream(icon)) {
            // Three bytes are written, matching the size argument 3 passed to SendIcon.
            out.write(new byte[] {1, 2, 3});
        }
        try (StandIn standIn = new StandIn()) {
            assertTrue(new xkJSONParser(NetworkMan.SendIcon(context, "apphash", "iconhash", 3, icon.getPath())).IsSuccess());
            assertEquals("iconhash", standIn.server.state().getAsJsonObject("icons").get("apphash").getAsString());

            // With no file at the path the upload cannot be made, and the parsed answer must not
            // be a success.
            assertFalse(new xkJSONParser(NetworkMan.SendIcon(context, "apphash", "iconhash", 3, "/missing.png")).IsSuccess());
        }
    }
}
