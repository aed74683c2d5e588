// Stand-in for Realm's io.realm.Realm (realm-android loads native code a desktop JVM lacks): an in-process store kept for the life of the process.
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {
    // configuration name -> class -> stored objects
    private static final Map<String, Map<Class<?>, List<RealmObject>>> stores = new HashMap<>();
    private static RealmConfiguration defaultConfiguration;

    private final Map<Class<?>, List<RealmObject>> store;
    private boolean inTransaction;
    private boolean closed;

    private Realm(RealmConfiguration configuration) {
        synchronized (stores) {
            Map<Class<?>, List<RealmObject>> s = stores.get(configuration.name);
            if (s == null) {
                s = new HashMap<>();
                stores.put(configuration.name, s);
            }
            store = s;
        }
    }

    public static synchronized void init(Context context) {
        if (defaultConfiguration == null)
            defaultConfiguration = new RealmConfiguration.Builder().build();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null)
            throw new IllegalStateException("Call Realm.init(Context) before using Realm");
        return new Realm(defaultConfiguration);
    }

    public void close() {
        closed = true;
    }

    public void beginTransaction() {
        checkOpen();
        inTransaction = true;
    }

    /**
     * Only clears the flag. There is no cancelTransaction, and nothing is written to disk as real
     * Realm does.
     */
    public void commitTransaction() {
        checkWrite();
        inTransaction = false;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    public void insert(RealmObject object) {
        checkWrite();
        synchronized (store) {
            // Adds the caller's object itself, and other instances see it at once. Real Realm
            // copies the object in and shows it to others only after commitTransaction.
            objects(object.getClass()).add(object);
        }
    }

    public void delete(Class<? extends RealmObject> clazz) {
        checkWrite();
        synchronized (store) {
            store.remove(clazz);
        }
    }

    // A snapshot of the objects of one class.
    List<RealmObject> snapshot(Class<?> clazz) {
        synchronized (store) {
            return new ArrayList<>(objects(clazz));
        }
    }

    void remove(Class<?> clazz, List<? extends RealmObject> objects) {
        checkWrite();
        synchronized (store) {
            objects(clazz).removeAll(objects);
        }
    }

    private List<RealmObject> objects(Class<?> clazz) {
        List<RealmObject> list = store.get(clazz);
        if (list == null) {
            list = new ArrayList<>();
            store.put(clazz, list);
        }
        return list;
    }

    private void checkOpen() {
        if (closed)
            throw new IllegalStateException("This Realm instance has already been closed");
    }

    private void checkWrite() {
        checkOpen();
        if (!inTransaction)
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction");
    }
}
