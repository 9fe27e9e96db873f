// Stand-in for Realm Java's io.realm.RealmObject: the base of model classes. Models stay plain Java objects
// (no generated proxies): the store reads and writes their fields by reflection.
package io.realm;

public abstract class RealmObject implements RealmModel {
}
