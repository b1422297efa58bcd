// Stands in for Realm's io.realm.RealmQuery: the served Realm needs Android-only native libraries
// and a Gradle bytecode transformer, so it cannot load under Robolectric. Filters the objects of
// one class in the in-memory store; field paths may follow links ("subCategory.modelId").
package io.realm;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmObject> {

    // Value of a path that runs through a null link; equal to nothing.
    private static final Object NONE = new Object();

    private final List<E> rows;
    // Open groups, innermost first; a group is a list of alternatives joined by or(), each a list
    // of conditions that must all hold.
    private final Deque<List<List<Predicate<Object>>>> groups = new ArrayDeque<>();

    RealmQuery(List<E> rows) {
        this.rows = rows;
        beginGroup();
    }

    public RealmQuery<E> equalTo(String field, int value) {
        return equal(field, value);
    }

    public RealmQuery<E> equalTo(String field, long value) {
        return equal(field, value);
    }

    public RealmQuery<E> equalTo(String field, String value) {
        return equal(field, value);
    }

    public RealmQuery<E> equalTo(String field, Boolean value) {
        return equal(field, value);
    }

    public RealmQuery<E> contains(String field, String text, Case casing) {
        final boolean insensitive = casing == Case.INSENSITIVE;
        return add(o -> {
            Object value = value(o, field);
            if (!(value instanceof String)) {
                return false;
            }
            return insensitive
                    ? ((String) value).toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT))
                    : ((String) value).contains(text);
        });
    }

    public RealmQuery<E> beginGroup() {
        List<List<Predicate<Object>>> group = new ArrayList<>();
        group.add(new ArrayList<>());
        groups.push(group);
        return this;
    }

    public RealmQuery<E> or() {
        groups.peek().add(new ArrayList<>());
        return this;
    }

    public RealmQuery<E> endGroup() {
        final List<List<Predicate<Object>>> group = groups.pop();
        return add(o -> matches(group, o));
    }

    public RealmResults<E> findAll() {
        List<E> found = new ArrayList<>();
        for (E row : rows) {
            if (matches(groups.getLast(), row)) {
                found.add(row);
            }
        }
        return new RealmResults<>(found);
    }

    public E findFirst() {
        List<E> found = findAll();
        return found.isEmpty() ? null : found.get(0);
    }

    private RealmQuery<E> equal(String field, Object wanted) {
        return add(o -> {
            Object value = value(o, field);
            if (value instanceof Number && wanted instanceof Number) {
                return ((Number) value).doubleValue() == ((Number) wanted).doubleValue();
            }
            return value != NONE && Objects.equals(value, wanted);
        });
    }

    private RealmQuery<E> add(Predicate<Object> condition) {
        List<List<Predicate<Object>>> group = groups.peek();
        group.get(group.size() - 1).add(condition);
        return this;
    }

    private static boolean matches(List<List<Predicate<Object>>> group, Object o) {
        return group.stream().anyMatch(all -> all.stream().allMatch(c -> c.test(o)));
    }

    private static Object value(Object o, String path) {
        for (String name : path.split("\\.")) {
            if (o == null) {
                return NONE;
            }
            o = Realm.read(o, name);
        }
        return o;
    }
}
