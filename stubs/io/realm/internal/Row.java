/*
 * Stand-in for the part of the Realm database that the generated proxy in src/main/java/io/realm
 * calls (the Realm that generated it is not served, and its native core does not run on a JVM).
 * Tables keep their rows in memory for the life of the process.
 */
package io.realm.internal;

public interface Row {
    long getIndex();

    Table getTable();

    boolean isAttached();

    long getLong(long column);

    boolean getBoolean(long column);

    void setLong(long column, long value);

    void setBoolean(long column, boolean value);

    void setNull(long column);
}
