package io.realm;

/**
 * The accessors of LocationScheduleData that its Realm proxy overrides to read and write the row.
 */
public interface LocationScheduleDataRealmProxyInterface {
    Integer realmGet$schedule();

    void realmSet$schedule(Integer value);

    Boolean realmGet$enable();

    void realmSet$enable(Boolean value);

    Boolean realmGet$isMonday();

    void realmSet$isMonday(Boolean value);

    Boolean realmGet$isTuesday();

    void realmSet$isTuesday(Boolean value);

    Boolean realmGet$isWednesday();

    void realmSet$isWednesday(Boolean value);

    Boolean realmGet$isThursday();

    void realmSet$isThursday(Boolean value);

    Boolean realmGet$isFriday();

    void realmSet$isFriday(Boolean value);

    Boolean realmGet$isSaturday();

    void realmSet$isSaturday(Boolean value);

    Boolean realmGet$isSunday();

    void realmSet$isSunday(Boolean value);

    Integer realmGet$time();

    void realmSet$time(Integer value);
}
