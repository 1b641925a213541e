package kr.co.zenrarex.privacy.util.cache.location;

import io.realm.LocationScheduleDataRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

/**
 * A location schedule of the policy: on the marked weekdays, at "time" (minutes after midnight),
 * the device sends its location. Kept in Realm through LocationScheduleDataRealmProxy, keyed by
 * "schedule".
 */
public class LocationScheduleData extends RealmObject implements LocationScheduleDataRealmProxyInterface {
    private Integer schedule;
    private Boolean enable;
    private Boolean isMonday;
    private Boolean isTuesday;
    private Boolean isWednesday;
    private Boolean isThursday;
    private Boolean isFriday;
    private Boolean isSaturday;
    private Boolean isSunday;
    private Integer time;

    public LocationScheduleData() {
        // What Realm's bytecode transformer adds: a proxy binds to its row first.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /** Whether the schedule runs on a day: 0 is Monday, 6 is Sunday. */
    public boolean IsDay(int day) {
        Boolean[] days = {realmGet$isMonday(), realmGet$isTuesday(), realmGet$isWednesday(), realmGet$isThursday(),
                realmGet$isFriday(), realmGet$isSaturday(), realmGet$isSunday()};
        return Boolean.TRUE.equals(days[day]);
    }

    public Integer realmGet$schedule() { return schedule; }

    public void realmSet$schedule(Integer value) { schedule = value; }

    public Boolean realmGet$enable() { return enable; }

    public void realmSet$enable(Boolean value) { enable = value; }

    public Boolean realmGet$isMonday() { return isMonday; }

    public void realmSet$isMonday(Boolean value) { isMonday = value; }

    public Boolean realmGet$isTuesday() { return isTuesday; }

    public void realmSet$isTuesday(Boolean value) { isTuesday = value; }

    public Boolean realmGet$isWednesday() { return isWednesday; }

    public void realmSet$isWednesday(Boolean value) { isWednesday = value; }

    public Boolean realmGet$isThursday() { return isThursday; }

    public void realmSet$isThursday(Boolean value) { isThursday = value; }

    public Boolean realmGet$isFriday() { return isFriday; }

    public void realmSet$isFriday(Boolean value) { isFriday = value; }

    public Boolean realmGet$isSaturday() { return isSaturday; }

    public void realmSet$isSaturday(Boolean value) { isSaturday = value; }

    public Boolean realmGet$isSunday() { return isSunday; }

    public void realmSet$isSunday(Boolean value) { isSunday = value; }

    public Integer realmGet$time() { return time; }

    public void realmSet$time(Integer value) { time = value; }
}
