/*
 * Maps a LocationScheduleData model onto one row of a Realm table with ten required columns: an
 * integer primary key "schedule", eight booleans ("enable" and one per weekday) and an integer
 * "time". Instance accessors read and write the row held in proxyState, using column indexes held
 * in columnInfo; realm$injectObjectContext fills both from the thread-local object context, and
 * the constructor body then marks construction finished. Static methods build the schema, create
 * or update rows from JSON objects or streams, copy or update plain objects into a Realm, insert
 * rows through native table calls, and make detached plain copies. A cache map is passed through
 * the copy, insert and detach paths so that a source object already handled is not written or
 * copied a second time.
 */
package io.realm;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kr.co.zenrarex.privacy.util.cache.location.LocationScheduleData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The proxy subclasses the model so it can stand wherever a LocationScheduleData is expected, but
 * every accessor reads or writes the backing row instead of Java fields.
 */
@SuppressWarnings("all")
public class LocationScheduleDataRealmProxy extends LocationScheduleData
    implements RealmObjectProxy, LocationScheduleDataRealmProxyInterface {

    /**
     * Holds, for each of the ten properties, the index of its column in the table. The indexes are
     * looked up by property name, so they stay correct even if the stored column order differs
     * from the declaration order.
     */
    static final class LocationScheduleDataColumnInfo extends ColumnInfo {
        long scheduleIndex;
        long enableIndex;
        long isMondayIndex;
        long isTuesdayIndex;
        long isWednesdayIndex;
        long isThursdayIndex;
        long isFridayIndex;
        long isSaturdayIndex;
        long isSundayIndex;
        long timeIndex;

        /**
         * super(10) sizes the base info for ten columns. Each addColumnDetails call resolves one
         * property name in the "LocationScheduleData" object schema and returns that column's
         * index.
         */
        LocationScheduleDataColumnInfo(OsSchemaInfo schemaInfo) {
            super(10);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("LocationScheduleData");
            this.scheduleIndex = addColumnDetails("schedule", objectSchemaInfo);
            this.enableIndex = addColumnDetails("enable", objectSchemaInfo);
            this.isMondayIndex = addColumnDetails("isMonday", objectSchemaInfo);
            this.isTuesdayIndex = addColumnDetails("isTuesday", objectSchemaInfo);
            this.isWednesdayIndex = addColumnDetails("isWednesday", objectSchemaInfo);
            this.isThursdayIndex = addColumnDetails("isThursday", objectSchemaInfo);
            this.isFridayIndex = addColumnDetails("isFriday", objectSchemaInfo);
            this.isSaturdayIndex = addColumnDetails("isSaturday", objectSchemaInfo);
            this.isSundayIndex = addColumnDetails("isSunday", objectSchemaInfo);
            this.timeIndex = addColumnDetails("time", objectSchemaInfo);
        }

        /**
         * Both arguments are cast to this class, so passing column info for another model throws
         * ClassCastException. Every index field is copied; a column added to this class must also
         * be added here, or dst keeps its old index for that column.
         */
        @Override
        protected final void copy(ColumnInfo src, ColumnInfo dst) {
            final LocationScheduleDataColumnInfo srcInfo = (LocationScheduleDataColumnInfo) src;
            final LocationScheduleDataColumnInfo dstInfo = (LocationScheduleDataColumnInfo) dst;
            dstInfo.scheduleIndex = srcInfo.scheduleIndex;
            dstInfo.enableIndex = srcInfo.enableIndex;
            dstInfo.isMondayIndex = srcInfo.isMondayIndex;
            dstInfo.isTuesdayIndex = srcInfo.isTuesdayIndex;
            dstInfo.isWednesdayIndex = srcInfo.isWednesdayIndex;
            dstInfo.isThursdayIndex = srcInfo.isThursdayIndex;
            dstInfo.isFridayIndex = srcInfo.isFridayIndex;
            dstInfo.isSaturdayIndex = srcInfo.isSaturdayIndex;
            dstInfo.isSundayIndex = srcInfo.isSundayIndex;
            dstInfo.timeIndex = srcInfo.timeIndex;
        }
    }

    /**
     * Built once at class load and shared by every caller of getExpectedObjectSchemaInfo. Static
     * initializers run in text order, so this runs before the FIELD_NAMES block; buildSchemaInfo
     * does not read FIELD_NAMES, so that order does not matter.
     */
    private static final OsObjectSchemaInfo schemaInfo = buildSchemaInfo();
    /**
     * Set only by realm$injectObjectContext and read by every accessor to find the column to use.
     */
    private LocationScheduleDataColumnInfo columnInfo;
    /**
     * Null until realm$injectObjectContext runs; afterwards holds the Realm, the row, the
     * accept-default-value flag and the excluded-field list for this object.
     */
    private ProxyState<LocationScheduleData> proxyState;
    /**
     * Lists the property names in the same order as buildSchemaInfo and the column info
     * constructor.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>(10);
        fieldNames.add("schedule");
        fieldNames.add("enable");
        fieldNames.add("isMonday");
        fieldNames.add("isTuesday");
        fieldNames.add("isWednesday");
        fieldNames.add("isThursday");
        fieldNames.add("isFriday");
        fieldNames.add("isSaturday");
        fieldNames.add("isSunday");
        fieldNames.add("time");
        // Wrapped as unmodifiable, so a caller of getFieldNames that calls add or remove gets
        // UnsupportedOperationException instead of changing the shared list.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * The body dereferences proxyState, so before it runs realm$injectObjectContext must already
     * have filled proxyState from the thread-local context; this is why
     * createOrUpdateUsingJsonObject and copyOrUpdate set that context before calling new and clear
     * it afterwards. Once construction is finished, the setters stop taking their
     * under-construction branch.
     */
    LocationScheduleDataRealmProxy() {
        proxyState.setConstructionFinished();
    }

    /**
     * Copies the current thread's object context into this proxy.
     */
    @Override
    @SuppressWarnings("cast")
    public void realm$injectObjectContext() {
        // A second call returns here, so a row that is already bound is never replaced by whatever
        // context the thread holds later.
        if (this.proxyState != null) {
            return;
        }
        // The context is thread-local, so it must be set on the same thread that creates the
        // proxy. The cast below expects column info of this class.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (LocationScheduleDataColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<LocationScheduleData>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // This flag decides whether setters called during construction write their values or drop
        // them; copy and the JSON paths set it to false for rows they wrap or create.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Checks that the Realm can still be used, then reads the key column as a long and narrows it
     * to int. A stored value outside int range wraps: 2147483648 reads back as -2147483648. The
     * result is boxed from a primitive, so it is never null.
     */
    @SuppressWarnings("cast")
    public Integer realmGet$schedule() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.scheduleIndex);
    }

    /**
     * The primary key is fixed when the row is created, so this setter never writes.
     */
    public void realmSet$schedule(Integer value) {
        // During construction the row already carries its key, and any value assigned here, such
        // as a field initializer in the model, is dropped without error.
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key field.
            return;
        } else {
            // After construction the Realm is still checked first, so a closed or unusable Realm
            // reports that failure before the RealmException below.
            proxyState.getRealm$realm().checkIfValid();
            throw new RealmException("Primary key field 'schedule' cannot be changed after object was created.");
        }
    }

    /**
     * Reads the boolean column directly. The primitive result is boxed, so this getter never
     * returns null even though its type is Boolean.
     */
    @SuppressWarnings("cast")
    public Boolean realmGet$enable() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.enableIndex);
    }

    /**
     * Has two branches. While the proxy is under construction it either drops the value or records
     * it as a default. After construction it writes straight to the row. Both branches reject null
     * because the column is required.
     */
    public void realmSet$enable(Boolean value) {
        if (proxyState.isUnderConstruction()) {
            // When the context was set with acceptDefaultValue false, values assigned during
            // construction are dropped silently, so the row keeps what it was created with.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'enable' to null.");
            }
            // Writes through the table by row index instead of through the row accessor; the
            // trailing true flags this write as a default value, while the native writes in insert
            // and insertOrUpdate pass false.
            row.getTable().setBoolean(columnInfo.enableIndex, row.getIndex(), value, true);
        } else {
            // Outside construction the Realm must still be usable before the null check and write.
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'enable' to null.");
            }
            proxyState.getRow$realm().setBoolean(columnInfo.enableIndex, value);
        }
    }

    /**
     * Same direct boolean read as realmGet$enable, for the Monday column; never returns null.
     */
    @SuppressWarnings("cast")
    public Boolean realmGet$isMonday() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.isMondayIndex);
    }

    /**
     * Same construction and null rules as realmSet$enable, applied to the Monday column.
     */
    public void realmSet$isMonday(Boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'isMonday' to null.");
            }
            // Default-value write during construction, used only when the context accepts
            // defaults.
            row.getTable().setBoolean(columnInfo.isMondayIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'isMonday' to null.");
            }
            proxyState.getRow$realm().setBoolean(columnInfo.isMondayIndex, value);
        }
    }

    /**
     * Reads the Tuesday column after checking that the Realm is usable.
     */
    @SuppressWarnings("cast")
    public Boolean realmGet$isTuesday() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.isTuesdayIndex);
    }

    /**
     * Drops the value during construction unless defaults are accepted; a null value throws in
     * both branches.
     */
    public void realmSet$isTuesday(Boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'isTuesday' to null.");
            }
            row.getTable().setBoolean(columnInfo.isTuesdayIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'isTuesday' to null.");
            }
            proxyState.getRow$realm().setBoolean(columnInfo.isTuesdayIndex, value);
        }
    }

    /**
     * Reads the Wednesday column; the boxed primitive is never null.
     */
    @SuppressWarnings("cast")
    public Boolean realmGet$isWednesday() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.isWednesdayIndex);
    }

    /**
     * Follows the realmSet$enable pattern for the Wednesday column.
     */
    public void realmSet$isWednesday(Boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'isWednesday' to null.");
            }
            row.getTable().setBoolean(columnInfo.isWednesdayIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'isWednesday' to null.");
            }
            proxyState.getRow$realm().setBoolean(columnInfo.isWednesdayIndex, value);
        }
    }

    /**
     * Reads the Thursday column after the validity check.
     */
    @SuppressWarnings("cast")
    public Boolean realmGet$isThursday() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.isThursdayIndex);
    }

    /**
     * Follows the realmSet$enable pattern for the Thursday column.
     */
    public void realmSet$isThursday(Boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'isThursday' to null.");
            }
            row.getTable().setBoolean(columnInfo.isThursdayIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'isThursday' to null.");
            }
            proxyState.getRow$realm().setBoolean(columnInfo.isThursdayIndex, value);
        }
    }

    /**
     * Reads the Friday column after the validity check.
     */
    @SuppressWarnings("cast")
    public Boolean realmGet$isFriday() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.isFridayIndex);
    }

    /**
     * Follows the realmSet$enable pattern for the Friday column.
     */
    public void realmSet$isFriday(Boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'isFriday' to null.");
            }
            row.getTable().setBoolean(columnInfo.isFridayIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'isFriday' to null.");
            }
            proxyState.getRow$realm().setBoolean(columnInfo.isFridayIndex, value);
        }
    }

    /**
     * Reads the Saturday column after the validity check.
     */
    @SuppressWarnings("cast")
    public Boolean realmGet$isSaturday() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.isSaturdayIndex);
    }

    /**
     * Follows the realmSet$enable pattern for the Saturday column.
     */
    public void realmSet$isSaturday(Boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'isSaturday' to null.");
            }
            row.getTable().setBoolean(columnInfo.isSaturdayIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'isSaturday' to null.");
            }
            proxyState.getRow$realm().setBoolean(columnInfo.isSaturdayIndex, value);
        }
    }

    /**
     * Reads the Sunday column after the validity check.
     */
    @SuppressWarnings("cast")
    public Boolean realmGet$isSunday() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.isSundayIndex);
    }

    /**
     * Follows the realmSet$enable pattern for the Sunday column.
     */
    public void realmSet$isSunday(Boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'isSunday' to null.");
            }
            row.getTable().setBoolean(columnInfo.isSundayIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'isSunday' to null.");
            }
            proxyState.getRow$realm().setBoolean(columnInfo.isSundayIndex, value);
        }
    }

    /**
     * Reads the integer column as a long and narrows it to int, so values written outside int
     * range through other paths wrap, as in realmGet$schedule.
     */
    @SuppressWarnings("cast")
    public Integer realmGet$time() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.timeIndex);
    }

    /**
     * Same two-branch structure as the boolean setters, but it writes a long column. The Integer
     * is unboxed and widened, so 90 is stored as 90L.
     */
    public void realmSet$time(Integer value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'time' to null.");
            }
            // Construction-time default write, done only when defaults are accepted.
            row.getTable().setLong(columnInfo.timeIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'time' to null.");
            }
            // Outside construction the value goes straight into the row's long column.
            proxyState.getRow$realm().setLong(columnInfo.timeIndex, value);
        }
    }

    /**
     * Builder arguments are the class name, the count of persisted properties (10) and the count
     * of computed properties (0). Each addPersistedProperty call passes name, type, then the
     * primary-key, indexed and required flags.
     */
    private static OsObjectSchemaInfo buildSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("LocationScheduleData", 10, 0);
        // The key column is primary, indexed and required; every other column below is only
        // required, so no stored value may be null.
        builder.addPersistedProperty("schedule", RealmFieldType.INTEGER, true, true, true);
        builder.addPersistedProperty("enable", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("isMonday", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("isTuesday", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("isWednesday", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("isThursday", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("isFriday", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("isSaturday", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("isSunday", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("time", RealmFieldType.INTEGER, false, false, true);
        return builder.build();
    }

    /**
     * Returns the shared instance built at class load, not a fresh copy.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return schemaInfo;
    }

    /**
     * Returns the unmodifiable list built in the static block.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * The given schema must contain a "LocationScheduleData" object schema, because the
     * constructor resolves every column name against it.
     */
    public static LocationScheduleDataColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new LocationScheduleDataColumnInfo(schemaInfo);
    }

    /**
     * Must match the name used in buildSchemaInfo and in the column info constructor, since all
     * three name the same table.
     */
    public static String getSimpleClassName() {
        return "LocationScheduleData";
    }

    /**
     * Finds the row by "schedule" when update is true, otherwise creates a new row with that key.
     * It then applies only the properties present in the JSON through the proxy setters. By then
     * construction is finished, so every setter writes straight to the row.
     */
    @SuppressWarnings("cast")
    public static LocationScheduleData createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // No property is excluded when a new object is created.
        final List<String> excludeFields = Collections.<String> emptyList();
        LocationScheduleData obj = null;
        if (update) {
            Table table = realm.getTable(LocationScheduleData.class);
            LocationScheduleDataColumnInfo columnInfo = (LocationScheduleDataColumnInfo) realm.getSchema().getColumnInfo(LocationScheduleData.class);
            long pkColumnIndex = columnInfo.scheduleIndex;
            long rowIndex = Table.NO_MATCH;
            // JSONObject.isNull also returns true when the key is absent, so a missing key skips
            // the lookup and is rejected further down.
            if (!json.isNull("schedule")) {
                // findFirstLong returns Table.NO_MATCH when no row holds this key, which leaves
                // obj null and sends control to the creation branch.
                rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("schedule"));
            }
            if (rowIndex != Table.NO_MATCH) {
                // The context is filled with acceptDefaultValue false before new, so the proxy
                // constructor binds to the found row; the finally block clears it even if
                // construction throws, so no stale context stays on this thread.
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(LocationScheduleData.class), false, Collections.<String> emptyList());
                    obj = new io.realm.LocationScheduleDataRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        // Reached when update is false or when no row matched the key.
        if (obj == null) {
            // A JSON object without "schedule" fails here, before any row is created.
            if (!json.has("schedule")) {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'schedule'.");
            }
            if (json.isNull("schedule")) {
                // A key present with JSON null passes a null key to createObjectInternal.
                obj = (io.realm.LocationScheduleDataRealmProxy) realm.createObjectInternal(LocationScheduleData.class, null, true, excludeFields);
            } else {
                // The key for creation is read with getInt, while the lookup above used getLong.
                obj = (io.realm.LocationScheduleDataRealmProxy) realm.createObjectInternal(LocationScheduleData.class, json.getInt("schedule"), true, excludeFields);
            }
        }

        // A property absent from the JSON leaves its column unchanged on update, or as
        // createObjectInternal left it on create. A property present with JSON null calls the
        // setter with null, which throws IllegalArgumentException: for example
        // {"schedule":3,"enable":null} fails on this property after the row for key 3 was found or
        // created.
        if (json.has("enable")) {
            if (json.isNull("enable")) {
                ((LocationScheduleDataRealmProxyInterface) obj).realmSet$enable(null);
            } else {
                ((LocationScheduleDataRealmProxyInterface) obj).realmSet$enable((boolean) json.getBoolean("enable"));
            }
        }
        // Same present, null or value handling as "enable", for "isMonday".
        if (json.has("isMonday")) {
            if (json.isNull("isMonday")) {
                ((LocationScheduleDataRealmProxyInterface) obj).realmSet$isMonday(null);
            } else {
                ((LocationScheduleDataRealmProxyInterface) obj).realmSet$isMonday((boolean) json.getBoolean("isMonday"));
            }
        }
        // Same handling for "isTuesday".
        if (json.has("isTuesday")) {
            if (json.isNull("isTuesday")) {
                ((LocationScheduleDataRealmProxyInterface) obj).realmSet$isTuesday(null);
            } else {
                ((LocationScheduleDataRealmProxyInterface) obj).realmSet$isTuesday((boolean) json.getBoolean("isTuesday"));
            }
        }
        // Same handling for "isWednesday".
        if (json.has("isWednesday")) {
            if (json.isNull("isWednesday")) {
                ((LocationScheduleDataRealmProxyInterface) obj).realmSet$isWednesday(null);
            } else {
                ((LocationScheduleDataRealmProxyInterface) obj).realmSet$isWednesday((boolean) json.getBoolean("isWednesday"));
            }
        }
        // Same handling for "isThursday".
        if (json.has("isThursday")) {
            if (json.isNull("isThursday")) {
                ((LocationScheduleDataRealmProxyInterface) obj).realmSet$isThursday(null);
            } else {
                ((LocationScheduleDataRealmProxyInterface) obj).realmSet$isThursday((boolean) json.getBoolean("isThursday"));
            }
        }
        // Same handling for "isFriday".
        if (json.has("isFriday")) {
            if (json.isNull("isFriday")) {
                ((LocationScheduleDataRealmProxyInterface) obj).realmSet$isFriday(null);
            } else {
                ((LocationScheduleDataRealmProxyInterface) obj).realmSet$isFriday((boolean) json.getBoolean("isFriday"));
            }
        }
        // Same handling for "isSaturday".
        if (json.has("isSaturday")) {
            if (json.isNull("isSaturday")) {
                ((LocationScheduleDataRealmProxyInterface) obj).realmSet$isSaturday(null);
            } else {
                ((LocationScheduleDataRealmProxyInterface) obj).realmSet$isSaturday((boolean) json.getBoolean("isSaturday"));
            }
        }
        // Same handling for "isSunday".
        if (json.has("isSunday")) {
            if (json.isNull("isSunday")) {
                ((LocationScheduleDataRealmProxyInterface) obj).realmSet$isSunday(null);
            } else {
                ((LocationScheduleDataRealmProxyInterface) obj).realmSet$isSunday((boolean) json.getBoolean("isSunday"));
            }
        }
        // "time" is read with getInt and then stored through the long setter; a JSON null throws
        // like the boolean properties.
        if (json.has("time")) {
            if (json.isNull("time")) {
                ((LocationScheduleDataRealmProxyInterface) obj).realmSet$time(null);
            } else {
                ((LocationScheduleDataRealmProxyInterface) obj).realmSet$time((int) json.getInt("time"));
            }
        }
        // Returns the proxy bound to the found or created row, not a plain object.
        return obj;
    }

    /**
     * Reads one JSON object from the stream into a plain LocationScheduleData, then hands it to
     * copyToRealm. No row is touched until the whole object has been read and its key confirmed.
     */
    @SuppressWarnings("cast")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static LocationScheduleData createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // A plain model instance, not a proxy, so the setters called below are the model's own.
        final LocationScheduleData obj = new LocationScheduleData();
        final LocationScheduleDataRealmProxyInterface objProxy = (LocationScheduleDataRealmProxyInterface) obj;
        // The reader must be positioned at the start of an object; the loop then consumes one name
        // and one value per turn until the object ends.
        reader.beginObject();
        // Records whether the "schedule" name appeared at all; a JSON null for it still counts as
        // present.
        boolean jsonHasPrimaryKey = false;
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("schedule")) {
                if (reader.peek() != JsonToken.NULL) {
                    // nextInt throws NumberFormatException for a number that does not fit in an
                    // int.
                    objProxy.realmSet$schedule((int) reader.nextInt());
                } else {
                    // A null token must be consumed with skipValue; otherwise the next nextName
                    // call would find a value where a name is expected.
                    reader.skipValue();
                    objProxy.realmSet$schedule(null);
                }
                // Set in both branches, so only a missing name, not a null value, triggers the
                // exception after the loop.
                jsonHasPrimaryKey = true;
            } else if (name.equals("enable")) {
                if (reader.peek() != JsonToken.NULL) {
                    // Consumes a JSON boolean; any other token type makes nextBoolean throw.
                    objProxy.realmSet$enable((boolean) reader.nextBoolean());
                } else {
                    reader.skipValue();
                    // The null goes to the plain object's setter and is checked only later, when
                    // the object is copied into the Realm.
                    objProxy.realmSet$enable(null);
                }
            } else if (name.equals("isMonday")) {
                if (reader.peek() != JsonToken.NULL) {
                    // Reads the Monday flag; JSON null is consumed and stored as null on the plain
                    // object.
                    objProxy.realmSet$isMonday((boolean) reader.nextBoolean());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$isMonday(null);
                }
            } else if (name.equals("isTuesday")) {
                if (reader.peek() != JsonToken.NULL) {
                    // Reads the Tuesday flag with the same null handling.
                    objProxy.realmSet$isTuesday((boolean) reader.nextBoolean());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$isTuesday(null);
                }
            } else if (name.equals("isWednesday")) {
                if (reader.peek() != JsonToken.NULL) {
                    // Reads the Wednesday flag with the same null handling.
                    objProxy.realmSet$isWednesday((boolean) reader.nextBoolean());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$isWednesday(null);
                }
            } else if (name.equals("isThursday")) {
                if (reader.peek() != JsonToken.NULL) {
                    // Reads the Thursday flag with the same null handling.
                    objProxy.realmSet$isThursday((boolean) reader.nextBoolean());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$isThursday(null);
                }
            } else if (name.equals("isFriday")) {
                if (reader.peek() != JsonToken.NULL) {
                    // Reads the Friday flag with the same null handling.
                    objProxy.realmSet$isFriday((boolean) reader.nextBoolean());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$isFriday(null);
                }
            } else if (name.equals("isSaturday")) {
                if (reader.peek() != JsonToken.NULL) {
                    // Reads the Saturday flag with the same null handling.
                    objProxy.realmSet$isSaturday((boolean) reader.nextBoolean());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$isSaturday(null);
                }
            } else if (name.equals("isSunday")) {
                if (reader.peek() != JsonToken.NULL) {
                    // Reads the Sunday flag with the same null handling.
                    objProxy.realmSet$isSunday((boolean) reader.nextBoolean());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$isSunday(null);
                }
            } else if (name.equals("time")) {
                if (reader.peek() != JsonToken.NULL) {
                    // Reads time as an int; out-of-range numbers throw as for "schedule".
                    objProxy.realmSet$time((int) reader.nextInt());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$time(null);
                }
            } else {
                // Unknown names are skipped along with their whole value, including nested objects
                // and arrays, so extra fields do not stop parsing.
                reader.skipValue();
            }
        }
        // Consumes the closing brace so the reader is left after this object for the caller.
        reader.endObject();
        // The key check comes after the full object has been read, so even a stream with no key is
        // consumed to its end before this throws.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'schedule'.");
        }
        // Returns the object copyToRealm produces, not the plain instance built above.
        return realm.copyToRealm(obj);
    }

    /**
     * Returns an object bound to this Realm for the given source. A source that is already a proxy
     * of the same file comes back as is. Otherwise the cache is consulted, then, when update is
     * true, an existing row with the same key is overwritten; if there is none, a new row is
     * created by copy.
     */
    public static LocationScheduleData copyOrUpdate(Realm realm, LocationScheduleData object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy cachedRealmObject = (RealmObjectProxy) object;
            // Only proxies already bound to a Realm are checked here; plain objects and unbound
            // proxies go on to the cache and copy steps.
            if (cachedRealmObject.realmGet$proxyState().getRealm$realm() != null) {
                BaseRealm otherRealm = ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm();
                // Objects from a Realm on another thread are refused instead of being read across
                // threads.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                // Same thread and same file means the object already lives here, so it is returned
                // without copying. Same thread but a different file falls through and is copied.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // A source already copied during this operation returns its earlier result, so the same
        // source never produces two rows.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (LocationScheduleData) cachedRealmObject;
        } else {
            LocationScheduleData realmObject = null;
            boolean canUpdate = update;
            if (canUpdate) {
                Table table = realm.getTable(LocationScheduleData.class);
                LocationScheduleDataColumnInfo columnInfo = (LocationScheduleDataColumnInfo) realm.getSchema().getColumnInfo(LocationScheduleData.class);
                long pkColumnIndex = columnInfo.scheduleIndex;
                // Looks the row up by the source's key. intValue requires a non-null key, so with
                // update true a null schedule throws NullPointerException here.
                long rowIndex = table.findFirstLong(pkColumnIndex, ((LocationScheduleDataRealmProxyInterface) object).realmGet$schedule().intValue());
                if (rowIndex != Table.NO_MATCH) {
                    try {
                        // The context is set with acceptDefaultValue false and cleared in finally,
                        // as in createOrUpdateUsingJsonObject.
                        objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(LocationScheduleData.class), false, Collections.<String> emptyList());
                        realmObject = new io.realm.LocationScheduleDataRealmProxy();
                        // The wrapped row goes into the cache before update writes the fields, so
                        // a later request for the same source reuses it.
                        cache.put(object, (RealmObjectProxy) realmObject);
                    } finally {
                        objectContext.clear();
                    }
                } else {
                    // No row holds this key, so the update path is abandoned and copy creates the
                    // row instead.
                    canUpdate = false;
                }
            }

            if (canUpdate) {
                return update(realm, realmObject, object, cache);
            } else {
                return copy(realm, object, update, cache);
            }
        }
    }

    /**
     * Creates a new row carrying the source's key, then copies the nine other fields through the
     * proxy setters. A source already in the cache returns its earlier copy.
     */
    public static LocationScheduleData copy(Realm realm, LocationScheduleData newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (LocationScheduleData) cachedRealmObject;
        } else {
            // rejecting default values to avoid creating unexpected objects from RealmModel/RealmList fields.
            LocationScheduleData realmObject = realm.createObjectInternal(LocationScheduleData.class, ((LocationScheduleDataRealmProxyInterface) newObject).realmGet$schedule(), false, Collections.<String>emptyList());
            // Registered before the fields are copied, so a repeat visit of the same source during
            // this operation returns this row instead of creating a second one with the same key.
            cache.put(newObject, (RealmObjectProxy) realmObject);

            // The source may be a plain object or a proxy; either way it is read through the
            // shared interface.
            LocationScheduleDataRealmProxyInterface realmObjectSource = (LocationScheduleDataRealmProxyInterface) newObject;
            LocationScheduleDataRealmProxyInterface realmObjectCopy = (LocationScheduleDataRealmProxyInterface) realmObject;

            // The new proxy has finished construction, so each setter writes directly and throws
            // IllegalArgumentException if the source holds null: a plain source with enable left
            // null fails here after the row has been created.
            realmObjectCopy.realmSet$enable(realmObjectSource.realmGet$enable());
            realmObjectCopy.realmSet$isMonday(realmObjectSource.realmGet$isMonday());
            realmObjectCopy.realmSet$isTuesday(realmObjectSource.realmGet$isTuesday());
            realmObjectCopy.realmSet$isWednesday(realmObjectSource.realmGet$isWednesday());
            realmObjectCopy.realmSet$isThursday(realmObjectSource.realmGet$isThursday());
            realmObjectCopy.realmSet$isFriday(realmObjectSource.realmGet$isFriday());
            realmObjectCopy.realmSet$isSaturday(realmObjectSource.realmGet$isSaturday());
            realmObjectCopy.realmSet$isSunday(realmObjectSource.realmGet$isSunday());
            realmObjectCopy.realmSet$time(realmObjectSource.realmGet$time());
            return realmObject;
        }
    }

    /**
     * Inserts one object by native calls without building a proxy and returns the row index. A
     * proxy already bound to this file returns its own row index. An existing row with the same
     * key makes the insert throw instead of overwriting it.
     */
    public static long insert(Realm realm, LocationScheduleData object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        // The native pointer lets the column writes below go straight to the table without row
        // objects.
        Table table = realm.getTable(LocationScheduleData.class);
        long tableNativePtr = table.getNativePtr();
        LocationScheduleDataColumnInfo columnInfo = (LocationScheduleDataColumnInfo) realm.getSchema().getColumnInfo(LocationScheduleData.class);
        long pkColumnIndex = columnInfo.scheduleIndex;
        long rowIndex = Table.NO_MATCH;
        // Read as Object so that a null key skips the lookup and leaves rowIndex at NO_MATCH.
        Object primaryKeyValue = ((LocationScheduleDataRealmProxyInterface) object).realmGet$schedule();
        if (primaryKeyValue != null) {
            // The boxed Integer is unboxed and widened to long for the native lookup.
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((LocationScheduleDataRealmProxyInterface) object).realmGet$schedule());
        }
        if (rowIndex == Table.NO_MATCH) {
            // Creates the row with its key set in the same step; a null key reaches this call
            // unchanged.
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((LocationScheduleDataRealmProxyInterface) object).realmGet$schedule());
        } else {
            // Inserting two separate objects both keyed 5 creates the row for the first and throws
            // here for the second.
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // The source is mapped to its row before the columns are written.
        cache.put(object, rowIndex);
        Boolean realmGet$enable = ((LocationScheduleDataRealmProxyInterface)object).realmGet$enable();
        // Unlike the setters, a null field is skipped instead of rejected, so the column keeps
        // whatever value the new row was created with.
        if (realmGet$enable != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.enableIndex, rowIndex, realmGet$enable, false);
        }
        Boolean realmGet$isMonday = ((LocationScheduleDataRealmProxyInterface)object).realmGet$isMonday();
        // Writes the Monday flag when present; the trailing false marks the write as not a
        // default.
        if (realmGet$isMonday != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.isMondayIndex, rowIndex, realmGet$isMonday, false);
        }
        Boolean realmGet$isTuesday = ((LocationScheduleDataRealmProxyInterface)object).realmGet$isTuesday();
        // Writes the Tuesday flag only when it is not null.
        if (realmGet$isTuesday != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.isTuesdayIndex, rowIndex, realmGet$isTuesday, false);
        }
        Boolean realmGet$isWednesday = ((LocationScheduleDataRealmProxyInterface)object).realmGet$isWednesday();
        // Writes the Wednesday flag only when it is not null.
        if (realmGet$isWednesday != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.isWednesdayIndex, rowIndex, realmGet$isWednesday, false);
        }
        Boolean realmGet$isThursday = ((LocationScheduleDataRealmProxyInterface)object).realmGet$isThursday();
        // Writes the Thursday flag only when it is not null.
        if (realmGet$isThursday != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.isThursdayIndex, rowIndex, realmGet$isThursday, false);
        }
        Boolean realmGet$isFriday = ((LocationScheduleDataRealmProxyInterface)object).realmGet$isFriday();
        // Writes the Friday flag only when it is not null.
        if (realmGet$isFriday != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.isFridayIndex, rowIndex, realmGet$isFriday, false);
        }
        Boolean realmGet$isSaturday = ((LocationScheduleDataRealmProxyInterface)object).realmGet$isSaturday();
        // Writes the Saturday flag only when it is not null.
        if (realmGet$isSaturday != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.isSaturdayIndex, rowIndex, realmGet$isSaturday, false);
        }
        Boolean realmGet$isSunday = ((LocationScheduleDataRealmProxyInterface)object).realmGet$isSunday();
        // Writes the Sunday flag only when it is not null.
        if (realmGet$isSunday != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.isSundayIndex, rowIndex, realmGet$isSunday, false);
        }
        // Held as Number so longValue can widen it for the native long write; 45 becomes 45L.
        Number realmGet$time = ((LocationScheduleDataRealmProxyInterface)object).realmGet$time();
        if (realmGet$time != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.timeIndex, rowIndex, realmGet$time.longValue(), false);
        }
        return rowIndex;
    }

    /**
     * Batch form of insert. The table, pointer and column info are resolved once for all objects,
     * then each object goes through the same per-object steps. Every element must be a
     * LocationScheduleData, or the cast throws ClassCastException.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(LocationScheduleData.class);
        long tableNativePtr = table.getNativePtr();
        LocationScheduleDataColumnInfo columnInfo = (LocationScheduleDataColumnInfo) realm.getSchema().getColumnInfo(LocationScheduleData.class);
        long pkColumnIndex = columnInfo.scheduleIndex;
        LocationScheduleData object = null;
        while (objects.hasNext()) {
            object = (LocationScheduleData) objects.next();
            // An object already in the cache, such as the same instance listed twice, is skipped,
            // so it is inserted once and does not trip the duplicate-key check.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    // A proxy of this file is only recorded with its existing row index; continue
                    // moves to the next object without writing any column.
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = Table.NO_MATCH;
                Object primaryKeyValue = ((LocationScheduleDataRealmProxyInterface) object).realmGet$schedule();
                // A null key skips the lookup, as in the single-object insert.
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((LocationScheduleDataRealmProxyInterface) object).realmGet$schedule());
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((LocationScheduleDataRealmProxyInterface) object).realmGet$schedule());
                } else {
                    // A second distinct object with an existing key throws here; rows written for
                    // earlier objects in this call are not undone by this method.
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                // The mapping is recorded before the columns are written, as in the single-object
                // form.
                cache.put(object, rowIndex);
                Boolean realmGet$enable = ((LocationScheduleDataRealmProxyInterface)object).realmGet$enable();
                // Null fields are skipped, leaving the new row's values for those columns.
                if (realmGet$enable != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.enableIndex, rowIndex, realmGet$enable, false);
                }
                Boolean realmGet$isMonday = ((LocationScheduleDataRealmProxyInterface)object).realmGet$isMonday();
                // Monday flag, written only when not null.
                if (realmGet$isMonday != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.isMondayIndex, rowIndex, realmGet$isMonday, false);
                }
                Boolean realmGet$isTuesday = ((LocationScheduleDataRealmProxyInterface)object).realmGet$isTuesday();
                // Tuesday flag, written only when not null.
                if (realmGet$isTuesday != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.isTuesdayIndex, rowIndex, realmGet$isTuesday, false);
                }
                Boolean realmGet$isWednesday = ((LocationScheduleDataRealmProxyInterface)object).realmGet$isWednesday();
                // Wednesday flag, written only when not null.
                if (realmGet$isWednesday != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.isWednesdayIndex, rowIndex, realmGet$isWednesday, false);
                }
                Boolean realmGet$isThursday = ((LocationScheduleDataRealmProxyInterface)object).realmGet$isThursday();
                // Thursday flag, written only when not null.
                if (realmGet$isThursday != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.isThursdayIndex, rowIndex, realmGet$isThursday, false);
                }
                Boolean realmGet$isFriday = ((LocationScheduleDataRealmProxyInterface)object).realmGet$isFriday();
                // Friday flag, written only when not null.
                if (realmGet$isFriday != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.isFridayIndex, rowIndex, realmGet$isFriday, false);
                }
                Boolean realmGet$isSaturday = ((LocationScheduleDataRealmProxyInterface)object).realmGet$isSaturday();
                // Saturday flag, written only when not null.
                if (realmGet$isSaturday != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.isSaturdayIndex, rowIndex, realmGet$isSaturday, false);
                }
                Boolean realmGet$isSunday = ((LocationScheduleDataRealmProxyInterface)object).realmGet$isSunday();
                // Sunday flag, written only when not null.
                if (realmGet$isSunday != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.isSundayIndex, rowIndex, realmGet$isSunday, false);
                }
                Number realmGet$time = ((LocationScheduleDataRealmProxyInterface)object).realmGet$time();
                // time is widened to long before the native write.
                if (realmGet$time != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.timeIndex, rowIndex, realmGet$time.longValue(), false);
                }
            }
        }
    }

    /**
     * Like insert, but a row that already holds the key is reused and overwritten instead of
     * raising a duplicate error. Every non-key column is written, and a null field writes null
     * instead of being skipped. For example, with a stored row keyed 2 with time 900, an object
     * keyed 2 with time 60 returns that same row index and sets time to 60.
     */
    public static long insertOrUpdate(Realm realm, LocationScheduleData object, Map<RealmModel,Long> cache) {
        // A proxy already bound to this file returns its row index unchanged and nothing is
        // written.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(LocationScheduleData.class);
        long tableNativePtr = table.getNativePtr();
        LocationScheduleDataColumnInfo columnInfo = (LocationScheduleDataColumnInfo) realm.getSchema().getColumnInfo(LocationScheduleData.class);
        long pkColumnIndex = columnInfo.scheduleIndex;
        long rowIndex = Table.NO_MATCH;
        Object primaryKeyValue = ((LocationScheduleDataRealmProxyInterface) object).realmGet$schedule();
        // A null key skips the lookup and leads to creating a row with a null key.
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((LocationScheduleDataRealmProxyInterface) object).realmGet$schedule());
        }
        // Only a missing row creates one; a found row is kept and overwritten below.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((LocationScheduleDataRealmProxyInterface) object).realmGet$schedule());
        }
        // Mapped before the column writes, as in insert.
        cache.put(object, rowIndex);
        Boolean realmGet$enable = ((LocationScheduleDataRealmProxyInterface)object).realmGet$enable();
        if (realmGet$enable != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.enableIndex, rowIndex, realmGet$enable, false);
        } else {
            // A null source field writes null to the column instead of keeping the stored value.
            Table.nativeSetNull(tableNativePtr, columnInfo.enableIndex, rowIndex, false);
        }
        Boolean realmGet$isMonday = ((LocationScheduleDataRealmProxyInterface)object).realmGet$isMonday();
        if (realmGet$isMonday != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.isMondayIndex, rowIndex, realmGet$isMonday, false);
        } else {
            // Monday column: the value or null is written, never skipped.
            Table.nativeSetNull(tableNativePtr, columnInfo.isMondayIndex, rowIndex, false);
        }
        Boolean realmGet$isTuesday = ((LocationScheduleDataRealmProxyInterface)object).realmGet$isTuesday();
        if (realmGet$isTuesday != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.isTuesdayIndex, rowIndex, realmGet$isTuesday, false);
        } else {
            // Tuesday column: the value or null is written, never skipped.
            Table.nativeSetNull(tableNativePtr, columnInfo.isTuesdayIndex, rowIndex, false);
        }
        Boolean realmGet$isWednesday = ((LocationScheduleDataRealmProxyInterface)object).realmGet$isWednesday();
        if (realmGet$isWednesday != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.isWednesdayIndex, rowIndex, realmGet$isWednesday, false);
        } else {
            // Wednesday column: the value or null is written, never skipped.
            Table.nativeSetNull(tableNativePtr, columnInfo.isWednesdayIndex, rowIndex, false);
        }
        Boolean realmGet$isThursday = ((LocationScheduleDataRealmProxyInterface)object).realmGet$isThursday();
        if (realmGet$isThursday != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.isThursdayIndex, rowIndex, realmGet$isThursday, false);
        } else {
            // Thursday column: the value or null is written, never skipped.
            Table.nativeSetNull(tableNativePtr, columnInfo.isThursdayIndex, rowIndex, false);
        }
        Boolean realmGet$isFriday = ((LocationScheduleDataRealmProxyInterface)object).realmGet$isFriday();
        if (realmGet$isFriday != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.isFridayIndex, rowIndex, realmGet$isFriday, false);
        } else {
            // Friday column: the value or null is written, never skipped.
            Table.nativeSetNull(tableNativePtr, columnInfo.isFridayIndex, rowIndex, false);
        }
        Boolean realmGet$isSaturday = ((LocationScheduleDataRealmProxyInterface)object).realmGet$isSaturday();
        if (realmGet$isSaturday != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.isSaturdayIndex, rowIndex, realmGet$isSaturday, false);
        } else {
            // Saturday column: the value or null is written, never skipped.
            Table.nativeSetNull(tableNativePtr, columnInfo.isSaturdayIndex, rowIndex, false);
        }
        Boolean realmGet$isSunday = ((LocationScheduleDataRealmProxyInterface)object).realmGet$isSunday();
        if (realmGet$isSunday != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.isSundayIndex, rowIndex, realmGet$isSunday, false);
        } else {
            // Sunday column: the value or null is written, never skipped.
            Table.nativeSetNull(tableNativePtr, columnInfo.isSundayIndex, rowIndex, false);
        }
        Number realmGet$time = ((LocationScheduleDataRealmProxyInterface)object).realmGet$time();
        if (realmGet$time != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.timeIndex, rowIndex, realmGet$time.longValue(), false);
        } else {
            // time is nulled when the source holds null; otherwise the widened long is written.
            Table.nativeSetNull(tableNativePtr, columnInfo.timeIndex, rowIndex, false);
        }
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate, with table and column info resolved once and each object
     * handled as in the single-object form.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(LocationScheduleData.class);
        long tableNativePtr = table.getNativePtr();
        LocationScheduleDataColumnInfo columnInfo = (LocationScheduleDataColumnInfo) realm.getSchema().getColumnInfo(LocationScheduleData.class);
        long pkColumnIndex = columnInfo.scheduleIndex;
        LocationScheduleData object = null;
        while (objects.hasNext()) {
            object = (LocationScheduleData) objects.next();
            // Objects already in the cache are skipped, so repeats within one iterator are written
            // once.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    // A proxy of this file is recorded with its own row index and nothing is
                    // written for it.
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = Table.NO_MATCH;
                Object primaryKeyValue = ((LocationScheduleDataRealmProxyInterface) object).realmGet$schedule();
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((LocationScheduleDataRealmProxyInterface) object).realmGet$schedule());
                }
                // An existing row with the key is reused; only a missing key creates a row.
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((LocationScheduleDataRealmProxyInterface) object).realmGet$schedule());
                }
                // Mapped to its row before the columns are overwritten.
                cache.put(object, rowIndex);
                Boolean realmGet$enable = ((LocationScheduleDataRealmProxyInterface)object).realmGet$enable();
                if (realmGet$enable != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.enableIndex, rowIndex, realmGet$enable, false);
                } else {
                    // A null field clears the column instead of keeping the old value.
                    Table.nativeSetNull(tableNativePtr, columnInfo.enableIndex, rowIndex, false);
                }
                Boolean realmGet$isMonday = ((LocationScheduleDataRealmProxyInterface)object).realmGet$isMonday();
                if (realmGet$isMonday != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.isMondayIndex, rowIndex, realmGet$isMonday, false);
                } else {
                    // Monday column overwritten with the value or null.
                    Table.nativeSetNull(tableNativePtr, columnInfo.isMondayIndex, rowIndex, false);
                }
                Boolean realmGet$isTuesday = ((LocationScheduleDataRealmProxyInterface)object).realmGet$isTuesday();
                if (realmGet$isTuesday != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.isTuesdayIndex, rowIndex, realmGet$isTuesday, false);
                } else {
                    // Tuesday column overwritten with the value or null.
                    Table.nativeSetNull(tableNativePtr, columnInfo.isTuesdayIndex, rowIndex, false);
                }
                Boolean realmGet$isWednesday = ((LocationScheduleDataRealmProxyInterface)object).realmGet$isWednesday();
                if (realmGet$isWednesday != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.isWednesdayIndex, rowIndex, realmGet$isWednesday, false);
                } else {
                    // Wednesday column overwritten with the value or null.
                    Table.nativeSetNull(tableNativePtr, columnInfo.isWednesdayIndex, rowIndex, false);
                }
                Boolean realmGet$isThursday = ((LocationScheduleDataRealmProxyInterface)object).realmGet$isThursday();
                if (realmGet$isThursday != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.isThursdayIndex, rowIndex, realmGet$isThursday, false);
                } else {
                    // Thursday column overwritten with the value or null.
                    Table.nativeSetNull(tableNativePtr, columnInfo.isThursdayIndex, rowIndex, false);
                }
                Boolean realmGet$isFriday = ((LocationScheduleDataRealmProxyInterface)object).realmGet$isFriday();
                if (realmGet$isFriday != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.isFridayIndex, rowIndex, realmGet$isFriday, false);
                } else {
                    // Friday column overwritten with the value or null.
                    Table.nativeSetNull(tableNativePtr, columnInfo.isFridayIndex, rowIndex, false);
                }
                Boolean realmGet$isSaturday = ((LocationScheduleDataRealmProxyInterface)object).realmGet$isSaturday();
                if (realmGet$isSaturday != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.isSaturdayIndex, rowIndex, realmGet$isSaturday, false);
                } else {
                    // Saturday column overwritten with the value or null.
                    Table.nativeSetNull(tableNativePtr, columnInfo.isSaturdayIndex, rowIndex, false);
                }
                Boolean realmGet$isSunday = ((LocationScheduleDataRealmProxyInterface)object).realmGet$isSunday();
                if (realmGet$isSunday != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.isSundayIndex, rowIndex, realmGet$isSunday, false);
                } else {
                    // Sunday column overwritten with the value or null.
                    Table.nativeSetNull(tableNativePtr, columnInfo.isSundayIndex, rowIndex, false);
                }
                Number realmGet$time = ((LocationScheduleDataRealmProxyInterface)object).realmGet$time();
                if (realmGet$time != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.timeIndex, rowIndex, realmGet$time.longValue(), false);
                } else {
                    // time column overwritten with the value or null.
                    Table.nativeSetNull(tableNativePtr, columnInfo.timeIndex, rowIndex, false);
                }
            }
        }
    }

    /**
     * Builds a plain LocationScheduleData holding the current values of the given object,
     * including its key. The cache records the smallest depth at which each source was copied, so
     * a source met again at a shallower depth is refilled instead of cut short.
     */
    public static LocationScheduleData createDetachedCopy(LocationScheduleData realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        // Beyond maxDepth, or for a null input, no copy is made and null is returned.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        LocationScheduleData unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new LocationScheduleData();
            // The first visit records the current depth as this source's minimum depth.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                // Already copied at this depth or a shallower one, so the earlier copy is returned
                // as it is.
                return (LocationScheduleData) cachedObject.object;
            } else {
                // First copied deeper, for example at depth 2, and now met at depth 1: the same
                // plain object is refilled and minDepth drops from 2 to 1.
                unmanagedObject = (LocationScheduleData) cachedObject.object;
                cachedObject.minDepth = currentDepth;
            }
        }
        LocationScheduleDataRealmProxyInterface unmanagedCopy = (LocationScheduleDataRealmProxyInterface) unmanagedObject;
        LocationScheduleDataRealmProxyInterface realmSource = (LocationScheduleDataRealmProxyInterface) realmObject;
        // Unlike copy and update, the key is copied too, because the target is a plain object
        // whose own setters are used.
        unmanagedCopy.realmSet$schedule(realmSource.realmGet$schedule());
        // Each read goes through the proxy getters, so every one of them checks that the Realm can
        // still be used.
        unmanagedCopy.realmSet$enable(realmSource.realmGet$enable());
        unmanagedCopy.realmSet$isMonday(realmSource.realmGet$isMonday());
        unmanagedCopy.realmSet$isTuesday(realmSource.realmGet$isTuesday());
        unmanagedCopy.realmSet$isWednesday(realmSource.realmGet$isWednesday());
        unmanagedCopy.realmSet$isThursday(realmSource.realmGet$isThursday());
        unmanagedCopy.realmSet$isFriday(realmSource.realmGet$isFriday());
        unmanagedCopy.realmSet$isSaturday(realmSource.realmGet$isSaturday());
        unmanagedCopy.realmSet$isSunday(realmSource.realmGet$isSunday());
        unmanagedCopy.realmSet$time(realmSource.realmGet$time());

        return unmanagedObject;
    }

    /**
     * Overwrites the nine non-key columns of the bound realmObject with newObject's values and
     * returns realmObject. The key is left out because realmSet$schedule on a finished proxy
     * always throws.
     */
    static LocationScheduleData update(Realm realm, LocationScheduleData realmObject, LocationScheduleData newObject, Map<RealmModel, RealmObjectProxy> cache) {
        LocationScheduleDataRealmProxyInterface realmObjectTarget = (LocationScheduleDataRealmProxyInterface) realmObject;
        LocationScheduleDataRealmProxyInterface realmObjectSource = (LocationScheduleDataRealmProxyInterface) newObject;
        // These setters run outside construction, so a null value in newObject throws
        // IllegalArgumentException, and columns set before it keep their new values.
        realmObjectTarget.realmSet$enable(realmObjectSource.realmGet$enable());
        realmObjectTarget.realmSet$isMonday(realmObjectSource.realmGet$isMonday());
        realmObjectTarget.realmSet$isTuesday(realmObjectSource.realmGet$isTuesday());
        realmObjectTarget.realmSet$isWednesday(realmObjectSource.realmGet$isWednesday());
        realmObjectTarget.realmSet$isThursday(realmObjectSource.realmGet$isThursday());
        realmObjectTarget.realmSet$isFriday(realmObjectSource.realmGet$isFriday());
        realmObjectTarget.realmSet$isSaturday(realmObjectSource.realmGet$isSaturday());
        realmObjectTarget.realmSet$isSunday(realmObjectSource.realmGet$isSunday());
        realmObjectTarget.realmSet$time(realmObjectSource.realmGet$time());
        return realmObject;
    }

    /**
     * Returns null if realm$injectObjectContext has not run yet.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        // An invalid object returns a fixed text without reading any column, since the getters
        // would fail their validity check.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        // For a valid row the result reads like LocationScheduleData =
        // proxy[{schedule:1},{enable:true},...,{time:30}], with every column in schema order.
        StringBuilder stringBuilder = new StringBuilder("LocationScheduleData = proxy[");
        stringBuilder.append("{schedule:");
        // Each getter is called twice, once for the null test and once for the value, and each
        // call checks the Realm again.
        stringBuilder.append(realmGet$schedule() != null ? realmGet$schedule() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{enable:");
        stringBuilder.append(realmGet$enable() != null ? realmGet$enable() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isMonday:");
        stringBuilder.append(realmGet$isMonday() != null ? realmGet$isMonday() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isTuesday:");
        stringBuilder.append(realmGet$isTuesday() != null ? realmGet$isTuesday() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isWednesday:");
        stringBuilder.append(realmGet$isWednesday() != null ? realmGet$isWednesday() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isThursday:");
        stringBuilder.append(realmGet$isThursday() != null ? realmGet$isThursday() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isFriday:");
        stringBuilder.append(realmGet$isFriday() != null ? realmGet$isFriday() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isSaturday:");
        stringBuilder.append(realmGet$isSaturday() != null ? realmGet$isSaturday() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isSunday:");
        stringBuilder.append(realmGet$isSunday() != null ? realmGet$isSunday() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{time:");
        stringBuilder.append(realmGet$time() != null ? realmGet$time() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Hashes the row's location, not its values: Realm file path, table name and row index. Two
     * proxies that equals treats as equal therefore get the same hash, and changing a column does
     * not change it.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        // Standard 17 and 31 mixing; for example, with both strings hashing to 0 and row index 5
        // the result is 31*31*17 + 5 = 16342.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into 32 bits by XOR of its high and low halves; an index of 5
        // contributes 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they point at the same row of the same table in the same Realm
     * file, whatever their field values.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class must match, so a plain LocationScheduleData never equals a proxy, even
        // with the same values.
        if (o == null || LocationScheduleDataRealmProxy.class != o.getClass()) return false;
        LocationScheduleDataRealmProxy aLocationScheduleData = (LocationScheduleDataRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aLocationScheduleData.proxyState.getRealm$realm().getPath();
        // Null-safe compare: two null paths count as equal, and one null path against a non-null
        // one does not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aLocationScheduleData.proxyState.getRow$realm().getTable().getName();
        // Table names are compared with the same null-safe rule.
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Same file and table but a different row index means a different object.
        if (proxyState.getRow$realm().getIndex() != aLocationScheduleData.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
