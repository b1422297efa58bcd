// Stands in for Realm's io.realm.RealmObject: the served Realm needs Android-only native libraries
// and a Gradle bytecode transformer, so it cannot load under Robolectric. Base class of the stored
// models of the in-memory store kept by Realm.
package io.realm;

public abstract class RealmObject {

    /**
     * Removes this very instance (by identity) from the store.
     */
    public final void deleteFromRealm() {
        Realm.remove(this);
    }
}
