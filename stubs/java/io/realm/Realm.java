// Stand-in for Realm Java's io.realm.Realm (2.x-4.x API): reads and writes the in-memory store of its
// RealmConfiguration. Stored ("managed") objects are the plain model objects themselves, copied in and out by
// reflection on their fields (@Ignore ones left out), linked objects and lists included; primary keys come from
// @PrimaryKey. Writes need a transaction, and cancelling one restores the rows that each table held at its start;
// a closed instance refuses reads and writes. There is no file, no threads check, no live results and no change
// listeners.
package io.realm;

import android.content.Context;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmPrimaryKeyConstraintException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Realm {
    private static RealmConfiguration defaultConfiguration;
    private final Map<Class<?>, List<Object>> tables;
    private Map<Class<?>, List<Object>> snapshot;
    private boolean closed;

    private Realm(RealmConfiguration configuration) {
        tables = configuration.tables;
    }

    public static synchronized void init(Context context) {
        if (defaultConfiguration == null) {
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    /**
     * Each call makes a new instance over the configuration's shared tables, with its own
     * transaction and closed flag, where Realm hands back the thread's cached, reference-counted
     * instance; so a transaction begun on one instance does not let another write.
     */
    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return new Realm(defaultConfiguration);
    }

    /**
     * Calling this again inside a transaction quietly takes a fresh snapshot, whereas Realm throws
     * for a nested write transaction.
     */
    public void beginTransaction() {
        checkOpen();
        snapshot = new HashMap<>();
        for (Map.Entry<Class<?>, List<Object>> table : tables.entrySet()) {
            snapshot.put(table.getKey(), new ArrayList<>(table.getValue()));
        }
    }

    /**
     * Neither a closed instance nor a missing transaction is checked here; Realm throws in both
     * cases.
     */
    public void commitTransaction() {
        snapshot = null;
    }

    /**
     * Only which rows each table holds is rolled back: field values changed on stored objects
     * during the transaction stay changed, whereas Realm reverts them too.
     */
    public void cancelTransaction() {
        checkWrite();
        tables.clear();
        tables.putAll(snapshot);
        snapshot = null;
    }

    public boolean isInTransaction() {
        return snapshot != null;
    }

    public void close() {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    public void deleteAll() {
        checkWrite();
        tables.clear();
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, new ArrayList<>((List<E>) (List<?>) table(clazz)));
    }

    public <E extends RealmModel> E createObject(Class<E> clazz) {
        checkWrite();
        E object = newInstance(clazz);
        table(clazz).add(object);
        return object;
    }

    public <E extends RealmModel> E createObject(Class<E> clazz, Object primaryKeyValue) {
        checkWrite();
        Field key = primaryKey(clazz);
        if (find(table(clazz), key, primaryKeyValue) != null) {
            throw new RealmPrimaryKeyConstraintException("Primary key value already exists: " + primaryKeyValue);
        }
        E object = newInstance(clazz);
        set(key, object, primaryKeyValue);
        table(clazz).add(object);
        return object;
    }

    public <E extends RealmModel> E copyToRealm(E object) {
        return store(object, false);
    }

    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        return store(object, true);
    }

    public <E extends RealmModel> List<E> copyToRealm(Iterable<E> objects) {
        List<E> stored = new RealmList<>();
        for (E object : objects) {
            stored.add(store(object, false));
        }
        return stored;
    }

    /**
     * Any object is copied, stored or not, and the instance's closed state is not checked; Realm
     * accepts only valid managed objects here.
     */
    public <E extends RealmModel> E copyFromRealm(E object) {
        return copy(object, null, new IdentityHashMap<>());
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        Map<Object, Object> done = new IdentityHashMap<>();
        for (E object : objects) {
            copies.add(copy(object, null, done));
        }
        return copies;
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    void checkWrite() {
        checkOpen();
        if (snapshot == null) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    void delete(Object row) {
        List<Object> table = table(row.getClass());
        for (int i = 0; i < table.size(); i++) {
            if (table.get(i) == row) {
                table.remove(i);
                return;
            }
        }
    }

    private <E> E store(E object, boolean update) {
        checkWrite();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        return copy(object, update, new IdentityHashMap<>());
    }

    // Copies a model object with its linked objects and lists: into the tables when update is not null (a stored
    // object is kept as it is; an equal primary key is overwritten when update is true and refused otherwise), or
    // into detached objects when update is null. Other values are shared.
    @SuppressWarnings("unchecked")
    private <T> T copy(T value, Boolean update, Map<Object, Object> done) {
        if (value instanceof RealmList) {
            RealmList<Object> list = new RealmList<>();
            for (Object element : (RealmList<?>) value) {
                list.add(copy(element, update, done));
            }
            return (T) list;
        }
        if (!(value instanceof RealmModel)) {
            return value;
        }
        if (done.containsKey(value)) {
            return (T) done.get(value);
        }
        Class<?> clazz = value.getClass();
        List<Object> table = table(clazz);
        Object target = null;
        if (update != null) {
            for (Object row : table) {
                if (row == value) {
                    return value;
                }
            }
            Field key = primaryKey(clazz);
            target = key == null ? null : find(table, key, get(key, value));
            if (target != null && !update) {
                throw new RealmPrimaryKeyConstraintException("Primary key value already exists: " + get(key, value));
            }
        }
        if (target == null) {
            target = newInstance(clazz);
            if (update != null) {
                table.add(target);
            }
        }
        done.put(value, target);
        for (Field field : fields(clazz)) {
            set(field, target, copy(get(field, value), update, done));
        }
        return (T) target;
    }

    private List<Object> table(Class<?> clazz) {
        return tables.computeIfAbsent(clazz, c -> new ArrayList<>());
    }

    private static Object find(List<Object> table, Field key, Object value) {
        for (Object row : table) {
            if (Objects.equals(get(key, row), value)) {
                return row;
            }
        }
        return null;
    }

    private static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !field.isAnnotationPresent(Ignore.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    // The value of a field, or of a path through linked objects such as "reservation.start_time_ts" (null when a
    // link on the way is null).
    static Object value(Object object, String path) {
        for (String name : path.split("\\.")) {
            if (object == null) {
                return null;
            }
            Field found = null;
            for (Field field : fields(object.getClass())) {
                if (found == null && field.getName().equals(name)) {
                    found = field;
                }
            }
            if (found == null) {
                throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + object.getClass().getSimpleName());
            }
            object = get(found, object);
        }
        return object;
    }

    // Orders two field values: numbers by value, others by their natural order, null first.
    @SuppressWarnings("unchecked")
    static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == b ? 0 : a == null ? -1 : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return ((Comparable<Object>) a).compareTo(b);
    }

    private static <E> E newInstance(Class<E> clazz) {
        try {
            java.lang.reflect.Constructor<E> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(clazz.getName() + " needs a no-argument constructor", e);
        }
    }

    private static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
