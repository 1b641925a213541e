/*
 * Stand-in for the part of the Realm database that the generated proxy in src/main/java/io/realm
 * calls (the Realm that generated it is not served, and its native core does not run on a JVM).
 * Tables keep their rows in memory for the life of the process.
 */
package io.realm.internal;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Table {
    public static final long NO_MATCH = -1;

    /**
     * Realm's pointer is a native address; in this stub it is a counter used as a key in this map,
     * and a table stays registered for the life of the process.
     */
    private static final Map<Long, Table> byPointer = new HashMap<>();
    private static long nextPointer = 1;

    private final long pointer;
    private final OsObjectSchemaInfo info;
    private final Realm realm;
    private List<Object[]> rows = new ArrayList<>();

    public Table(OsObjectSchemaInfo info, Realm realm) {
        this.info = info;
        this.realm = realm;
        synchronized (byPointer) {
            pointer = nextPointer++;
            byPointer.put(pointer, this);
        }
    }

    private static Table at(long pointer) {
        synchronized (byPointer) {
            return byPointer.get(pointer);
        }
    }

    public long getNativePtr() { return pointer; }

    public String getName() { return "class_" + info.getClassName(); }

    public long getPrimaryKey() { return info.getPrimaryKey(); }

    public synchronized long size() { return rows.size(); }

    /** Rows change only inside a write transaction of the table's realm. */
    private void checkWrite() {
        if (!realm.isInTransaction()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction");
        }
    }

    public synchronized List<Object[]> copyRows() {
        List<Object[]> copy = new ArrayList<>();
        for (Object[] row : rows) {
            copy.add(row.clone());
        }
        return copy;
    }

    public synchronized void setRows(List<Object[]> rows) {
        this.rows = rows;
    }

    synchronized long addRow() {
        checkWrite();
        rows.add(new Object[info.size()]);
        return rows.size() - 1;
    }

    synchronized Object get(long column, long row) { return rows.get((int) row)[(int) column]; }

    private synchronized void put(long column, long row, Object value) {
        checkWrite();
        rows.get((int) row)[(int) column] = value;
    }

    public synchronized long findFirstLong(long column, long value) {
        for (int row = 0; row < rows.size(); row++) {
            Object stored = rows.get(row)[(int) column];
            if (stored != null && ((Number) stored).longValue() == value) {
                return row;
            }
        }
        return NO_MATCH;
    }

    public UncheckedRow getUncheckedRow(long index) { return new UncheckedRow(this, index); }

    /**
     * This stub ignores the isDefault flag of these setters, which Realm passes on to its core.
     */
    public void setBoolean(long column, long row, boolean value, boolean isDefault) { put(column, row, value); }

    public void setLong(long column, long row, long value, boolean isDefault) { put(column, row, value); }

    public void setNull(long column, long row, boolean isDefault) { put(column, row, null); }

    public static void nativeSetBoolean(long pointer, long column, long row, boolean value, boolean isDefault) {
        at(pointer).setBoolean(column, row, value, isDefault);
    }

    public static void nativeSetLong(long pointer, long column, long row, long value, boolean isDefault) {
        at(pointer).setLong(column, row, value, isDefault);
    }

    public static void nativeSetNull(long pointer, long column, long row, boolean isDefault) {
        at(pointer).setNull(column, row, isDefault);
    }

    public static long nativeFindFirstInt(long pointer, long column, long value) {
        return at(pointer).findFirstLong(column, value);
    }

    /**
     * This stub throws IllegalArgumentException, where Realm throws
     * RealmPrimaryKeyConstraintException.
     */
    public static void throwDuplicatePrimaryKeyException(Object value) {
        throw new IllegalArgumentException("Primary key value already exists: " + value);
    }
}
