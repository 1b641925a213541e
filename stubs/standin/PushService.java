/*
 * Stand-in for the push-messaging host service (a Firebase Cloud Messaging client needs Google's
 * servers): it keeps the topics the device subscribed to and hands each message that the server
 * stand-in sends to a subscribed topic on to the device's listener.
 */
package standin;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class PushService {
    /** The device side: receives the data of each message. */
    public interface Listener {
        void onMessageReceived(Map<String, String> data);
    }

    private static final Set<String> topics = new LinkedHashSet<>();
    private static Listener listener;

    public static synchronized void subscribe(String topic, Listener receiver) {
        topics.add(topic);
        listener = receiver;
    }

    public static synchronized Set<String> topics() {
        return new LinkedHashSet<>(topics);
    }

    /** Returns false when the device has not subscribed to the topic. */
    public static boolean deliver(String topic, Map<String, String> data) {
        Listener receiver;
        synchronized (PushService.class) {
            if (!topics.contains(topic) || listener == null) {
                return false;
            }
            receiver = listener;
        }
        receiver.onMessageReceived(data);
        return true;
    }
}
