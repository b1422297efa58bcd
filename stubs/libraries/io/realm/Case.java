// Stands in for Realm's io.realm.Case: the served Realm needs Android-only native libraries and a
// Gradle bytecode transformer, so it cannot load under Robolectric. Used by RealmQuery.contains.
package io.realm;

public enum Case {
    SENSITIVE,
    INSENSITIVE
}
