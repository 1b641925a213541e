/*
 * Stand-in for the part of the Realm database that the generated proxy in src/main/java/io/realm
 * calls (the Realm that generated it is not served, and its native core does not run on a JVM).
 * Tables keep their rows in memory for the life of the process.
 */
package io.realm.internal;

import io.realm.RealmFieldType;

import java.util.ArrayList;
import java.util.List;

public class OsObjectSchemaInfo {
    private final String className;
    private final List<String> properties;
    private final long primaryKey;

    private OsObjectSchemaInfo(String className, List<String> properties, long primaryKey) {
        this.className = className;
        this.properties = properties;
        this.primaryKey = primaryKey;
    }

    public String getClassName() { return className; }

    long getPropertyIndex(String name) { return properties.indexOf(name); }

    long getPrimaryKey() { return primaryKey; }

    int size() { return properties.size(); }

    public static class Builder {
        private final String className;
        private final List<String> properties = new ArrayList<>();
        private long primaryKey = -1;

        public Builder(String className, int persistedCount, int computedCount) {
            this.className = className;
        }

        public Builder addPersistedProperty(String name, RealmFieldType type, boolean isPrimaryKey, boolean isIndexed, boolean isRequired) {
            if (isPrimaryKey) {
                primaryKey = properties.size();
            }
            properties.add(name);
            return this;
        }

        public OsObjectSchemaInfo build() {
            return new OsObjectSchemaInfo(className, properties, primaryKey);
        }
    }
}
