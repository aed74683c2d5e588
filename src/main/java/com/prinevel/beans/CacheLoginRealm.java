package com.prinevel.beans;

import io.realm.RealmObject;

/* One cached record: tabType says what customerData (JSON) holds. */
public class CacheLoginRealm extends RealmObject {
    public long lastSyncDate;
    public long userId;
    public int tabType;
    public String customerData;
}
