package com.prinevel.beans;

import io.realm.RealmObject;

/* One cached record: tabType says what customerData (JSON) holds. */
public class CacheLoginRealm extends RealmObject {
    private long lastSyncDate;
    private long userId;
    private int tabType;
    private String customerData;

    public long realmGet$lastSyncDate() {
        return lastSyncDate;
    }

    public void realmSet$lastSyncDate(long lastSyncDate) {
        this.lastSyncDate = lastSyncDate;
    }

    public long realmGet$userId() {
        return userId;
    }

    public void realmSet$userId(long userId) {
        this.userId = userId;
    }

    public int realmGet$tabType() {
        return tabType;
    }

    public void realmSet$tabType(int tabType) {
        this.tabType = tabType;
    }

    public String realmGet$customerData() {
        return customerData;
    }

    public void realmSet$customerData(String customerData) {
        this.customerData = customerData;
    }
}
