// Stands in for Realm's io.realm.RealmResults: the served Realm needs Android-only native libraries
// and a Gradle bytecode transformer, so it cannot load under Robolectric. A snapshot of a query's
// matches; the store may change while it is iterated.
package io.realm;

import java.util.ArrayList;
import java.util.Collection;

public class RealmResults<E extends RealmObject> extends ArrayList<E> {

    RealmResults(Collection<E> matches) {
        super(matches);
    }

    /**
     * Removes every listed object from the store and empties this list; false when it was empty.
     */
    public boolean deleteAllFromRealm() {
        boolean deleted = !isEmpty();
        for (E object : this) {
            Realm.remove(object);
        }
        clear();
        return deleted;
    }
}
