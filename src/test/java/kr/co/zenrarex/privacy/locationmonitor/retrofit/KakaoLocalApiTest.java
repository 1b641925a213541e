package kr.co.zenrarex.privacy.locationmonitor.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenrarex.xk.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KakaoLocalApiTest {

    /**
     * Polls up to 100 times with 50 ms sleeps, about five seconds in all. The main looper is idled
     * on each pass so that the answer, delivered on the main thread, is run, and the loop stops as
     * soon as one answer arrives.
     */
    private static List<String> lookUp(double latitude, double longitude) throws InterruptedException {
        List<String> answers = new ArrayList<>();
        KakaoLocalApi.Companion.getGeoCoordToAddress(latitude, longitude, address -> {
            assertEquals("the listener runs on the main thread", Looper.getMainLooper(), Looper.myLooper());
            answers.add(address);
        });
        for (int i = 0; i < 100 && answers.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answers;
    }

    @Test
    public void answersOnceWithTheNearestAddressOrNull() throws Exception {
        try (StandIn standIn = new StandIn()) {
            assertEquals(List.of("서울특별시 중구 세종대로 110"), lookUp(37.5668, 126.9784));
            // Coordinates the server has no address for still call the listener once, with null.
            List<String> far = lookUp(35.1, 129.0);
            assertEquals(1, far.size());
            assertNull(far.get(0));
        }
        List<String> down = lookUp(37.5668, 126.9784);
        assertEquals(1, down.size());
        assertNull(down.get(0));
    }
}
