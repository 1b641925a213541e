/*
 * Stand-in for the part of the Realm database that the generated proxy in src/main/java/io/realm
 * calls (the Realm that generated it is not served, and its native core does not run on a JVM).
 * Tables keep their rows in memory for the life of the process.
 */
package io.realm;

import io.realm.internal.RealmObjectProxy;

public abstract class RealmObject implements RealmModel {

    /** An unmanaged object is valid; a managed one while its row is. */
    public static boolean isValid(RealmModel object) {
        if (object instanceof RealmObjectProxy) {
            ProxyState<?> state = ((RealmObjectProxy) object).realmGet$proxyState();
            return state.getRow$realm() != null && state.getRow$realm().isAttached();
        }
        return true;
    }
}
