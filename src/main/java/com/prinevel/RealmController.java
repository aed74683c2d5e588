package com.prinevel;

import com.prinevel.beans.CacheLoginRealm;

import io.realm.Realm;
import io.realm.RealmQuery;

/* Reads and writes the CacheLoginRealm records of the default Realm; each call opens and closes its own instance. */
public class RealmController {
    private static RealmController instance;

    public static synchronized RealmController getInstance() {
        if (instance == null)
            instance = new RealmController();
        return instance;
    }

    public Realm getRealmInstance() {
        return Realm.getDefaultInstance();
    }

    /** The cached record of that tab type, or null. */
    public CacheLoginRealm getLoginDetails(int tabType) {
        Realm realm = getRealmInstance();
        try {
            return realm.where(CacheLoginRealm.class).equalTo("tabType", tabType).findFirst();
        } finally {
            realm.close();
        }
    }

    public void insertCacheData(CacheLoginRealm cacheData) {
        Realm realm = getRealmInstance();
        try {
            realm.beginTransaction();
            realm.insert(cacheData);
            realm.commitTransaction();
        } finally {
            realm.close();
        }
    }

    public void deleteAllCacheData() {
        Realm realm = getRealmInstance();
        try {
            realm.beginTransaction();
            realm.delete(CacheLoginRealm.class);
            realm.commitTransaction();
        } finally {
            realm.close();
        }
    }

    /** Deletes the records of that tab type whose owner (userId) is businessID; -1 deletes all of that tab type. */
    public void deleteBusinessDetails(long businessID, int tabType) {
        Realm realm = getRealmInstance();
        try {
            realm.beginTransaction();
            RealmQuery<CacheLoginRealm> query = realm.where(CacheLoginRealm.class).equalTo("tabType", tabType);
            if (businessID != -1)
                query.equalTo("userId", businessID);
            query.findAll().deleteAllFromRealm();
            realm.commitTransaction();
        } finally {
            realm.close();
        }
    }
}
