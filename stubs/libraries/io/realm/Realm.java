// Stands in for Realm's io.realm.Realm: the served Realm needs Android-only native libraries and a
// Gradle bytecode transformer, so it cannot load under Robolectric. Every instance shares one
// in-memory store; transactions apply changes directly and the stored instances are handed out.
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class Realm {

    // Stored objects by class, in insertion order.
    private static Map<Class<?>, List<Object>> store = new HashMap<>();

    public interface Transaction {
        void execute(Realm realm);
    }

    /**
     * Each call returns a new instance over the one static store, unlike Realm, whose per-thread
     * instances are reference-counted and must be closed.
     */
    public static Realm getDefaultInstance() {
        return new Realm();
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>((List<E>) (List<?>) rows(clazz));
    }

    /**
     * The block runs with no rollback; Realm cancels the transaction if the block throws, but here
     * any changes made before the throw remain.
     */
    public void executeTransaction(Transaction transaction) {
        transaction.execute(this);
    }

    /**
     * Begin and commit do nothing in this stub, so writes take effect at once even outside a
     * transaction, which Realm rejects with an exception.
     */
    public void beginTransaction() {
    }

    public void commitTransaction() {
    }

    /**
     * Stores this object in place of the one with the same primary key (added when it has none),
     * and likewise the objects reachable from it through fields and lists.
     */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        save(object, Collections.newSetFromMap(new IdentityHashMap<>()));
        // Returns the caller's own, now stored, instance, whereas Realm returns a new managed
        // copy; a class with no primary key is simply added here, while Realm throws.
        return object;
    }

    public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        Set<Object> saved = Collections.newSetFromMap(new IdentityHashMap<>());
        List<E> stored = new ArrayList<>();
        for (E object : objects) {
            save(object, saved);
            stored.add(object);
        }
        return stored;
    }

    /**
     * Detached deep copies: new instances, linked objects and RealmLists copied too.
     */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyFromRealm(E object) {
        return (E) copy(object, new IdentityHashMap<>());
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        Map<Object, Object> copies = new IdentityHashMap<>();
        List<E> list = new ArrayList<>();
        for (E object : objects) {
            list.add((E) copy(object, copies));
        }
        return list;
    }

    static void remove(Object object) {
        List<Object> rows = store.get(object.getClass());
        if (rows != null) {
            rows.removeIf(row -> row == object);
        }
    }

    static Object read(Object object, String name) {
        for (Field field : fields(object.getClass())) {
            if (field.getName().equals(name)) {
                return get(field, object);
            }
        }
        throw new IllegalArgumentException("No field " + name + " in " + object.getClass().getName());
    }

    private static List<Object> rows(Class<?> clazz) {
        return store.computeIfAbsent(clazz, c -> new ArrayList<>());
    }

    private static void save(Object object, Set<Object> saved) {
        if (!saved.add(object)) {
            return;
        }
        List<Object> rows = rows(object.getClass());
        Field key = null;
        for (Field field : fields(object.getClass())) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                key = field;
            }
        }
        int at = -1;
        for (int i = 0; i < rows.size() && at < 0; i++) {
            Object row = rows.get(i);
            if (row == object || key != null && Objects.equals(get(key, row), get(key, object))) {
                at = i;
            }
        }
        if (at < 0) {
            rows.add(object);
        } else {
            rows.set(at, object);
        }
        for (Field field : fields(object.getClass())) {
            Object value = get(field, object);
            if (value instanceof RealmObject) {
                save(value, saved);
            } else if (value instanceof List) {
                for (Object element : (List<?>) value) {
                    if (element instanceof RealmObject) {
                        save(element, saved);
                    }
                }
            }
        }
    }

    private static Object copy(Object object, Map<Object, Object> copies) {
        if (!(object instanceof RealmObject)) {
            return object;
        }
        Object copy = copies.get(object);
        if (copy != null) {
            return copy;
        }
        try {
            Constructor<?> constructor = object.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            copy = constructor.newInstance();
            copies.put(object, copy);
            for (Field field : fields(object.getClass())) {
                Object value = field.get(object);
                if (value instanceof RealmList) {
                    RealmList<Object> list = new RealmList<>();
                    for (Object element : (RealmList<?>) value) {
                        list.add(copy(element, copies));
                    }
                    value = list;
                }
                field.set(copy, copy(value, copies));
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    // Instance fields of the class and its superclasses.
    private static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
