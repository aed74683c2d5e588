// Stand-in for Realm's io.realm.RealmResults (realm-android): the objects a stand-in query found.
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends ArrayList<E> {
    private final transient Realm realm;
    private final Class<E> clazz;

    RealmResults(Realm realm, Class<E> clazz, List<E> objects) {
        super(objects);
        this.realm = realm;
        this.clazz = clazz;
    }

    // Removes these objects from the Realm; must run inside a transaction.
    public boolean deleteAllFromRealm() {
        realm.remove(clazz, this);
        boolean deleted = !isEmpty();
        clear();
        return deleted;
    }
}
