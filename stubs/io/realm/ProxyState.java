/*
 * Stand-in for the part of the Realm database that the generated proxy in src/main/java/io/realm
 * calls (the Realm that generated it is not served, and its native core does not run on a JVM).
 * Tables keep their rows in memory for the life of the process.
 */
package io.realm;

import io.realm.internal.Row;

import java.util.List;

public final class ProxyState<E extends RealmModel> {
    private boolean underConstruction = true;
    private BaseRealm realm;
    private Row row;
    private boolean acceptDefaultValue;
    private List<String> excludeFields;

    public ProxyState(E model) {
    }

    public BaseRealm getRealm$realm() { return realm; }

    public void setRealm$realm(BaseRealm realm) { this.realm = realm; }

    public Row getRow$realm() { return row; }

    public void setRow$realm(Row row) { this.row = row; }

    public boolean getAcceptDefaultValue$realm() { return acceptDefaultValue; }

    public void setAcceptDefaultValue$realm(boolean accept) { this.acceptDefaultValue = accept; }

    public void setExcludeFields$realm(List<String> fields) { this.excludeFields = fields; }

    public boolean isUnderConstruction() { return underConstruction; }

    public void setConstructionFinished() { underConstruction = false; }
}
