/*
 * Checks that the user password goes into the default shared preferences under UserPW as a
 * non-empty value that does not contain the plain text. SetPreference reloads it as it would after
 * a restart, and an empty password round-trips too. Also checks the MD5 helper on a known string
 * and on a missing file.
 */
package com.zenrarex.xk.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.preference.PreferenceManager;

import com.zenrarex.xk.commonlib.internal.MD5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class xkInfoTest {

    @Test
    public void thePasswordIsStoredEncryptedAndReadBackAfterARestart() {
        xkInfo.SetUserPW("pass1234");
        String stored = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("UserPW", "");
        assertFalse(stored.isEmpty());
        assertFalse(stored.contains("pass1234"));

        // SetPreference re-reads the stored preferences, standing for an app restart, so GetUserPW
        // must decode the stored value rather than return a cached one.
        xkInfo.SetPreference(RuntimeEnvironment.getApplication());
        assertEquals("pass1234", xkInfo.GetUserPW());
        xkInfo.SetUserPW("");
        xkInfo.SetPreference(RuntimeEnvironment.getApplication());
        assertEquals("", xkInfo.GetUserPW());
    }

    @Test
    public void md5OfAKnownInput() {
        // The standard MD5 digest of "abc" as lowercase hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.GetMD5("abc"));
        // A file that cannot be read gives an empty string rather than an exception.
        assertEquals("", MD5.GetFileMD5("/no/such/file"));
    }
}
