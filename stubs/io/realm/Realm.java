/*
 * Stand-in for the part of the Realm database that the generated proxy in src/main/java/io/realm
 * calls (the Realm that generated it is not served, and its native core does not run on a JVM).
 * Tables keep their rows in memory for the life of the process. As in Realm, init(Context) comes
 * before the first instance, and rows change only inside a write transaction.
 */
package io.realm;

import android.content.Context;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm extends BaseRealm {
    private static Realm defaultInstance;
    private static boolean initialised;

    private final Map<Class<?>, Table> tables = new HashMap<>();
    private final Map<Class<?>, ColumnInfo> columnInfos = new HashMap<>();
    private final RealmSchema schema = new RealmSchema();
    /** Each table's rows as they stood when the write transaction began; null outside one. */
    private Map<Table, List<Object[]>> before;

    private Realm() {
        super("default.realm");
    }

    public static synchronized void init(Context context) {
        initialised = true;
    }

    public static synchronized Realm getDefaultInstance() {
        if (!initialised) {
            throw new IllegalStateException("Realm.init(Context) has not been called");
        }
        if (defaultInstance == null) {
            defaultInstance = new Realm();
        }
        return defaultInstance;
    }

    private static Class<?> proxyClass(Class<?> model) {
        try {
            return Class.forName("io.realm." + model.getSimpleName() + "RealmProxy");
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(model.getName() + " is not part of the schema", e);
        }
    }

    /** Opens the table of a model from its proxy's schema the first time the model is used. */
    private synchronized void ensure(Class<?> model) {
        if (tables.containsKey(model)) {
            return;
        }
        try {
            Class<?> proxy = proxyClass(model);
            OsObjectSchemaInfo info = (OsObjectSchemaInfo) proxy.getMethod("getExpectedObjectSchemaInfo").invoke(null);
            tables.put(model, new Table(info, this));
            columnInfos.put(model, (ColumnInfo) proxy.getMethod("createColumnInfo", OsSchemaInfo.class)
                    .invoke(null, new OsSchemaInfo(Collections.singletonList(info))));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized boolean isInTransaction() {
        return before != null;
    }

    public synchronized void beginTransaction() {
        if (before != null) {
            throw new IllegalStateException("The realm is already in a write transaction");
        }
        before = new HashMap<>();
        for (Table table : tables.values()) {
            before.put(table, table.copyRows());
        }
    }

    public synchronized void commitTransaction() {
        checkInTransaction();
        before = null;
    }

    /** Puts every table back as it stood when the transaction began. */
    public synchronized void cancelTransaction() {
        checkInTransaction();
        for (Table table : tables.values()) {
            table.setRows(before.containsKey(table) ? before.get(table) : new ArrayList<Object[]>());
        }
        before = null;
    }

    private void checkInTransaction() {
        if (before == null) {
            throw new IllegalStateException("The realm is not in a write transaction");
        }
    }

    public Table getTable(Class<? extends RealmModel> model) {
        ensure(model);
        return tables.get(model);
    }

    public RealmSchema getSchema() {
        return schema;
    }

    public final class RealmSchema {
        public ColumnInfo getColumnInfo(Class<? extends RealmModel> model) {
            ensure(model);
            return columnInfos.get(model);
        }
    }

    @SuppressWarnings("unchecked")
    private <E extends RealmModel> E proxy(Class<E> model, Row row, boolean acceptDefaultValue, List<String> excludeFields) {
        BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        try {
            context.set(this, row, schema.getColumnInfo(model), acceptDefaultValue, excludeFields);
            Constructor<?> constructor = proxyClass(model).getDeclaredConstructor();
            constructor.setAccessible(true);
            return (E) constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            context.clear();
        }
    }

    /** A new row with its primary key, as a managed object. */
    <E extends RealmModel> E createObjectInternal(Class<E> model, Object primaryKeyValue, boolean acceptDefaultValue, List<String> excludeFields) {
        Table table = getTable(model);
        long row = OsObject.createRowWithPrimaryKey(table, table.getPrimaryKey(), primaryKeyValue);
        return proxy(model, table.getUncheckedRow(row), acceptDefaultValue, excludeFields);
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyToRealm(E object) {
        try {
            return (E) proxyClass(object.getClass()).getMethod("copyOrUpdate", Realm.class, object.getClass(), boolean.class, Map.class)
                    .invoke(null, this, object, false, new HashMap<RealmModel, RealmObjectProxy>());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> model) {
        return new RealmQuery<E>(model);
    }

    public final class RealmQuery<E extends RealmModel> {
        private final Class<E> model;

        RealmQuery(Class<E> model) {
            this.model = model;
        }

        /** Every object of the model, in the order the rows were made. */
        public List<E> findAll() {
            Table table = getTable(model);
            List<E> all = new ArrayList<>();
            for (long row = 0; row < table.size(); row++) {
                all.add(proxy(model, table.getUncheckedRow(row), false, Collections.<String>emptyList()));
            }
            return all;
        }
    }
}
