// Stand-in for Realm Java's io.realm.RealmModel: the marker of model classes kept by the in-memory Realm stand-in.
package io.realm;

public interface RealmModel {
}
