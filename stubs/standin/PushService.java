/*
 * Stand-in for the push-messaging host service (a Firebase Cloud Messaging client needs Google's
 * servers): it keeps the topics the device subscribed to.
 */
package standin;

import java.util.LinkedHashSet;
import java.util.Set;

public class PushService {
    private static final Set<String> topics = new LinkedHashSet<>();

    public static synchronized void subscribe(String topic) {
        topics.add(topic);
    }

    public static synchronized Set<String> topics() {
        return new LinkedHashSet<>(topics);
    }
}
