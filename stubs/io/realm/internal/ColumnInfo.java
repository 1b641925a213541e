/*
 * Stand-in for the part of the Realm database that the generated proxy in src/main/java/io/realm
 * calls (the Realm that generated it is not served, and its native core does not run on a JVM).
 * Tables keep their rows in memory for the life of the process.
 */
package io.realm.internal;

public abstract class ColumnInfo {

    protected ColumnInfo(int columnCount) {
    }

    /** The column of a property, looked up in the class's schema. */
    protected final long addColumnDetails(String name, OsObjectSchemaInfo info) {
        return info.getPropertyIndex(name);
    }

    protected abstract void copy(ColumnInfo src, ColumnInfo dst);
}
