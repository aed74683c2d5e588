// Stand-in for Realm's io.realm.RealmObject (realm-android): the base class of objects the in-process Realm stand-in stores.
package io.realm;

public abstract class RealmObject {
}
