// Stands in for Realm's io.realm.RealmList: the served Realm needs Android-only native libraries
// and a Gradle bytecode transformer, so it cannot load under Robolectric. A plain list; Gson fills
// it through its public no-arg constructor.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {

    public RealmList() {
    }
}
