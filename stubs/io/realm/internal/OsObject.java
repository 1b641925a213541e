/*
 * Stand-in for the part of the Realm database that the generated proxy in src/main/java/io/realm
 * calls (the Realm that generated it is not served, and its native core does not run on a JVM).
 * Tables keep their rows in memory for the life of the process.
 */
package io.realm.internal;

public class OsObject {

    /** A new row holding only its primary key; a key already in the table is refused. */
    public static long createRowWithPrimaryKey(Table table, long primaryKeyColumn, Object value) {
        if (value != null && table.findFirstLong(primaryKeyColumn, ((Number) value).longValue()) != Table.NO_MATCH) {
            Table.throwDuplicatePrimaryKeyException(value);
        }
        long row = table.addRow();
        if (value != null) {
            table.setLong(primaryKeyColumn, row, ((Number) value).longValue(), false);
        }
        return row;
    }
}
