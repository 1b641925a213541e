/*
 * Stand-in for the part of the Realm database that the generated proxy in src/main/java/io/realm
 * calls (the Realm that generated it is not served, and its native core does not run on a JVM).
 * Tables keep their rows in memory for the life of the process.
 */
package io.realm.internal;

import java.util.Collection;

public class OsSchemaInfo {
    private final Collection<OsObjectSchemaInfo> classes;

    public OsSchemaInfo(Collection<OsObjectSchemaInfo> classes) {
        this.classes = classes;
    }

    public OsObjectSchemaInfo getObjectSchemaInfo(String className) {
        for (OsObjectSchemaInfo info : classes) {
            if (info.getClassName().equals(className)) {
                return info;
            }
        }
        throw new IllegalArgumentException(className + " is not in the schema");
    }
}
