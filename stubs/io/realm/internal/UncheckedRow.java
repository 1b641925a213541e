/*
 * Stand-in for the part of the Realm database that the generated proxy in src/main/java/io/realm
 * calls (the Realm that generated it is not served, and its native core does not run on a JVM).
 * Tables keep their rows in memory for the life of the process.
 */
package io.realm.internal;

public class UncheckedRow implements Row {
    private final Table table;
    private final long index;

    UncheckedRow(Table table, long index) {
        this.table = table;
        this.index = index;
    }

    public long getIndex() { return index; }

    public Table getTable() { return table; }

    public boolean isAttached() { return index < table.size(); }

    public long getLong(long column) {
        Object value = table.get(column, index);
        return value == null ? 0 : ((Number) value).longValue();
    }

    public boolean getBoolean(long column) {
        return Boolean.TRUE.equals(table.get(column, index));
    }

    public void setLong(long column, long value) { table.setLong(column, index, value, false); }

    public void setBoolean(long column, boolean value) { table.setBoolean(column, index, value, false); }

    public void setNull(long column) { table.setNull(column, index, false); }
}
